package com.elvinex.jpkiplus.pkcs7;

import clone.java.security.cert.CertificateException;
import clone.java.security.cert.X509Certificate;

import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;

import java.util.Vector;

/**
 * A list of certificates, the end-entity certificate first when it is a chain.
 */
public class CertificateChain {

    private Vector certificates = new Vector();

    /**
     * Constructs an empty list.
     */
    public CertificateChain() {
    }

    /**
     * Adds a certificate at the end.
     */
    public void addCertificate(X509Certificate certificate) {
        certificates.addElement(certificate);
    }

    /**
     * @return the first certificate, or null when there is none.
     */
    public X509Certificate getCertificate() {
        return certificates.isEmpty() ? null : (X509Certificate) certificates.elementAt(0);
    }

    /**
     * @return the certificates in their order, as JCRYPTO_X509Certificates.
     */
    public JCRYPTO_X509Certificate[] getCertificates() throws CertificateException {
        JCRYPTO_X509Certificate[] certs = new JCRYPTO_X509Certificate[certificates.size()];
        for (int i = 0; i < certs.length; i++) {
            certs[i] = JCRYPTO_X509Certificate.cast((X509Certificate) certificates.elementAt(i));
        }
        return certs;
    }
}
