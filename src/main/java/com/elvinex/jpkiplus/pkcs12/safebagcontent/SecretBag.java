package com.elvinex.jpkiplus.pkcs12.safebagcontent;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs12.SafeBag;

/**
 * A bag holding a secret of some type: SecretBag ::= SEQUENCE { secretTypeId OBJECT IDENTIFIER,
 * secretValue [0] EXPLICIT ANY }.
 */
public class SecretBag extends SafeBag {

    private ASN1ObjectIdentifier secretType;
    private ASN1Object secret;

    /**
     * An empty bag, for fromASN1Object.
     */
    public SecretBag() {
        super(OIDs.secretBag);
    }

    /**
     * @param secretType the type of the secret.
     * @param secret the secret.
     */
    public SecretBag(ASN1ObjectIdentifier secretType, ASN1Object secret) {
        this();
        this.secretType = secretType;
        this.secret = secret;
    }

    /**
     * @return the secret.
     */
    public ASN1Object getSecret() {
        return secret;
    }

    protected ASN1Object getBagValue() throws ASN1Exception {
        return typedValue(secretType, secret);
    }

    protected void setBagValue(ASN1Object bagValue) throws ASN1Exception {
        secret = typedValue(bagValue, null);
        secretType = (ASN1ObjectIdentifier)bagValue.getComponent(0);
    }
}
