/*
 * Checks the extension classes: key identifiers read from openssl certificates or made here from a
 * key or a certificate, certificate policies, hold instruction codes, key usage, and how an
 * extension list treats a critical extension it cannot read. roundTrip is the shared check: it
 * puts one extension in a list, encodes and decodes that list, and fetches the extension again by
 * OID. An equal result therefore shows that the encoding and the parsing side agree. Failure cases
 * check that empty or wrongly critical extensions are refused when they are encoded or set.
 */
package com.elvinex.jpkiplus.x509.extensions;

import static com.elvinex.jpkiplus.x509.TestData.*;
import static org.junit.Assert.*;

import clone.java.security.cert.CertificateException;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Extensions;
import com.elvinex.jpkiplus.x509.utils.PolicyInformation;

import java.math.BigInteger;

import org.junit.Test;

public class ExtensionsTest {

    /** The extension read back from its encoding, through the registry. */
    static Extension roundTrip(Extension e) throws Exception {
        JCRYPTO_X509Extensions exts = new JCRYPTO_X509Extensions();
        exts.addExtension(e);
        JCRYPTO_X509Extensions back = new JCRYPTO_X509Extensions();
        // Decoding into a fresh list makes the extension come back rebuilt from its bytes, not as
        // the same object.
        back.fromASN1Object(DERCoder.decode(DERCoder.encode(exts)));
        return back.getExtension(e.getOID());
    }

    @Test
    public void keyIdentifiersFromKeysAndCertificatesEncodedParsedAndCompared() throws Exception {
        JCRYPTO_X509Certificate ca = cert("ca.der"), ee = cert("ee.der"), dsa = cert("dsa.der");
        // openssl's identifiers, read from the certificates.
        assertEquals("C9:ED:46:0A:E0:47:25:48:64:6D:A3:C8:57:60:43:61:D9:6C:29:2C",
                     Utils.toByteString(ca.getSubjectKeyIdentifier().getKeyIdentifier()));
        // The AKI in ee names the CA by the same key identifier as the CA's SKI, but not ee's own.
        assertTrue(ee.getAuthorityKeyIdentifier().compare(ca.getSubjectKeyIdentifier()));
        assertFalse(ee.getAuthorityKeyIdentifier().compare(ee.getSubjectKeyIdentifier()));
        assertNull(dsa.getSubjectKeyIdentifier());

        // An identifier made here from a key, and an AKI made from it and from the CA certificate.
        SubjectKeyIdentifier ski = new SubjectKeyIdentifier(ee.getPublicKey());
        // An identifier made here is 8 bytes, against the 20 bytes that openssl wrote.
        assertEquals(8, ski.getKeyIdentifier().length);
        assertEquals(ski, roundTrip(ski));
        assertTrue(ski.compare((AuthorityKeyIdentifier) roundTrip(new AuthorityKeyIdentifier(ski))));
        // An AKI made from the CA certificate encodes equal to the one openssl put in ee.
        assertEquals(ee.getAuthorityKeyIdentifier(), roundTrip(new AuthorityKeyIdentifier(ca)));
        try {
            // A SubjectKeyIdentifier refuses to be made critical.
            ski.setCritical(true);
            fail();
        } catch (ExtensionsException expected) {
        }

        // Without an SKI the issuer's own issuer and serial number name it.
        AuthorityKeyIdentifier aki = (AuthorityKeyIdentifier) roundTrip(new AuthorityKeyIdentifier(dsa));
        // The DSA certificate has no SKI, so the AKI holds only its issuer name and serial number
        // 2.
        assertNull(aki.getKeyIdentifier());
        assertEquals(BigInteger.valueOf(2), aki.getCertSerialNumber().toBigInteger());
        assertEquals("DirName: CN=DSA Signer", aki.getCertIssuer().toString());
        try {
            // An AKI with nothing set cannot be encoded.
            new AuthorityKeyIdentifier().getExtensionValue();
            fail();
        } catch (ExtensionsException expected) {
        }
    }

