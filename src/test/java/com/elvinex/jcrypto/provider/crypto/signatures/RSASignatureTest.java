/*
 * Tests RSA signatures in the provider: round trips for each digest, rejection of changed data or
 * signatures, a byte-exact match with an openssl signature, and NullwithRSA in raw and DigestInfo
 * modes. A single 512-bit pair is made once and shared, and the sign and verify helpers take a new
 * Signature for each call.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import static org.junit.Assert.*;

import clone.java.security.KeyFactory;
import clone.java.security.KeyPair;
import clone.java.security.KeyPairGenerator;
import clone.java.security.MessageDigest;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.Signature;
import clone.java.security.interfaces.RSAPrivateCrtKey;
import clone.java.security.spec.RSAPublicKeySpec;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.provider.crypto.keygen.RSAKeyTest;
import com.elvinex.jcrypto.provider.interfaces.NullwithRSASignatureParams;
import com.elvinex.jcrypto.provider.interfaces.RSASignatureWithPadding;
import com.elvinex.jcrypto.utils.OIDs;

import java.math.BigInteger;

import org.junit.BeforeClass;
import org.junit.Test;

public class RSASignatureTest {

    private static final byte[] MESSAGE = "The quick brown fox".getBytes();
    private static KeyPair pair;

    @BeforeClass
    public static void init() throws Exception {
        JCryptoInit.init();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(512);
        pair = g.generateKeyPair();
    }

    /**
     * A new Signature per call, so no state from an earlier sign or verify carries over.
     */
    private static byte[] sign(String alg, PrivateKey key, byte[] data) throws Exception {
        Signature s = Signature.getInstance(alg);
        s.initSign(key);
        s.update(data);
        return s.sign();
    }

    private static boolean verify(String alg, PublicKey key, byte[] data, byte[] sig) throws Exception {
        Signature s = Signature.getInstance(alg);
        s.initVerify(key);
        s.update(data);
        return s.verify(sig);
    }

    @Test
    public void eachDigestSignsAndVerifiesButNotAChangedMessageOrSignature() throws Exception {
        String[] algs = { "SHA1withRSA", "MD5withRSA", "MD2withRSA", "SHA224withRSA", "SHA256withRSA",
            "RIPEMD160withRSA", "RSAwithMD5", "RSAwithMD2" };
        for (String alg : algs) {
            byte[] sig = sign(alg, pair.getPrivate(), MESSAGE);
            // A 512-bit modulus gives signatures of 512/8 = 64 bytes for every algorithm.
            assertEquals(alg, 64, sig.length);
            assertTrue(alg, verify(alg, pair.getPublic(), MESSAGE, sig));
            assertFalse(alg, verify(alg, pair.getPublic(), "The quick brown fix".getBytes(), sig));
            // Flips the low bit of one byte, so verification must fail.
            sig[10] ^= 1;
            assertFalse(alg, verify(alg, pair.getPublic(), MESSAGE, sig));
        }
        // The DigestInfo names the digest: an MD5 signature is no SHA-1 signature
        assertFalse(verify("SHA1withRSA", pair.getPublic(), MESSAGE, sign("MD5withRSA", pair.getPrivate(), MESSAGE)));
        assertEquals("JCRYPTO", Signature.getInstance("SHA1withRSA").getProvider().getName());
    }

    @Test
    public void sha1WithRSAGivesTheSignatureOpensslGives() throws Exception {
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) RSAKeyTest.opensslKey(RSAKeyTest.OPENSSL_3DES, "Secret-5");
        // openssl dgst -sha1 -sign key.pem over MESSAGE
        byte[] expected = new BigInteger("2aa2cca369907a8dbac5c76fcd4662204f7460d3d97c921134bd96cb63bdca4b"
            + "c4c6684ff90c6d33eda048b11844659f9cbbb398e00e4eaa50d5426b04401c20", 16).toByteArray();
        // BigInteger.toByteArray gives exactly the 64 signature bytes here only because the
        // leading byte 0x2a is nonzero and below 0x80. With 128 hex digits that is 64 bytes, with
        // no extra sign byte and no dropped zero.
        assertArrayEquals(expected, sign("SHA1withRSA", key, MESSAGE));
        // The public key is rebuilt from the private CRT key's modulus and exponent.
        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
            new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        assertTrue(verify("SHA1withRSA", pub, MESSAGE, expected));
    }

    @Test
    public void nullWithRSASignsTheBytesAsTheyAreOrAsDigestInfo() throws Exception {
        // NullwithRSA takes already-hashed input, so the 20-byte SHA-1 of MESSAGE is computed
        // here.
        byte[] sha1 = MessageDigest.getInstance("SHA1").digest(MESSAGE);
        // Lambdas implement the single-method parameter interfaces. "X509" selects DigestInfo
        // wrapping, and digestAlg names SHA-1 with NULL parameters.
        RSASignatureWithPadding x509 = () -> "X509";
        NullwithRSASignatureParams digestAlg = () -> new AlgorithmIdentifier(OIDs.sha1, new ASN1Null());

        // RAW: the bytes themselves
        byte[] raw = sign("NullwithRSA", pair.getPrivate(), sha1);
        assertTrue(verify("NullwithRSA", pair.getPublic(), sha1, raw));
        // Raw mode signs the given bytes themselves, so the unhashed MESSAGE must not verify.
        assertFalse(verify("NullwithRSA", pair.getPublic(), MESSAGE, raw));

        // X509: the DigestInfo of the hash, which is what SHA1withRSA signs
        Signature s = Signature.getInstance("NullwithRSA");
        // Both parameters are set before initSign.
        s.setParameter(x509);
        s.setParameter(digestAlg);
        s.initSign(pair.getPrivate());
        s.update(sha1);
        byte[] wrapped = s.sign();
        // PKCS#1 v1.5 signing is deterministic, so wrapping the hash in a DigestInfo must give the
        // same bytes as SHA1withRSA over the message.
        assertArrayEquals(sign("SHA1withRSA", pair.getPrivate(), MESSAGE), wrapped);
        s.initVerify(pair.getPublic());
        s.update(sha1);
        assertTrue(s.verify(wrapped));
    }
}
