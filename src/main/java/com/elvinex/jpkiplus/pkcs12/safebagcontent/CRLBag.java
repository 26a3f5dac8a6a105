package com.elvinex.jpkiplus.pkcs12.safebagcontent;

import clone.java.security.cert.CRLException;
import clone.java.security.cert.X509CRL;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs12.SafeBag;

/**
 * A bag holding an X.509 CRL: CRLBag ::= SEQUENCE { crlId x509CRL,
 * crlValue [0] EXPLICIT OCTET STRING (the DER CRL) }. A bag read from a file keeps its value.
 */
public class CRLBag extends SafeBag {

    private X509CRL crl;
    private ASN1Object value;

    /**
     * An empty bag, for fromASN1Object.
     */
    public CRLBag() {
        super(OIDs.crlBag);
    }

    /**
     * @param crl the CRL to hold.
     */
    public CRLBag(X509CRL crl) {
        this();
        this.crl = crl;
    }

    protected ASN1Object getBagValue() throws ASN1Exception {
        if (value != null) {
            return value;
        }
        try {
            return typedValue(OIDs.x509CRL, new ASN1OctetString(crl.getEncoded()));
        } catch (CRLException e) {
            throw new ASN1Exception("CRLBag::getBagValue - the CRL cannot be encoded.", e);
        }
    }

    protected void setBagValue(ASN1Object bagValue) throws ASN1Exception {
        if (!(typedValue(bagValue, OIDs.x509CRL) instanceof ASN1OctetString)) {
            throw new ASN1Exception("CRLBag::setBagValue - the CRL is not held in an OCTET STRING.");
        }
        value = bagValue;
    }
}
