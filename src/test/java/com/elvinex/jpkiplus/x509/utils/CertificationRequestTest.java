/*
 * Builds PKCS#10 certification requests from a test certificate's public key and a fixed subject,
 * signs them with RSA and DSA keys, and round-trips them through DER and ASN.1 objects.
 * Verification is checked on parsed requests, on an openssl-made request and on a request with one
 * altered subject byte. It is also checked on a request after its body is swapped and signed
 * again. Unsigned requests must refuse verification, and setFaulty is refused once a request is
 * signed.
 */
package com.elvinex.jpkiplus.x509.utils;

import static com.elvinex.jpkiplus.x509.TestData.*;
import static org.junit.Assert.*;

import clone.java.security.PrivateKey;
import clone.java.security.cert.CertificateException;

import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.jpkiplus.x509.Name;

import org.junit.Test;

public class CertificationRequestTest {

    /**
     * Builds only the unsigned body and chooses the signature algorithm from the key, so callers
     * can sign it or leave it unsigned.
     */
    static CertificationRequest request(JCRYPTO_X509Certificate cert, PrivateKey key) throws Exception {
        CertificationRequestInfo info = new CertificationRequestInfo(new Name("CN=Requester, O=Test Org, C=GB"),
                                                                     new SubjectPublicKeyInfo(cert.getPublicKey()));
        return new CertificationRequest(info, AlgorithmIdentifier.getSignatureAlgorithmIdentifier(key));
    }

    @Test
    public void rsaAndDsaRequestsSignedEncodedParsedVerifiedAndOpensslAccepts() throws Exception {
        String[][] cases = { { "ca", "RSA" }, { "dsa", "DSA" } };
        for (int i = 0; i < cases.length; i++) {
            CertificationRequest cr = request(cert(cases[i][0] + ".der"), key(cases[i][0] + ".p8", cases[i][1]));
            cr.signCertificationRequest(key(cases[i][0] + ".p8", cases[i][1]));
            byte[] der = cr.toDER();

            CertificationRequest back = new CertificationRequest();
            back.fromDER(der);
            assertTrue(CertificationRequest.verifyCertificationRequest(back));
            assertEquals(new Name("CN=Requester, O=Test Org, C=GB"), back.getName());
            assertEquals(cases[i][1], back.getSubjectPublicKeyInfo().getSubjectPublicKey().getAlgorithm());
            // The assertion message is openssl's output, so a failing run shows what openssl
            // printed.
            String out = openssl(new String[] { "req", "-inform", "DER", "-in", "{0}", "-verify", "-noout" }, new byte[][] { der });
            assertTrue(out, out.contains("verify OK") && out.endsWith("0"));

            // The same request with another subject.
            der[new String(der, "ISO-8859-1").indexOf("Requester")] = 'r';
            // ISO-8859-1 maps each byte to one char, so the string index of "Requester" is its
            // byte offset in the DER. Lowering its R keeps the encoding's length and structure but
            // changes the signed body, so the old signature no longer verifies.
            back.fromDER(der);
            assertFalse(CertificationRequest.verifyCertificationRequest(back));
        }
    }

    @Test
    public void unsignedAndFaultyRequests() throws Exception {
        CertificationRequest cr = request(cert("ca.der"), key("ca.p8", "RSA"));
        try {
            // Verifying a request that was never signed throws CertificateException rather than
            // returning false.
            CertificationRequest.verifyCertificationRequest(cr);
            fail();
        } catch (CertificateException expected) {
        }
        // Unsigned, the request holds its body alone.
        assertEquals(1, ((com.elvinex.jcrypto.asn1.ASN1Sequence) DERCoder.decode(cr.toDER())).getNumberOfComponents());

        cr = request(cert("ca.der"), key("ca.p8", "RSA"));
        // With setFaulty called before signing, the first integer of the encoded body reads 1;
        // called again once the request is signed, setFaulty throws CertificateException.
        cr.setFaulty();
        cr.signCertificationRequest(key("ca.p8", "RSA"));
        assertEquals(1, ((ASN1Integer) DERCoder.decode(cr.toDER()).getComponent(0).getComponent(0)).getIntValue());
        try {
            cr.setFaulty();
            fail();
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void opensslDsaRequestAndOurRsaRequestReadFromTheirObjectsVerify() throws Exception {
        CertificationRequest cr = new CertificationRequest();
        cr.fromASN1Object(DERCoder.decode(bytes("dsareq.der")));
        assertTrue(CertificationRequest.verifyCertificationRequest(cr));

        CertificationRequest rsa = request(cert("ca.der"), key("ca.p8", "RSA"));
        rsa.signCertificationRequest(key("ca.p8", "RSA"));
        // The same object is refilled with the RSA request, so verification must use the newly
        // read contents and nothing left over from the DSA one.
        cr.fromASN1Object(DERCoder.decode(rsa.toDER()));
        assertTrue(CertificationRequest.verifyCertificationRequest(cr));
    }

    @Test
    public void parsedRequestSignedAgainEncodesItsNewSignatureAndVerifiesItsNewInfo() throws Exception {
        CertificationRequest cr = new CertificationRequest();
        cr.fromDER(bytes("dsareq.der"));
        cr.signCertificationRequest(key("dsa.p8", "DSA"));
        // Re-signing a parsed request must change what gets encoded: decoding the new DER yields
        // the same signature bytes as the in-memory request.
        assertArrayEquals(cr.getSignature(), new CertificationRequest(DERCoder.decode(cr.toDER())).getSignature());

        CertificationRequest rsa = request(cert("ca.der"), key("ca.p8", "RSA"));
        // After its body and algorithm are swapped for the RSA ones and it is signed with the RSA
        // key, the request must verify against its new info.
        cr.setCertificationRequestInfo(rsa.getCertificationRequestInfo());
        cr.setSignatureAlgorithm(rsa.getSignatureAlgorithm());
        cr.signCertificationRequest(key("ca.p8", "RSA"));
        assertTrue(CertificationRequest.verifyCertificationRequest(cr));
    }
}
