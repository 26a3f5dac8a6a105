package com.elvinex.jpkiplus.pkcs12.safebagcontent;

import clone.java.security.GeneralSecurityException;
import clone.java.security.PrivateKey;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs12.SafeBag;

/**
 * A bag holding a private key in the clear, as a PKCS#8 PrivateKeyInfo.
 */
public class KeyBag extends SafeBag {

    private PrivateKey key;
    private ASN1Object privateKeyInfo;

    /**
     * An empty bag, for fromASN1Object.
     */
    public KeyBag() {
        super(OIDs.keyBag);
    }

    /**
     * @param key the private key to hold.
     */
    public KeyBag(PrivateKey key) {
        this();
        this.key = key;
    }

    /**
     * @param bagType the bag identifier of a subclass.
     */
    protected KeyBag(ASN1ObjectIdentifier bagType) {
        super(bagType);
    }

    /**
     * @return the private key.
     */
    public PrivateKey getKey() throws GeneralSecurityException {
        if (key == null) {
            key = PKCS_8.decodePrivateKeyInfo(privateKeyInfo);
        }
        return key;
    }

    /**
     * @param passPhrase ignored: the key is held in the clear.
     * @return the private key.
     */
    public PrivateKey getKey(Buffer passPhrase) throws GeneralSecurityException {
        return getKey();
    }

    protected ASN1Object getBagValue() throws ASN1Exception {
        if (privateKeyInfo == null) {
            try {
                privateKeyInfo = PKCS_8.encodePrivateKeyInfo(key);
            } catch (GeneralSecurityException e) {
                throw new ASN1Exception("KeyBag::getBagValue - the key cannot be encoded.", e);
            }
        }
        return privateKeyInfo;
    }

    protected void setBagValue(ASN1Object bagValue) throws ASN1Exception {
        privateKeyInfo = bagValue;
        key = null;
    }
}
