/*
 * Checks that a CRL built here and signed with the CA's RSA key keeps every field through encoding
 * and parsing, and that openssl accepts it. It also checks that verification fails for a wrong
 * key, for a certificate that is not the issuer, and for a changed encoding. CRLs written by
 * openssl are parsed and verified, a v1 CRL without extensions is tested, and a parsed CRL is
 * given a fourth entry and signed again. Certificates, keys and CRL files come from the TestData
 * resources, and the openssl checks are skipped when openssl cannot be run.
 */
package com.elvinex.jpkiplus.x509;

import static com.elvinex.jpkiplus.x509.TestData.*;
import static org.junit.Assert.*;

import clone.java.security.PrivateKey;
import clone.java.security.SignatureException;
import clone.java.security.cert.CRLException;

import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.elvinex.jpkiplus.x509.extensions.CRLNumber;
import com.elvinex.jpkiplus.x509.extensions.ReasonCode;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

public class JCRYPTO_X509CRLTest {

    @Test
    public void buildRevokeSignEncodeParseVerifyAndOpensslAccepts() throws Exception {
        JCRYPTO_X509Certificate ca = cert("ca.der"), ee = cert("ee.der");
        PrivateKey key = key("ca.p8", "RSA");
        // The time is cut to whole seconds so that it still equals the dates read back after the
        // round trip through the encoding.
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
        Date next = new Date(now.getTime() + 86400000L);

        JCRYPTO_X509CRL crl = new JCRYPTO_X509CRL(ca);
        crl.setThisUpdate(now);
        crl.setNextUpdate(next);
        JCRYPTO_X509Extensions entry = new JCRYPTO_X509Extensions();
        entry.addExtension(new ReasonCode(1));
        // Reason code 1 is keyCompromise; the second entry has no entry extensions at all, so both
        // forms of entry are covered.
        crl.revokeCertificate(ee.getSerialNumber(), now, entry);
        crl.revokeCertificate(BigInteger.valueOf(99), next, null);
        JCRYPTO_X509Extensions exts = new JCRYPTO_X509Extensions();
        exts.addExtension(new CRLNumber(new mpa_num(42)));
        crl.setCRLExtensions(exts);
        // Signing comes after every entry and extension is set, so the signature covers both
        // entries and the CRL number that the tamper check below relies on.
        crl.sign(key);

        JCRYPTO_X509CRL back = new JCRYPTO_X509CRL(crl.getEncoded());
        // This form returns nothing and throws on a bad signature; the certificate form on the
        // next line returns a boolean.
        back.verify(ca.getPublicKey());
        assertTrue(back.verify(ca));
        // The CRL reports version 2 because it carries extensions; the v1 CRL in the next test
        // reports 1.
        assertEquals(2, back.getVersion());
        assertEquals("SHA1withRSA", back.getSigAlgName());
        assertEquals(ca.getSubjectDN(), back.getIssuerDN());
        assertEquals(now, back.getThisUpdate());
        assertEquals(next, back.getNextUpdate());
        assertEquals(2, back.getRevokedCertificates().size());
        assertTrue(back.isRevoked(ee));
        assertFalse(back.isRevoked(ca));
        assertTrue(back.isRevoked(BigInteger.valueOf(99)));
        assertEquals(next, back.getRevokedCertificate(BigInteger.valueOf(99)).getRevocationDate());
        assertNull(back.getRevokedCertificate(BigInteger.ONE));
        assertEquals(now, back.getRevocationDate(ee));
        assertEquals(1, back.getReasonCode(ee).getReasonCode());
        assertEquals(BigInteger.valueOf(42), back.getCRLNumber().toBigInteger());
        // The value is the OCTET STRING around the DER INTEGER: 04 03 wraps 02 01 2A, and 0x2A is
        // 42.
        assertEquals("040302012A", Utils.toHexString(back.getExtensionValue("2.5.29.20")));

        String out = openssl(new String[] { "crl", "-inform", "DER", "-in", "{0}", "-CAfile", "{1}", "-noout" },
                             new byte[][] { back.getEncoded(), Utils.toBytes(pem("CERTIFICATE", ca.getEncoded())) });
        // The helper appends openssl's exit code to its output, so the trailing 0 is the exit
        // status.
        assertTrue(out, out.contains("verify OK") && out.endsWith("0"));

        // Another key, a certificate that is not the issuer, a changed CRL.
        try {
            back.verify(ee.getPublicKey());
            fail();
        } catch (SignatureException expected) {
        }
        try {
            // A certificate that is not the issuer gives a CRLException, not false.
            back.verify(ee);
            fail();
        } catch (CRLException expected) {
        }
        byte[] changed = crl.getEncoded();
        int at = 0;
        // Scans for 02 01 63, the DER INTEGER 99 that is the second entry's serial number.
        while (changed[at] != 2 || changed[at + 1] != 1 || changed[at + 2] != 99) {
            at++;
        }
        // The serial becomes 100 (0x64), so the CRL still parses with the new serial but no longer
        // matches its signature.
        changed[at + 2] = 100;
        JCRYPTO_X509CRL other = new JCRYPTO_X509CRL(changed);
        assertTrue(other.isRevoked(BigInteger.valueOf(100)));
        try {
            other.verify(ca.getPublicKey());
            fail();
        } catch (SignatureException expected) {
        }
    }

