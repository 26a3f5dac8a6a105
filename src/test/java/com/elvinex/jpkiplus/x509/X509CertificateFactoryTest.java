/*
 * Checks the X.509 CertificateFactory and the certificate getters against fixed openssl-made data.
 * The factory tests cover single certificates and CRLs in DER and PEM, several objects in one
 * stream, PKCS #7 bundles in both forms, and the refusal of bad input. The getter tests compare
 * version, serial, names, dates, algorithm, key, key usage bits and raw extension values with what
 * openssl wrote, then check signature verification. The small static helpers only build the
 * streams and byte arrays these calls take.
 */
package com.elvinex.jpkiplus.x509;

import static com.elvinex.jpkiplus.x509.TestData.*;
import static org.junit.Assert.*;

import clone.java.security.SignatureException;
import clone.java.security.cert.CertificateException;
import clone.java.security.cert.CertificateFactory;
import clone.java.security.cert.X509CRL;
import clone.java.security.cert.X509Certificate;
import clone.java.util.Collection;
import clone.java.util.Iterator;

import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;

public class X509CertificateFactoryTest {

    /**
     * Turns text such as a PEM block into a byte stream for the factory.
     */
    static InputStream in(String text) {
        return new ByteArrayInputStream(Utils.toBytes(text));
    }

