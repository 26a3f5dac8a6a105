/*
 * Pairs a certificate with a private key and checks the friendly name, chain head and key usage
 * the pair reports. It then checks that match() holds for matching RSA and DSA pairs.
 */
package com.elvinex.jpkiplus.x509.utils;

import static com.elvinex.jpkiplus.x509.TestData.*;
import static org.junit.Assert.*;

import clone.java.security.PrivateKey;

import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.jpkiplus.x509.extensions.KeyUsage;

import org.junit.Test;

public class CertAndKeyTest {

    @Test
    public void matchIsTrueForACertificateAndItsKeyOnly() throws Exception {
        JCRYPTO_X509Certificate ca = cert("ca.der");
        PrivateKey caKey = key("ca.p8", "RSA");
        CertAndKey rsa = new CertAndKey(ca, caKey);
        assertEquals("Test CA", rsa.getFriendlyName());
        assertSame(ca, rsa.getCertChain().getCertificate());
        assertEquals(new KeyUsage(ca.getKeyUsage()), rsa.getKeyUsage());
        assertTrue(rsa.match());
        // The end-entity certificate paired with the CA's key is a mismatched pair, so match()
        // must be false.
        assertFalse(new CertAndKey(cert("ee.der"), caKey).match());
        assertTrue(new CertAndKey(cert("dsa.der"), key("dsa.p8", "DSA")).match());
    }
}