    @Test
    public void opensslCrlParsesAndVerifiesAndOneWithoutExtensionsHasNoNumber() throws Exception {
        JCRYPTO_X509Certificate ca = cert("ca.der"), ee = cert("ee.der");
        // This CRL was written by openssl and holds CRL number 7 and one keyCompromise entry for
        // the ee certificate.
        JCRYPTO_X509CRL crl = new JCRYPTO_X509CRL(bytes("crl.der"));
        assertTrue(crl.verify(ca));
        assertEquals(2, crl.getVersion());
        assertEquals(BigInteger.valueOf(7), crl.getCRLNumber().toBigInteger());
        assertEquals(1, crl.getReasonCode(ee).getReasonCode());
        assertTrue(crl.getCRLExtensions().getExtension(OIDs.authorityKeyIdentifier) instanceof AuthorityKeyIdentifier);
        assertTrue(crl.isRevoked(ee));
        assertFalse(crl.isRevoked(cert("dsa.der")));
        // The extensions openssl put in this CRL are all understood or non-critical.
        assertFalse(crl.hasUnsupportedCriticalExtension());

        // A v1 CRL: no version, no extensions, so no number.
        JCRYPTO_X509CRL v1 = new JCRYPTO_X509CRL("CN=Test CA, O=Test Org, C=GB", new Date(), null);
        // The v1 CRL is built from the issuer name alone and is signed with the same CA key, so
        // the CA's public key verifies it.
        v1.sign(key("ca.p8", "RSA"));
        JCRYPTO_X509CRL back = new JCRYPTO_X509CRL(v1.getEncoded());
        back.verify(ca.getPublicKey());
        assertEquals(1, back.getVersion());
        assertNull(back.getCRLNumber());
        // nextUpdate was passed as null and stays absent after parsing.
        assertNull(back.getNextUpdate());
        assertFalse(back.isRevoked(ee));
        assertNull(back.getReasonCode(ee));
    }

    @Test
    public void opensslCrlOfThreeReadFromItsObjectVerifiesAndSignsAgainWithAFourthEntry() throws Exception {
        JCRYPTO_X509Certificate ca = cert("ca.der");
        byte[] file = bytes("crl3.der");
        // Builds the CRL from a decoded ASN.1 object instead of from bytes, to test that route.
        JCRYPTO_X509CRL crl = new JCRYPTO_X509CRL();
        crl.fromASN1Object(DERCoder.decode(file));
        crl.verify(ca.getPublicKey());
        // The signed part is returned as the exact bytes of the file's first component, so a CRL
        // that openssl wrote is not changed by re-encoding.
        assertArrayEquals(DERCoder.getComponent(file, 0), crl.getTBSCertList());

        // Adding an entry after parsing and signing again must yield a CRL that both this code and
        // openssl verify.
        crl.revokeCertificate(cert("dsa.der"));
        crl.sign(key("ca.p8", "RSA"));
        JCRYPTO_X509CRL back = new JCRYPTO_X509CRL(crl.getEncoded());
        assertEquals(4, back.getRevokedCertificates().size());
        back.verify(ca.getPublicKey());
        String out = openssl(new String[] { "crl", "-inform", "DER", "-in", "{0}", "-CAfile", "{1}", "-noout" },
                             new byte[][] { back.getEncoded(), Utils.toBytes(pem("CERTIFICATE", ca.getEncoded())) });
        assertTrue(out, out.contains("verify OK") && out.endsWith("0"));
    }
}
