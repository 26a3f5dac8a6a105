/*
 * Exercises the provider's secret-key side through the javax.crypto entry points: key generators
 * for Blowfish, RC2 and RC4, secret-key factories converting between keys and specs, the
 * password-based factory, cipher streams over a pass-through cipher, spec serialisation and the
 * lifetime of a returned password array. Each test builds its own objects and shares only the
 * registration done once in init before the first test.
 */
package com.elvinex.jcrypto.provider;

import static org.junit.Assert.*;

import clone.java.security.InvalidParameterException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.provider.crypto.keygen.PBEKey;
import com.elvinex.jcrypto.provider.spec.AESKeySpec;
import com.elvinex.jcrypto.provider.spec.IDEAKeySpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NullCipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecretKeyTest {

    /**
     * Runs once before every test in the class; the getInstance lookups below depend on it.
     */
    @BeforeClass
    public static void init() {
        JCryptoInit.init();
    }

    @Test
    public void keyGeneratorsGiveKeysOfTheAskedSize() throws Exception {
        // algs and refused are parallel: refused[i] is a size the i-th generator must reject, so
        // 24 for Blowfish, 4 for RC2 and 264 for RC4.
        String[] algs = { "Blowfish", "RC2", "RC4" };
        int[] refused = { 24, 4, 264 };
        for (int i = 0; i < algs.length; i++) {
            KeyGenerator kg = KeyGenerator.getInstance(algs[i], "JCRYPTO");
            // Sizes are given in bits and keys come back in bytes, so 128 bits gives the 16 bytes
            // asserted below and 64 bits gives 8.
            kg.init(128);
            SecretKey a = kg.generateKey();
            assertEquals(algs[i], a.getAlgorithm());
            assertEquals(16, a.getEncoded().length);
            // Two keys from the same generator must differ, which shows each generateKey draws
            // fresh random bytes.
            assertFalse(Arrays.equals(a.getEncoded(), kg.generateKey().getEncoded()));
            kg.init(64);
            assertEquals(8, kg.generateKey().getEncoded().length);
            try {
                // A refused size must throw InvalidParameterException; reaching fail means the
                // size was accepted.
                kg.init(refused[i]);
                fail(algs[i]);
            } catch (InvalidParameterException expected) {
            }
        }
    }

    @Test
    public void secretKeyFactoriesTurnKeysToSpecsAndBack() throws Exception {
        // raw holds 0, 1, ..., 15, so a reordered or truncated copy is caught by the byte
        // comparisons.
        byte[] raw = new byte[16];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) i;
        // specs runs parallel to algs. The first three factories take a plain SecretKeySpec whose
        // name "x" is not kept, since the key comes back named after the factory; AES and IDEA get
        // their own spec classes.
        KeySpec[] specs = { new SecretKeySpec(raw, "x"), new SecretKeySpec(raw, "x"), new SecretKeySpec(raw, "x"),
                new AESKeySpec(raw, "AES"), new IDEAKeySpec(raw, "IDEA") };
        String[] algs = { "Blowfish", "RC2", "RC4", "AES", "IDEA" };
        for (int i = 0; i < algs.length; i++) {
            SecretKeyFactory f = SecretKeyFactory.getInstance(algs[i]);
            SecretKey key = f.generateSecret(specs[i]);
            assertEquals(algs[i], key.getAlgorithm());
            assertArrayEquals(raw, key.getEncoded());
            // The round trip goes key to SecretKeySpec and back to a key, and the bytes must
            // survive both steps.
            KeySpec back = f.getKeySpec(key, SecretKeySpec.class);
            assertArrayEquals(raw, f.generateSecret(back).getEncoded());
            // RC2 is left out of this check, so only the other four factories are required to
            // refuse a key whose algorithm is "Other".
            if (!algs[i].equals("RC2")) {
                try {
                    f.getKeySpec(new SecretKeySpec(raw, "Other"), SecretKeySpec.class);
                    fail(algs[i]);
                } catch (InvalidKeySpecException expected) {
                }
            }
        }
        try {
            // The IDEA factory accepts only its own spec class, so a plain SecretKeySpec is
            // refused even when it is named IDEA.
            SecretKeyFactory.getInstance("IDEA").generateSecret(new SecretKeySpec(raw, "IDEA"));
            fail("a plain SecretKeySpec read as IDEA");
        } catch (InvalidKeySpecException expected) {
        }
        SecretKeyFactory pbe = SecretKeyFactory.getInstance("PBE", "JCRYPTO");
        // The password key keeps the characters themselves: they come back both through getKeySpec
        // and through translateKey, whose result is cast to the provider's PBEKey.
        SecretKey key = pbe.generateSecret(new PBEKeySpec("secret".toCharArray()));
        assertEquals("PBE", key.getAlgorithm());
        assertArrayEquals("secret".toCharArray(), ((PBEKeySpec) pbe.getKeySpec(key, PBEKeySpec.class)).getPassword());
        assertArrayEquals("secret".toCharArray(), ((PBEKey) pbe.translateKey(key)).getPassword());
        try {
            // A raw-byte SecretKeySpec is no password spec and must be refused.
            pbe.generateSecret(specs[0]);
            fail();
        } catch (InvalidKeySpecException expected) {
        }
        try {
            // AES key specs check the length on construction, so 15 bytes is refused with
            // InvalidKeyException.
            new AESKeySpec(new byte[15], "AES");
            fail();
        } catch (clone.java.security.InvalidKeyException expected) {
        }
    }

    @Test
    public void cipherStreamsOverNullCipherPassBytesThrough() throws Exception {
        // 1000 pseudo-random bytes from a fixed seed, so every run uses the same data.
        byte[] data = new byte[1000];
        new java.util.Random(3).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With no cipher given, the stream uses a NullCipher, so the output must equal the input.
        CipherOutputStream cos = new CipherOutputStream(out);
        // The writes split 600 + 1 + 399 = 1000 bytes across the slice, single-byte and
        // whole-array write paths.
        cos.write(data, 0, 600);
        cos.write(data[600]);
        cos.write(Arrays.copyOfRange(data, 601, 1000));
        cos.close();
        assertArrayEquals(data, out.toByteArray());

        CipherInputStream cis = new CipherInputStream(new ByteArrayInputStream(data), new NullCipher());
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        // The first byte is read singly and the rest in 77-byte chunks; 999 is not a multiple of
        // 77, so the last chunk is partial.
        int b = cis.read();
        in.write(b);
        byte[] buf = new byte[77];
        for (int n; (n = cis.read(buf, 0, buf.length)) > 0;) in.write(buf, 0, n);
        assertArrayEquals(data, in.toByteArray());
    }

    @Test
    public void specsKeepTheirValuesAndSecretKeySpecSerialises() throws Exception {
        byte[] raw = { 1, 2, 3, 4, 5 };
        // Offset 1 and length 5 pick bytes 1 to 5 out of the seven, leaving out both 9s.
        SecretKeySpec spec = new SecretKeySpec(new byte[] { 9, 1, 2, 3, 4, 5, 9 }, 1, 5, "RC4");
        assertEquals("RAW", spec.getFormat());
        assertArrayEquals(raw, spec.getEncoded());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialisation round trip: the copy must keep both the algorithm name and the key
        // bytes.
        new ObjectOutputStream(bytes).writeObject(spec);
        SecretKeySpec back = (SecretKeySpec) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("RC4", back.getAlgorithm());
        assertArrayEquals(raw, back.getEncoded());

        PBEParameterSpec params = new PBEParameterSpec(new byte[] { 7, 7 }, 2048);
        assertEquals(2048, params.getIteration());
        assertArrayEquals(new byte[] { 7, 7 }, params.getSalt());
        assertArrayEquals("pw".toCharArray(), new PBEKeySpec("pw".toCharArray()).getPassword());
    }

    @Test(timeout = 20000)
    public void passwordFromAPBEKeySpecOutlivesTheSpec() throws Exception {
        // The latch is released from the spec's finalize, so the test can tell when the collector
        // has finalized the spec.
        CountDownLatch finalized = new CountDownLatch(1);
        // The spec is never stored, so once getPassword has returned, only the char array stays
        // reachable.
        char[] password = new PBEKeySpec("pw".toCharArray()) {
            protected void finalize() {
                super.finalize();
                finalized.countDown();
            }
        }.getPassword();
        while (!finalized.await(10, TimeUnit.MILLISECONDS)) System.gc();
        // The array handed out before finalization must still hold the password, so whatever the
        // spec does to its own state on finalize must not reach this array.
        assertArrayEquals("pw".toCharArray(), password);
    }
}
