/*
 * Builds one 512-bit RSA private key per class and records its plain PKCS#8 encoding from the
 * JCRYPTO KeyEncoder; the tests share that key and encoding. The key factory must read back plain
 * and password-encrypted PKCS#8 under two PBE schemes and must refuse a wrong password. When
 * openssl is present at its usual path, it must open the encrypted forms. A DSA key must carry the
 * ANSI DSA identifier, and the DSA encoder must refuse the RSA key.
 */
package com.elvinex.jcrypto.provider;

import static org.junit.Assert.*;

import clone.java.security.InvalidKeyException;
import clone.java.security.KeyFactory;
import clone.java.security.KeyPairGenerator;
import clone.java.security.PrivateKey;
import clone.java.security.spec.DSAParameterSpec;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.PKCS8EncodedKeySpec;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.provider.crypto.keygen.DSAPrivateKeyHolder;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedParameterSpec;
import com.elvinex.jcrypto.utils.OIDs;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class KeyEncoderTest {

    /**
     * Set once in init and only read by the tests, so the order of the tests does not matter.
     */
    private static PrivateKey key;
    private static byte[] plain;

    @BeforeClass
    public static void init() throws Exception {
        JCryptoInit.init();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(512);
        key = g.generateKeyPair().getPrivate();
        // A null parameter spec asks for the unencrypted encoding from the named provider.
        plain = ((PKCS8EncodedKeySpec) KeyEncoder.getInstance("RSA", "JCRYPTO")
            .getKeySpec(key, PKCS8EncodedKeySpec.class, null)).getEncoded();
    }

    /**
     * The PBE scheme is chosen by the OID string inside the parameter spec.
     */
    private static PKCS8EncryptedKeySpec encrypt(String pbeOid, char[] password) throws Exception {
        return (PKCS8EncryptedKeySpec) KeyEncoder.getInstance("RSA")
            .getKeySpec(key, PKCS8EncryptedKeySpec.class, new PKCS8EncryptedParameterSpec(password, pbeOid));
    }

    @Test
    public void plainAndEncryptedPkcs8ReadBackByTheKeyFactory() throws Exception {
        KeyFactory kf = KeyFactory.getInstance("RSA");
        assertEquals(key, kf.generatePrivate(new PKCS8EncodedKeySpec(plain)));
        assertArrayEquals(plain, ((PKCS8EncodedKeySpec) kf.getKeySpec(key, PKCS8EncodedKeySpec.class)).getEncoded());
        for (String pbe : new String[] { OIDs.pbeWithSHA1And3_KeyTripleDES_CBC.toString(), OIDs.pbeWithSHA1And40BitRC2_CBC.toString() }) {
            // The non-ASCII letters make the password conversion handle characters above 0x7F on
            // both the encrypt and the decrypt side.
            char[] password = "pässwörd".toCharArray();
            PKCS8EncryptedKeySpec spec = encrypt(pbe, password);
            assertArrayEquals("the spec keeps its own copy of the password", password, spec.getPassphrase());
            assertEquals(key, kf.generatePrivate(spec));
            // Component 0 of the encrypted structure is the PBE algorithm identifier.
            assertEquals(pbe, new AlgorithmIdentifier(DERCoder.decode(spec.getEncoded()).getComponent(0)).getAlgorithm().toString());
            try {
                // A wrong password must surface as InvalidKeySpecException.
                kf.generatePrivate(new PKCS8EncryptedKeySpec(spec.getEncoded(), "passwort".toCharArray()));
                fail("a wrong password opened the key");
            } catch (InvalidKeySpecException expected) {
            }
        }
    }

    @Test
    public void encryptedPkcs8OpensWithItsPasswordInOpenssl() throws Exception {
        // Without openssl at that path, the test is skipped rather than failed.
        Assume.assumeTrue(new File("/usr/bin/openssl").canExecute());
        File dir = Files.createTempDirectory("pkcs8").toFile();
        for (String pbe : new String[] { OIDs.pbeWithSHA1And3_KeyTripleDES_CBC.toString(), OIDs.pbeWithSHA1And40BitRC2_CBC.toString() }) {
            File in = new File(dir, "in.der"), out = new File(dir, "out.der");
            Files.write(in.toPath(), encrypt(pbe, "Secret-5".toCharArray()).getEncoded());
            // The legacy provider is loaded next to the default one because openssl keeps older
            // ciphers such as RC2 there.
            Process p = new ProcessBuilder("/usr/bin/openssl", "pkcs8", "-provider", "legacy", "-provider", "default",
                "-inform", "DER", "-in", in.getPath(), "-passin", "pass:Secret-5", "-outform", "DER", "-out", out.getPath())
                .redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes());
            // The openssl log goes into the message, so a failed open shows its reason.
            assertEquals(pbe + ": " + log, 0, p.waitFor());
            // openssl writes the opened key as PKCS#1
            assertArrayEquals(pbe, key.getEncoded(), Files.readAllBytes(out.toPath()));
        }
    }

    @Test
    public void pkcs8OfADsaKeyCarriesTheDsaIdentifier() throws Exception {
        // Toy DSA numbers are enough, because only the identifier in the output is checked.
        PrivateKey dsa = new DSAPrivateKeyHolder(BigInteger.valueOf(7),
            new DSAParameterSpec(BigInteger.valueOf(23), BigInteger.valueOf(11), BigInteger.valueOf(4)));
        byte[] info = ((PKCS8EncodedKeySpec) KeyEncoder.getInstance("DSA")
            .getKeySpec(dsa, PKCS8EncodedKeySpec.class, null)).getEncoded();
        assertEquals(OIDs.dsaANSI, new AlgorithmIdentifier(DERCoder.decode(info).getComponent(1)).getAlgorithm());
        try {
            // The RSA key from init reaches the DSA encoder and is refused with
            // InvalidKeyException.
            KeyEncoder.getInstance("DSA").getKeySpec(key, PKCS8EncodedKeySpec.class, null);
            fail("an RSA key went through the DSA encoder");
        } catch (InvalidKeyException expected) {
        }
    }
}
