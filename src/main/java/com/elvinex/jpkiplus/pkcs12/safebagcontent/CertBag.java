package com.elvinex.jpkiplus.pkcs12.safebagcontent;

import clone.java.security.cert.CertificateEncodingException;
import clone.java.security.cert.CertificateException;
import clone.java.security.cert.X509Certificate;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs12.SafeBag;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;

/**
 * A bag holding an X.509 certificate: CertBag ::= SEQUENCE { certId x509Certificate,
 * certValue [0] EXPLICIT OCTET STRING (the DER certificate) }.
 */
public class CertBag extends SafeBag {

    private X509Certificate cert;

    /**
     * An empty bag, for fromASN1Object.
     */
    public CertBag() {
        super(OIDs.certBag);
    }

    /**
     * @param cert the certificate to hold.
     */
    public CertBag(X509Certificate cert) {
        this();
        this.cert = cert;
    }

    /**
     * @return the certificate.
     * @exception CertificateException if it is not an X.509 certificate this library reads.
     */
    public JCRYPTO_X509Certificate getCert() throws CertificateException {
        return JCRYPTO_X509Certificate.cast(cert);
    }

    protected ASN1Object getBagValue() throws ASN1Exception {
        try {
            return typedValue(OIDs.x509Certificate, new ASN1OctetString(cert.getEncoded()));
        } catch (CertificateEncodingException e) {
            throw new ASN1Exception("CertBag::getBagValue - the certificate cannot be encoded.", e);
        }
    }

    protected void setBagValue(ASN1Object bagValue) throws ASN1Exception {
        ASN1Object value = typedValue(bagValue, OIDs.x509Certificate);
        if (!(value instanceof ASN1OctetString)) {
            throw new ASN1Exception("CertBag::setBagValue - the certificate is not held in an OCTET STRING.");
        }
        try {
            cert = new JCRYPTO_X509Certificate(((ASN1OctetString)value).getValue());
        } catch (CoderException e) {
            throw new ASN1Exception("CertBag::setBagValue - the certificate cannot be read.", e);
        }
    }
}