    @Test
    public void policiesHoldInstructionsAndTheRegistry() throws Exception {
        JCRYPTO_X509Certificate ee = cert("ee.der");
        CertificatePolicies cp = (CertificatePolicies) ee.getExtension(OIDs.certificatePolicies);
        PolicyInformation pi = (PolicyInformation) cp.getPolicyInformations().get(0);
        assertEquals(new ASN1ObjectIdentifier("1.2.3.4"), pi.getPolicyIdentifier());
        assertEquals("PolicyQualifierInfo[1.3.6.1.5.5.7.2.1=http://x.test/cps]", pi.getPolicyQualifiers().get(0).toString());
        // Written back as openssl wrote it, and equal when read again.
        assertEquals("042A3028302606032A0304301F301D06082B060105050702011611687474703A2F2F782E746573742F637073",
                     Utils.toHexString(ee.getExtensionValue("2.5.29.32")));
        assertEquals(cp, roundTrip(cp));
        CertificatePolicies other = new CertificatePolicies();
        // A policy with an identifier and no qualifiers must also survive the round trip.
        other.addPolicyInformation(new PolicyInformation(new ASN1ObjectIdentifier("1.2.3.5")));
        assertEquals(other, roundTrip(other));
        assertFalse(other.equals(cp));
        try {
            // A policies extension with no policy in it cannot be encoded.
            new CertificatePolicies().getExtensionValue();
            fail();
        } catch (ExtensionsException expected) {
        }

        HoldInstructionCode hold = new HoldInstructionCode();
        hold.setHoldInstructionCode(HoldInstructionCode.holdinstruction_reject);
        assertEquals(HoldInstructionCode.holdinstruction_reject, ((HoldInstructionCode) roundTrip(hold)).getHoldInstructionCode());
        try {
            // This two-argument form refuses to make the hold instruction critical, throwing
            // CertificateException.
            hold.setCritical(true, true);
            fail();
        } catch (CertificateException expected) {
        }

        // A critical keyUsage and a critical extension of a type not read here.
        KeyUsage ku = new KeyUsage();
        // Bit 5 is keyCertSign.
        ku.setField(5, true);
        ku.setCritical(true);
        JCRYPTO_X509Extensions exts = new JCRYPTO_X509Extensions();
        exts.addExtension(ku);
        ASN1Sequence seq = (ASN1Sequence) exts.toASN1Object();
        assertEquals("300E0603551D0F0101FF040403020204", Utils.toHexString(DERCoder.encode(seq.getComponent(0))));
        // An extension with OID 1.2.3, marked critical, with the value 05 00, of a type no class
        // reads.
        ASN1Sequence unknown = new ASN1Sequence();
        unknown.addComponent(new ASN1ObjectIdentifier("1.2.3"));
        unknown.addComponent(new com.elvinex.jcrypto.asn1.ASN1Boolean(true));
        unknown.addComponent(new ASN1OctetString(new byte[] { 5, 0 }));
        seq.addComponent(unknown);
        ASN1Object wrapped = seq;
        // The list goes under an explicit [0] tag, and the decoding below shows fromASN1Object
        // still takes it.
        wrapped.setExplicit(0);
        JCRYPTO_X509Extensions back = new JCRYPTO_X509Extensions();
        back.fromASN1Object(DERCoder.decode(DERCoder.encode(wrapped)));
        assertEquals(ku, back.getExtension(OIDs.keyUsage));
        assertTrue(back.getExtension(OIDs.keyUsage).isCritical());
        // Both keyUsage and 1.2.3 are critical, and 1.2.3 is what makes the list report an
        // unsupported critical extension.
        assertEquals(2, back.getCriticalExtensionOIDs().size());
        assertTrue(back.hasUnsupportedCriticalExtension());
        // The unknown value comes back as its OCTET STRING, 04 02 around 05 00.
        assertEquals("04020500", Utils.toHexString(back.getExtensionValue("1.2.3")));
        assertNull(back.getExtension(OIDs.cRLNumber));
        try {
            // An OCTET STRING is not a list of extensions and is refused.
            back.fromASN1Object(new ASN1OctetString(new byte[0]));
            fail();
        } catch (ASN1Exception expected) {
        }
    }
}