    static byte[] concat(byte[] a, byte[] b) {
        // The copy is padded to the full length, and the second array then fills the padding.
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Returns the encoding of the first element, whether the collection holds CRLs or
     * certificates.
     */
    static byte[] first(Collection c) throws Exception {
        Object o = c.iterator().next();
        return o instanceof X509CRL ? ((X509CRL) o).getEncoded() : ((X509Certificate) o).getEncoded();
    }

    @Test
    public void certificatesAndCrlsFromDerPemSeveralAndPkcs7() throws Exception {
        byte[] ca = bytes("ca.der"), ee = bytes("ee.der"), crl = bytes("crl.der"), p7 = bytes("p7.der");
        // bytes() does not initialise the library as cert() does, so it is done here before the
        // factory is requested.
        com.elvinex.jcrypto.JCryptoInit.init();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        assertArrayEquals(ee, cf.generateCertificate(new ByteArrayInputStream(ee)).getEncoded());
        assertArrayEquals(ee, cf.generateCertificate(in(pem("CERTIFICATE", ee))).getEncoded());
        assertArrayEquals(crl, ((X509CRL) cf.generateCRL(new ByteArrayInputStream(crl))).getEncoded());
        // The factory is found under both "X.509" and "X509", and PEM input with the "X509 CRL"
        // label is read as a CRL.
        assertArrayEquals(crl, ((X509CRL) CertificateFactory.getInstance("X509").generateCRL(in(pem("X509 CRL", crl)))).getEncoded());

        // One object a call, the rest left unread; several in one stream.
        InputStream two = new ByteArrayInputStream(concat(ca, ee));
        // Each call reads one object and leaves the rest of the stream, so the second call gets
        // ee.
        assertArrayEquals(ca, cf.generateCertificate(two).getEncoded());
        assertArrayEquals(ee, cf.generateCertificate(two).getEncoded());
        Collection certs = cf.generateCertificates(in(pem("CERTIFICATE", ca) + "\n" + pem("CERTIFICATE", ee)));
        assertEquals(2, certs.size());
        assertArrayEquals(ca, first(certs));
        assertEquals(2, cf.generateCRLs(new ByteArrayInputStream(concat(crl, crl))).size());
        // Input that is only whitespace gives an empty collection, not an exception.
        assertEquals(0, cf.generateCertificates(in(" \n")).size());

        // PKCS #7, binary and PEM.
        certs = cf.generateCertificates(new ByteArrayInputStream(p7));
        // p7.der is openssl's crl2pkcs7 output, holding ee then ca and the one CRL.
        assertEquals(2, certs.size());
        Iterator it = certs.iterator();
        assertArrayEquals(ee, ((X509Certificate) it.next()).getEncoded());
        assertArrayEquals(ca, ((X509Certificate) it.next()).getEncoded());
        Collection crls = cf.generateCRLs(in(pem("PKCS7", p7)));
        assertEquals(1, crls.size());
        assertArrayEquals(crl, first(crls));

        // A PEM label of another kind, a cut stream and garbage are refused.
        byte[][] bad = { Utils.toBytes(pem("X509 CRL", crl)), concat(ca, Arrays.copyOf(ee, 100)), { 0x30, 0x03, 2, 1, 1 } };
        for (int i = 0; i < bad.length; i++) {
            try {
                cf.generateCertificates(new ByteArrayInputStream(bad[i]));
                fail("bad " + i);
            } catch (CertificateException expected) {
            }
        }
    }

    @Test
    public void certificateGettersMatchOpenssl() throws Exception {
        JCRYPTO_X509Certificate ee = cert("ee.der"), ca = cert("ca.der");
        assertEquals(3, ee.getVersion());
        assertEquals(BigInteger.valueOf(0x1234), ee.getSerialNumber());
        assertEquals("CN=Alice Smith, OU=People, O=Test Org, C=GB", ee.getSubjectDN().getName());
        assertEquals(new Name("CN=Test CA, O=Test Org, C=GB"), ee.getIssuerDN());
        assertEquals(ca.getSubjectDN(), ee.getIssuerDN());
        assertEquals(BigInteger.valueOf(0x1234), ee.getIssuerAndSerialNumber().getSerialNumber().toBigInteger());
        // The expected dates are written as UTC in the yyMMddHHmmss form.
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(f.parse("261217182532"), ee.getNotBefore());
        assertEquals(f.parse("350305182532"), ee.getNotAfter());
        assertEquals("SHA1withRSA", ee.getSigAlgName());
        // 05 00 is the DER NULL parameter of the RSA signature algorithm.
        assertArrayEquals(new byte[] { 5, 0 }, ee.getSigAlgParams());

        assertEquals("RSA", ee.getPublicKey().getAlgorithm());
        // Index 6 of the TBSCertificate is subjectPublicKeyInfo, counting the explicit version
        // first, so the key encodes to exactly those bytes.
        assertArrayEquals(DERCoder.getComponent(ee.getTBSCertificate(), 6), ee.getPublicKey().getEncoded());
        // Bits 0 and 2 are digitalSignature and keyEncipherment; the CA has bits 5 and 6,
        // keyCertSign and cRLSign.
        assertArrayEquals(new boolean[] { true, false, true, false, false, false, false, false, false }, ee.getKeyUsage());
        assertArrayEquals(new boolean[] { false, false, false, false, false, true, true, false, false }, ca.getKeyUsage());
        // An OCTET STRING around the BIT STRING 03 02 05 A0: 5 unused bits, and A0 is 1010 0000,
        // setting bits 0 and 2.
        assertEquals("0404030205A0", Utils.toHexString(ee.getExtensionValue("2.5.29.15")));
        // An outer OCTET STRING of 0x16 (22) bytes holds the inner 0x14 (20) byte key identifier.
        assertEquals("04160414" + "76638E6600D6166E05003E704DFBEE234492D2EE", Utils.toHexString(ee.getExtensionValue("2.5.29.14")));
        assertNull(ee.getExtensionValue("2.5.29.19"));
        // The four are SKI, AKI, keyUsage and certificatePolicies, none of them critical in ee.
        assertEquals(4, ee.getNonCriticalExtensionOIDs().size());
        assertEquals(0, ee.getCriticalExtensionOIDs().size());
        assertTrue(ca.getCriticalExtensionOIDs().contains("2.5.29.19"));
        // basicConstraints is critical and not read here.
        assertTrue(ca.hasUnsupportedCriticalExtension());
        assertFalse(ee.hasUnsupportedCriticalExtension());

        ee.verify(ca.getPublicKey());
        // The same check with the provider named explicitly.
        ca.verify(ca.getPublicKey(), "JCRYPTO");
        try {
            ca.verify(ee.getPublicKey());
            fail();
        } catch (SignatureException expected) {
        }
        // cast hands back the same object when it already has this type.
        assertSame(ee, JCRYPTO_X509Certificate.cast(ee));
    }
}
