/*
 * Tests RSA key pair generation, KeyFactory conversion between key specs, and opening
 * password-encrypted PKCS#8 keys made by openssl, all through the provider that JCryptoInit.init
 * installs. Each generated pair goes through assertConsistent, which checks the RSA and CRT
 * relations among the key's numbers rather than any fixed value. opensslKey and the two encrypted
 * vectors are public or package-visible, and RSASignatureTest calls opensslKey on OPENSSL_3DES.
 * The @BeforeClass step must run before any getInstance call here.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import static org.junit.Assert.*;

import clone.java.security.KeyFactory;
import clone.java.security.KeyPair;
import clone.java.security.KeyPairGenerator;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.Signature;
import clone.java.security.interfaces.RSAPrivateCrtKey;
import clone.java.security.interfaces.RSAPublicKey;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.PKCS8EncodedKeySpec;
import clone.java.security.spec.RSAPrivateCrtKeySpec;
import clone.java.security.spec.RSAPrivateKeySpec;
import clone.java.security.spec.RSAPublicKeySpec;
import clone.java.security.spec.X509EncodedKeySpec;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.provider.spec.PEMPrivateKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS1EncodedKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedKeySpec;
import com.elvinex.jcrypto.provider.spec.RSAGenParameterSpec;

import java.math.BigInteger;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

public class RSAKeyTest {

    /** A 512-bit key encrypted by `openssl pkcs8 -topk8 -v1 PBE-SHA1-3DES`, password Secret-5. */
    public static final String OPENSSL_3DES = "MIIBgjAcBgoqhkiG9w0BDAEDMA4ECNDMPAhcEWsFAgIIAASCAWCau+YJEU9W7VgjzcRg++hifOe3Txol0GkIDxIeTTwLmLZFlZhem12iN6y7indsx1Zz2Mwf2enFL3x4VBOFOx0GAwBdnEtBFwAIi4lGjvUAx4IsBpMzdRYI//ed6d5mTNkNLIIUZqBzc7Y+TYw2OmVNNgXw6sTESVb6XIihzFPEdPVlBgZWj0cAsdE3dP9wYQJ0oTMeRWdq5Vcq14M2n9nZC/XfMnbe08xBx232L7OcUOvRZmqL6M3yOVxr4URw2Y8nGTRBL4eS3pi8fNQaHO5BQh3jHjh1MP3/fpfrDvdAfxs1NkWjH6S8gRi/fZthJ45kuvtH95KUiuyTy0YcrS3mQJ7nmyOhAbvakoNKImJiFdboMvEoQdSuMdLH9XmvZUF4R4fsCOzWgSQs1XEKPi2DjPUwVZUk5KtENHaxxgREI08VL2ltEAWVapMYSUceXOm420CIBgVI8V2vxso1D0a4";
    /** The same key under `-v1 PBE-SHA1-RC2-40`. */
    static final String OPENSSL_RC2 = "MIIBgjAcBgoqhkiG9w0BDAEGMA4ECHRv3Zr9Jzi/AgIIAASCAWAQ1QHiDGCncfSs+iM2KMHSGRDr3RGct43QUSeP+xoZmSEnJo24zXf7RbOe+7mxi3HZEMXakczNT1Txe6MBmoTQdJtm+2Hx0zXLmbDw0r9Y5K9nGzkYeTA9dmeNkgTn6Ghz5z6hcpRTJD3Xq1zfsiERCERE6xdu5wKMxI6/xtJUxr9t605dwwgsqzlNOxlNflQHQaVp84WiEueW+nWmLf7+NK3dEgqRYQ+XfAciFOH0O43Z7++ZDT7RPuX1TaIsSftBV2GmjhdQttRWcNeQ+B7zCtzANlTyaMvg5sz97AezCfLBR8f2Ut6C4RqBkVykVQKj6ZCAF9YUPUpeX2MKAxMg+YWDxuUtXE+N5k4P/NUN7mCxy84+LI27N1X3uNZNwWQJ+tlFy7kKnnVWYane2UH697KtJKlTnF0g7PwenXXcb4NBj/hG2YOMFdEuMLL6Ji4JQbW9V1DOOOwym3miAWlJ";

    @BeforeClass
    public static void init() {
        // Runs once before every test in the class, so the "RSA" lookups below are made after the
        // provider is set up.
        JCryptoInit.init();
    }

    /** @return the openssl key, opened with KeyFactory "RSA". */
    public static PrivateKey opensslKey(String encrypted, String password) throws Exception {
        // The Base64 text is decoded to DER bytes and handed over with the password as chars. A
        // wrong password comes back as InvalidKeySpecException, as the last test checks.
        return KeyFactory.getInstance("RSA").generatePrivate(
            new PKCS8EncryptedKeySpec(Base64.getDecoder().decode(encrypted), password.toCharArray()));
    }

    /**
     * Checks these relations: n has exactly the requested bit length, n = p·q, both keys carry the
     * same n and e, e·d ≡ 1 mod (p−1)(q−1), dP = d mod (p−1), dQ = d mod (q−1), and q·qInv ≡ 1 mod
     * p. For example, p=5, q=11, e=3 gives n=55 and d=27. Then 3·27=81=2·40+1, dP=27 mod 4=3,
     * dQ=27 mod 10=7, and qInv=1 because 11 mod 5 = 1.
     */
    private static void assertConsistent(KeyPair pair, int bits, BigInteger e) {
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) pair.getPrivate();
        BigInteger p = k.getPrimeP(), q = k.getPrimeQ(), one = BigInteger.ONE;
        BigInteger p1 = p.subtract(one), q1 = q.subtract(one);
        // An exact bit length is required, so a generator whose modulus comes out one bit short
        // fails here.
        assertEquals(bits, k.getModulus().bitLength());
        assertEquals(p.multiply(q), k.getModulus());
        assertEquals(k.getModulus(), ((RSAPublicKey) pair.getPublic()).getModulus());
        assertEquals(e, ((RSAPublicKey) pair.getPublic()).getPublicExponent());
        assertEquals(e, k.getPublicExponent());
        // The modulus of this check is (p−1)(q−1), so d has to be e's inverse modulo that product.
        assertEquals(one, e.multiply(k.getPrivateExponent()).mod(p1.multiply(q1)));
        assertEquals(k.getPrivateExponent().mod(p1), k.getPrimeExponentP());
        assertEquals(k.getPrivateExponent().mod(q1), k.getPrimeExponentQ());
        // The CRT coefficient must be the inverse of q modulo p, not of p modulo q.
        assertEquals(one, q.multiply(k.getCrtCoefficient()).mod(p));
    }

    @Test
    public void generatesConsistentKeyPairsOfEachSizeAndFromASpec() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // Each size reuses the same generator, re-initialized each time, and is expected to use
        // RSAGenParameterSpec.Fermat4 as its exponent.
        for (int bits : new int[] { 512, 1024, 2048 }) {
            g.initialize(bits);
            assertConsistent(g.generateKeyPair(), bits, RSAGenParameterSpec.Fermat4);
        }
        // An explicit spec sets both the size and the public exponent, here 768 bits and 17.
        g.initialize(new RSAGenParameterSpec(768, BigInteger.valueOf(17)));
        assertConsistent(g.generateKeyPair(), 768, BigInteger.valueOf(17));
    }

    @Test
    public void generatesA1024BitPairWithoutInitialize() throws Exception {
        // With no initialize call, the pair must still come out at 1024 bits. The exponent is
        // taken from the key itself, since no default value is asserted.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        assertConsistent(pair, 1024, ((RSAPublicKey) pair.getPublic()).getPublicExponent());
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(pair.getPrivate());
        s.update(new byte[] { 1, 2, 3 });
        byte[] sig = s.sign();
        // The same Signature object is switched from signing to verifying by initVerify, and the
        // data is fed again.
        s.initVerify(pair.getPublic());
        s.update(new byte[] { 1, 2, 3 });
        assertTrue(s.verify(sig));
    }

    @Test
    public void failedGenerationThrowsInsteadOfGivingAnEmptyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // With a null source of randomness passed in, generation must throw IllegalStateException
        // instead of returning a pair.
        g.initialize(512, null);
        assertThrows(IllegalStateException.class, g::generateKeyPair);
        BigInteger one = BigInteger.ONE;
        // A CRT spec whose coefficient is null must be refused as InvalidKeySpecException.
        assertThrows(InvalidKeySpecException.class, () -> KeyFactory.getInstance("RSA")
            .generatePrivate(new RSAPrivateCrtKeySpec(one, one, one, one, one, one, one, null)));
    }

    @Test
    public void keyFactoryConvertsEverySpecKindBothWays() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(512);
        KeyPair pair = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) pair.getPrivate();
        KeyFactory kf = KeyFactory.getInstance("RSA");

        PublicKey fromComponents = kf.generatePublic(new RSAPublicKeySpec(pub.getModulus(), pub.getPublicExponent()));
        // Public keys are compared by their encodings after rebuilding from modulus and exponent.
        assertArrayEquals(pub.getEncoded(), fromComponents.getEncoded());
        assertEquals(priv, kf.generatePrivate(new RSAPrivateCrtKeySpec(priv.getModulus(), priv.getPublicExponent(),
            priv.getPrivateExponent(), priv.getPrimeP(), priv.getPrimeQ(), priv.getPrimeExponentP(),
            priv.getPrimeExponentQ(), priv.getCrtCoefficient())));
        // A key of modulus and exponent only encodes as SEQUENCE{n, d} and reads back
        PrivateKey shortKey = kf.generatePrivate(new RSAPrivateKeySpec(priv.getModulus(), priv.getPrivateExponent()));
        // The short key's own encoding must parse back as PKCS#1 into an equal key.
        assertEquals(shortKey, kf.generatePrivate(new PKCS1EncodedKeySpec(shortKey.getEncoded())));
        // Even a key built from only n and d casts to RSAPrivateCrtKey and keeps d.
        assertEquals(priv.getPrivateExponent(), ((RSAPrivateCrtKey) shortKey).getPrivateExponent());

        // Asking for an X.509 spec of a public key gives its getEncoded bytes, and those bytes
        // rebuild an equal key.
        X509EncodedKeySpec x509 = (X509EncodedKeySpec) kf.getKeySpec(pub, X509EncodedKeySpec.class);
        assertArrayEquals(pub.getEncoded(), x509.getEncoded());
        assertArrayEquals(pub.getEncoded(), kf.generatePublic(x509).getEncoded());
        PKCS1EncodedKeySpec pkcs1 = (PKCS1EncodedKeySpec) kf.getKeySpec(pub, PKCS1EncodedKeySpec.class);
        assertArrayEquals(pub.getEncoded(), kf.generatePublic(pkcs1).getEncoded());
        assertEquals(priv, kf.generatePrivate((PKCS1EncodedKeySpec) kf.getKeySpec(priv, PKCS1EncodedKeySpec.class)));
        assertEquals(priv, kf.generatePrivate((PKCS8EncodedKeySpec) kf.getKeySpec(priv, PKCS8EncodedKeySpec.class)));
        // A PEMPrivateKeySpec that wraps a key yields that very instance, not a copy.
        assertSame(priv, kf.generatePrivate(new PEMPrivateKeySpec(priv)));

        try {
            // Only public keys have an X.509 form, so asking for one from a private key must
            // throw.
            kf.getKeySpec(priv, X509EncodedKeySpec.class);
            fail("a private key has no X.509 form");
        } catch (InvalidKeySpecException expected) {
        }
        try {
            // generatePublic must refuse any PKCS8EncodedKeySpec.
            kf.generatePublic(new PKCS8EncodedKeySpec(new byte[] { 0x30, 0 }));
            fail("no public key from PKCS#8");
        } catch (InvalidKeySpecException expected) {
        }
    }

    @Test
    public void encryptedPkcs8FromOpensslOpensWithItsPasswordOnly() throws Exception {
        // The correct password opens the 3DES vector. n = p·q shows the decrypted numbers are a
        // real key.
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) opensslKey(OPENSSL_3DES, "Secret-5");
        assertEquals(k.getModulus(), k.getPrimeP().multiply(k.getPrimeQ()));
        // The RC2-40 vector holds the same key, so both decryptions must give equal keys.
        assertEquals(k, opensslKey(OPENSSL_RC2, "Secret-5"));
        // A password one character off must fail for both ciphers, with InvalidKeySpecException
        // and not a garbage key.
        for (String vector : new String[] { OPENSSL_3DES, OPENSSL_RC2 }) {
            try {
                opensslKey(vector, "Secret-6");
                fail("a wrong password opened the key");
            } catch (InvalidKeySpecException expected) {
            }
        }
    }
}
