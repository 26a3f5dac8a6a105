/*
 * Tests the provider's discrete-logarithm keys (DSA, plain Diffie-Hellman and X9.42
 * Diffie-Hellman) plus a GOST public key type. init generates 512-bit DSA and X9.42 parameters
 * once and builds one key pair of each kind, with the plain DH pair reusing the X9.42 p and g; the
 * tests only read these static fields. The tests check the group arithmetic of parameters and
 * keys, parameter and key encodings through factories and SubjectPublicKeyInfo, two parties
 * reaching the same secret, the X9.42 key derivation, and DSA signatures, including one made
 * outside this provider.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import static org.junit.Assert.*;

import clone.java.security.AlgorithmParameterGenerator;
import clone.java.security.AlgorithmParameters;
import clone.java.security.InvalidKeyException;
import clone.java.security.InvalidParameterException;
import clone.java.security.Key;
import clone.java.security.KeyFactory;
import clone.java.security.KeyPair;
import clone.java.security.KeyPairGenerator;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.Signature;
import clone.java.security.interfaces.DSAPrivateKey;
import clone.java.security.interfaces.DSAPublicKey;
import clone.java.security.spec.DSAParameterSpec;
import clone.java.security.spec.DSAPrivateKeySpec;
import clone.java.security.spec.DSAPublicKeySpec;
import clone.java.security.spec.PKCS8EncodedKeySpec;
import clone.java.security.spec.X509EncodedKeySpec;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.provider.interfaces.X942DHPrivateKey;
import com.elvinex.jcrypto.provider.interfaces.X942DHPublicKey;
import com.elvinex.jcrypto.provider.spec.GOSTR3410ELPublicKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedKeySpec;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;
import com.elvinex.jcrypto.provider.spec.X942DHPrivateKeySpec;
import com.elvinex.jcrypto.provider.spec.X942DHPublicKeySpec;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.x509.utils.SubjectPublicKeyInfo;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.KeyAgreement;
import javax.crypto.ShortBufferException;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.KDFParameterSpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class DLKeysTest {

    /**
     * Static so that init, which JUnit runs once per class, can fill them for every test.
     */
    private static DSAParameterSpec dsaParams;
    private static X942DHParameterSpec x942Params;
    private static KeyPair dsa, dh, x942;

    @BeforeClass
    public static void init() throws Exception {
        JCryptoInit.init();
        AlgorithmParameterGenerator apg = AlgorithmParameterGenerator.getInstance("DSA");
        // The size is the bit length of p, as keyPairsFromASizeAndFromParameters asserts.
        apg.init(512, null);
        dsaParams = (DSAParameterSpec) apg.generateParameters().getParameterSpec(DSAParameterSpec.class);
        apg = AlgorithmParameterGenerator.getInstance("X942DH");
        apg.init(512, null);
        x942Params = (X942DHParameterSpec) apg.generateParameters().getParameterSpec(X942DHParameterSpec.class);
        dsa = pair("DSA", dsaParams);
        // The plain DH pair uses the X9.42 group's p and g without q, so
        // keyAgreementsReachTheSameSecret can pair fresh keys with it in the same group.
        dh = pair("DH", new DHParameterSpec(x942Params.getP(), x942Params.getG()));
        x942 = pair("X942DH", x942Params);
    }

    /**
     * Initialises the generator from explicit parameters, so the pair lives in that group rather
     * than in a newly generated one.
     */
    private static KeyPair pair(String alg, clone.java.security.spec.AlgorithmParameterSpec params) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(alg);
        kpg.initialize(params);
        return kpg.generateKeyPair();
    }

    /** y = g^x mod p, and p has the given length. */
    private static void assertPair(KeyPair pair, int bits) {
        BigInteger y, x;
        // Each branch reduces its key type to y, x and a DHParameterSpec holding p and g; for DSA
        // the spec is built from the DSA p and g only so the same check can be reused.
        DHParameterSpec dh = null;
        if (pair.getPublic() instanceof DSAPublicKey) {
            y = ((DSAPublicKey) pair.getPublic()).getY();
            x = ((DSAPrivateKey) pair.getPrivate()).getX();
            dh = new DHParameterSpec(((DSAPublicKey) pair.getPublic()).getParams().getP(), ((DSAPublicKey) pair.getPublic()).getParams().getG());
        } else if (pair.getPublic() instanceof X942DHPublicKey) {
            y = ((X942DHPublicKey) pair.getPublic()).getY();
            x = ((X942DHPrivateKey) pair.getPrivate()).getX();
            dh = ((X942DHPublicKey) pair.getPublic()).getX942Params();
        } else {
            y = ((DHPublicKey) pair.getPublic()).getY();
            x = ((DHPrivateKey) pair.getPrivate()).getX();
            dh = ((DHPublicKey) pair.getPublic()).getParams();
        }
        assertEquals(bits, dh.getP().bitLength());
        // The public value must equal g to the private exponent mod p, the relation all three key
        // types share.
        assertEquals(y, dh.getG().modPow(x, dh.getP()));
    }

    /**
     * Keys made from a size need new 576-bit groups for three algorithms, hence the two-minute
     * timeout.
     */
    @Test(timeout = 120000)
    public void keyPairsFromASizeAndFromParameters() throws Exception {
        BigInteger p = dsaParams.getP(), q = dsaParams.getQ();
        assertEquals(512, p.bitLength());
        assertEquals(160, q.bitLength());
        // q divides p - 1, and g to the q is 1 mod p, so the order of g divides the 160-bit q.
        assertEquals(BigInteger.ZERO, p.subtract(BigInteger.ONE).mod(q));
        assertEquals(BigInteger.ONE, dsaParams.getG().modPow(q, p));
        // The X9.42 j is the cofactor (p - 1) / q.
        assertEquals(x942Params.getP().subtract(BigInteger.ONE).divide(x942Params.getQ()), x942Params.getJ());
        for (KeyPair pair : new KeyPair[] { dsa, dh, x942 })
            assertPair(pair, 512);
        for (String alg : new String[] { "DSA", "DH", "X942DH" }) {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(alg);
            // 576 bits given as a size must yield a p of exactly that length, which assertPair
            // checks.
            kpg.initialize(576);
            KeyPair pair = kpg.generateKeyPair();
            assertEquals(alg, pair.getPublic().getAlgorithm());
            assertPair(pair, 576);
        }
    }

    @Test
    public void failedGenerationThrowsInsteadOfGivingNothing() throws Exception {
        for (String alg : new String[] { "DSA", "DH", "X942DH" }) {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(alg);
            // Only DSA and DH are required to throw IllegalStateException when asked for keys
            // before any initialize; X942DH is not checked on that point.
            if (!alg.equals("X942DH"))
                assertThrows(alg, IllegalStateException.class, kpg::generateKeyPair);
            // A size of 0 bits must be refused by all three.
            assertThrows(alg, InvalidParameterException.class, () -> kpg.initialize(0));
        }
    }

    @Test
    public void x942ParametersReadWithAndWithoutJ() throws Exception {
        AlgorithmParameters ap = AlgorithmParameters.getInstance("X942DH");
        ap.init(x942Params);
        AlgorithmParameters back = AlgorithmParameters.getInstance("X942DH");
        // Decoding its own encoding, which carries j, must restore j.
        back.init(ap.getEncoded());
        assertEquals(x942Params.getJ(), ((X942DHParameterSpec) back.getParameterSpec(X942DHParameterSpec.class)).getJ());
        // p, g, q and validationParms {seed, pgenCounter}, no j, as openssl writes them
        ASN1Sequence validation = new ASN1Sequence();
        // The seed is 20 zero bytes and the counter is 42; neither value is checked after reading.
        validation.addComponent(new ASN1BitString(new byte[20], 0));
        validation.addComponent(new ASN1Integer(42));
        ASN1Sequence domain = new ASN1Sequence();
        // Components go in the order p, g, q, then the validation sequence, with no j between q
        // and validation.
        for (BigInteger v : new BigInteger[] { x942Params.getP(), x942Params.getG(), x942Params.getQ() })
            domain.addComponent(new ASN1Integer(v));
        domain.addComponent(validation);
        back.init(DERCoder.encode(domain));
        X942DHParameterSpec read = (X942DHParameterSpec) back.getParameterSpec(X942DHParameterSpec.class);
        assertEquals(x942Params.getP(), read.getP());
        assertEquals(x942Params.getG(), read.getG());
        assertEquals(x942Params.getQ(), read.getQ());
        // With no j in the encoding, the read spec reports j as null.
        assertNull(read.getJ());
    }

    private static void assertSameKey(Key expected, Key actual) {
        assertEquals(expected.getAlgorithm(), actual.getAlgorithm());
        assertArrayEquals(expected.getEncoded(), actual.getEncoded());
    }

    @Test
    public void keyFactoriesConvertBothWays() throws Exception {
        KeyFactory f = KeyFactory.getInstance("DSA");
        DSAPrivateKey sk = (DSAPrivateKey) dsa.getPrivate();
        DSAPublicKey pk = (DSAPublicKey) dsa.getPublic();
        BigInteger p = dsaParams.getP(), q = dsaParams.getQ(), g = dsaParams.getG();
        // Each key is rebuilt from its numbers and from its encoded form, and must match the
        // original in algorithm and encoding.
        assertSameKey(sk, f.generatePrivate(new DSAPrivateKeySpec(sk.getX(), p, q, g)));
        assertSameKey(pk, f.generatePublic(new DSAPublicKeySpec(pk.getY(), p, q, g)));
        assertSameKey(pk, f.generatePublic(f.getKeySpec(pk, X509EncodedKeySpec.class)));
        assertSameKey(sk, f.generatePrivate(f.getKeySpec(sk, PKCS8EncodedKeySpec.class)));
        // The private key is wrapped in an encrypted PKCS#8 structure under the password "pw" with
        // a SHA-1 and triple-DES password scheme, then read back through PKCS8EncryptedKeySpec
        // with the same password.
        byte[] encrypted = PKCS_8.encode(new Buffer("pw"), sk, OIDs.pbeWithSHA1And3_KeyTripleDES_CBC);
        assertSameKey(sk, f.generatePrivate(new PKCS8EncryptedKeySpec(encrypted, "pw".toCharArray())));

        f = KeyFactory.getInstance("DH");
        DHPrivateKey dsk = (DHPrivateKey) dh.getPrivate();
        DHPublicKey dpk = (DHPublicKey) dh.getPublic();
        p = dsk.getParams().getP();
        g = dsk.getParams().getG();
        assertSameKey(dsk, f.generatePrivate(new DHPrivateKeySpec(dsk.getX(), p, g)));
        assertSameKey(dpk, f.generatePublic(new DHPublicKeySpec(dpk.getY(), p, g)));
        // The DH public key is rebuilt straight from getEncoded, so that encoding must be an X.509
        // form the factory reads.
        assertSameKey(dpk, f.generatePublic(new X509EncodedKeySpec(dpk.getEncoded())));
        assertSameKey(dsk, f.generatePrivate(f.getKeySpec(dsk, PKCS8EncodedKeySpec.class)));

        f = KeyFactory.getInstance("X942DH");
        X942DHPrivateKey xsk = (X942DHPrivateKey) x942.getPrivate();
        X942DHPublicKey xpk = (X942DHPublicKey) x942.getPublic();
        X942DHParameterSpec xp = x942Params;
        // X9.42 specs carry q and j as well as p and g, and keys rebuilt from them must encode the
        // same as the originals.
        assertSameKey(xsk, f.generatePrivate(new X942DHPrivateKeySpec(xsk.getX(), xp.getP(), xp.getQ(), xp.getG(), xp.getJ())));
        assertSameKey(xpk, f.generatePublic(new X942DHPublicKeySpec(xpk.getY(), xp.getP(), xp.getQ(), xp.getG(), xp.getJ())));
        assertSameKey(xpk, f.generatePublic(new X509EncodedKeySpec(xpk.getEncoded())));
        assertSameKey(xsk, f.generatePrivate(f.getKeySpec(xsk, PKCS8EncodedKeySpec.class)));
        try {
            // The X9.42 factory must refuse the plain DH public key, even though both keys use the
            // same p and g.
            f.generatePublic(new X509EncodedKeySpec(dpk.getEncoded()));
            fail("a DH key read as X9.42");
        } catch (clone.java.security.spec.InvalidKeySpecException expected) {
        }

        byte[] raw = new byte[66];
        raw[0] = 4;
        raw[1] = 64;
        raw[2] = 7;
        // The GOST factory is looked up by the text form of its object identifier.
        KeyFactory gost = KeyFactory.getInstance(OIDs.cryptoPro_GOST_R3410EL.toString());
        PublicKey gk = gost.generatePublic(new GOSTR3410ELPublicKeySpec(raw));
        // The spec must give back the same 66 bytes it was built from.
        assertArrayEquals(raw, ((GOSTR3410ELPublicKeySpec) gost.getKeySpec(gk, GOSTR3410ELPublicKeySpec.class)).getKeyBytes());
    }

    @Test
    public void subjectPublicKeyInfoRoundTrips() throws Exception {
        for (KeyPair pair : new KeyPair[] { dsa, dh, x942 }) {
            // Each public key goes into a SubjectPublicKeyInfo, out to DER, back through the
            // decoder, and out as a key equal to the original.
            byte[] der = DERCoder.encode(new SubjectPublicKeyInfo(pair.getPublic()));
            assertSameKey(pair.getPublic(), new SubjectPublicKeyInfo(DERCoder.decode(der)).getSubjectPublicKey());
        }
        byte[] raw = new byte[] { 4, 2, 1, 2 };
        PublicKey gk = KeyFactory.getInstance(OIDs.cryptoPro_GOST_R3410EL.toString()).generatePublic(new GOSTR3410ELPublicKeySpec(raw));
        // With the algorithm identifier given explicitly and no parameters, getEncoded on the
        // decoded GOST key must give just the raw bytes, not a whole SubjectPublicKeyInfo.
        byte[] der = DERCoder.encode(new SubjectPublicKeyInfo(gk, new AlgorithmIdentifier(OIDs.cryptoPro_GOST_R3410EL, null)));
        assertArrayEquals(raw, new SubjectPublicKeyInfo(DERCoder.decode(der)).getSubjectPublicKey().getEncoded());
    }

    /**
     * One doPhase with lastPhase true completes a two-party agreement before generateSecret.
     */
    private static byte[] agree(String alg, PrivateKey mine, PublicKey theirs) throws Exception {
        KeyAgreement ka = KeyAgreement.getInstance(alg);
        ka.init(mine);
        ka.doPhase(theirs, true);
        return ka.generateSecret();
    }

    @Test
    public void keyAgreementsReachTheSameSecret() throws Exception {
        for (String alg : new String[] { "DH", "X942DH" }) {
            KeyPair a = alg.equals("DH") ? dh : x942;
            // b is a fresh pair in the same group as a, so the two can agree.
            KeyPair b = pair(alg, alg.equals("DH") ? ((DHPublicKey) dh.getPublic()).getParams() : x942Params);
            byte[] secret = agree(alg, a.getPrivate(), b.getPublic());
            // a's private key with b's public key, and b's private key with a's public key, must
            // give the same secret.
            assertArrayEquals(secret, agree(alg, b.getPrivate(), a.getPublic()));
            KeyAgreement ka = KeyAgreement.getInstance(alg);
            ka.init(b.getPrivate());
            ka.doPhase(a.getPublic(), true);
            // The secret as a RAW SecretKey, and as bytes written at offset 3 of a larger array,
            // must equal the byte-array form; the return value is the number of bytes written.
            assertArrayEquals(secret, ka.generateSecret("RAW").getEncoded());
            byte[] buffer = new byte[secret.length + 3];
            assertEquals(secret.length, ka.generateSecret(buffer, 3));
            assertArrayEquals(secret, Arrays.copyOfRange(buffer, 3, buffer.length));
        }
        KeyAgreement x = KeyAgreement.getInstance("X942DH");
        x.init(x942.getPrivate());
        x.doPhase(x942.getPublic(), true);
        // From offset 4 only 16 bytes remain in the 20-byte array, too few for the secret.
        assertThrows(ShortBufferException.class, () -> x.generateSecret(new byte[20], 4));
        KeyAgreement ka = KeyAgreement.getInstance("DH");
        ka.init(dh.getPrivate());
        DHParameterSpec params = ((DHPublicKey) dh.getPublic()).getParams();
        try {
            // y = p - 1 has order 2, so it would force the shared value to 1 or p - 1; doPhase
            // must refuse it with InvalidKeyException.
            ka.doPhase(new DHPublicKeyHolder(params.getP().subtract(BigInteger.ONE), params), true);
            fail("p-1 accepted");
        } catch (InvalidKeyException expected) {
        }
    }

    private static byte[] kdf(byte[] secret, byte[] counter, byte[] partyAInfo) throws Exception {
        JCRYPTO_X942KDF kdf = new JCRYPTO_X942KDF();
        // The last four bytes read as 192 big-endian, matching the 24-byte (192-bit) key asserted
        // in x942KdfDerivesTheSameKeyOnBothSides.
        kdf.initialize(new KDFParameterSpec(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.3.6"), counter, partyAInfo,
            new byte[] { 0, 0, 0, (byte) 192 }), secret);
        return kdf.deriveKey();
    }

    @Test
    public void x942KdfDerivesTheSameKeyOnBothSides() throws Exception {
        KeyPair b = pair("X942DH", x942Params);
        byte[] one = { 0, 0, 0, 1 }, party = { 1, 2, 3 };
        // One side derives from its own secret; below, the secret is recomputed from the other end
        // and must lead to the same key.
        byte[] key = kdf(agree("X942DH", x942.getPrivate(), b.getPublic()), one, party);
        assertEquals(24, key.length);
        byte[] secret = agree("X942DH", b.getPrivate(), x942.getPublic());
        assertArrayEquals(key, kdf(secret, one, party));
        // Changing the counter from 1 to 2, or dropping partyAInfo, must give a different key, so
        // both inputs feed into the derivation.
        assertFalse(Arrays.equals(key, kdf(secret, new byte[] { 0, 0, 0, 2 }, party)));
        assertFalse(Arrays.equals(key, kdf(secret, one, null)));
    }

    private static byte[] hex(String s) {
        // Two hex digits per byte.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void dsaSignaturesSignAndVerify() throws Exception {
        byte[] msg = "a message".getBytes("US-ASCII");
        Signature s = Signature.getInstance("SHA1withDSA");
        s.initSign(dsa.getPrivate());
        s.update(msg);
        byte[] sig = s.sign();
        s.initVerify(dsa.getPublic());
        s.update(msg);
        assertTrue(s.verify(sig));
        // verify resets the object to its state just after initVerify, so only this update is
        // checked, and the signature must fail.
        s.update("another".getBytes("US-ASCII"));
        assertFalse(s.verify(sig));

        // NullwithDSA takes an already computed SHA-1 hash as its input, so its signatures and
        // those of SHA1withDSA must verify against each other.
        byte[] hash = clone.java.security.MessageDigest.getInstance("SHA1").digest(msg);
        Signature raw = Signature.getInstance("NullwithDSA");
        raw.initVerify(dsa.getPublic());
        raw.update(hash);
        assertTrue(raw.verify(sig));
        raw.initSign(dsa.getPrivate());
        raw.update(hash);
        byte[] rawSig = raw.sign();
        s.initVerify(dsa.getPublic());
        s.update(msg);
        assertTrue(s.verify(rawSig));

        // made once by openssl: a DSA key (1024/160) and its SHA-1 signature of "signed by openssl"
        PublicKey openssl = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(hex(
            "308201b63082012b06072a8648ce3804013082011e02818100ea4b4f947c0410722eff7c91bcda2f9f39f3d4fe34fd90860be8d7b6e4748bac4f4fd7d7b13041fbd012a5cf778323890b454b6a7d3bba6d3295f51d31e66b95186f9f34e7ce48d0ad63cd3927d017e5ec103e976cb2d63e1e4867276a8d12f84912319851049af0d32650c830a319d6191628f6c2d2eb005b5836af941d098f021500896c3196e7ca66bd7abc55658f52878cee239d9b0281807247d660d281e6fd5950ef81c3654a0d54598bf0a3ee4b54930e920fce92587d69ad3c2e6e0cb4563fad8e1d43e143c19ae67f8ddf71c251c899d48d3fc2f4fe4513babfc62fab056f22ed9fcc296b199c3137d930f4b93e4d49d61feba040c3864d7838f8555c6adc62d1e744990303a0b20038917104ab5bdd72f00a6f6b350381840002818046d377ae2f8e59f02d0073fb1afefee0d85e56c64e85e70b320b4db4f22fe0d47b0c0e3db8d556394a2855ed6675d2e5e6294e672ffae719c723b75fa317b200ddf357f5c5ed1b8f38b5171a695b53e12c38a02509834ddf54d0da48155f3b75f143d89ec01681bd0cd871a802da4c6c5f88ce15699f151d006f3f8e8e345d7e")));
        // A key and signature made outside this provider must verify, which checks the X.509 key
        // reading, the DER signature format and the DSA arithmetic together.
        s.initVerify(openssl);
        s.update("signed by openssl".getBytes("US-ASCII"));
        assertTrue(s.verify(hex("302c02141f3819200a88b53f0097b55f7c4fcadee9924257021479c2e3cd6a981c411f471ebb1206c6c2628ea6a4")));
    }
}
