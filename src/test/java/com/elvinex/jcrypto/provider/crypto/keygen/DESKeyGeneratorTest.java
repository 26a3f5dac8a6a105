/*
 * Checks the DES and triple-DES key generators: keys have odd parity, no 8-byte part is weak, and
 * only 56 and 168 bits are accepted. The replay helper feeds chosen bytes through a SecureRandom,
 * so a test can force a weak draw and check that it is replaced.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import static org.junit.Assert.*;

import clone.java.security.InvalidParameterException;
import clone.java.security.SecureRandom;
import clone.java.security.SecureRandomSpi;

import com.elvinex.jcrypto.JCryptoInit;

import java.util.Arrays;
import java.util.LinkedList;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class DESKeyGeneratorTest {

    /**
     * Eight 0x01 bytes form a DES weak key. PLAIN is not weak but has even parity in its first
     * byte (0x12) and its last byte (0xf0); the other six bytes are already odd.
     */
    private static final byte[] WEAK = { 1, 1, 1, 1, 1, 1, 1, 1 };
    private static final byte[] PLAIN = { 0x12, 0x34, 0x57, 0x79, (byte) 0x9b, (byte) 0xbc, (byte) 0xdf, (byte) 0xf0 };

    @BeforeClass
    public static void init() {
        JCryptoInit.init();
    }

    /** A SecureRandom that hands out the given blocks in turn. */
    private static SecureRandom replay(byte[]... blocks) {
        final LinkedList<byte[]> queue = new LinkedList<byte[]>(Arrays.asList(blocks));
        return new SecureRandom(new SecureRandomSpi() {
            protected byte[] engineGenerateSeed(int n) { return new byte[n]; }
            // Each call copies b.length bytes from the next queued block, so every block must be
            // at least as long as the request; an empty queue makes remove throw.
            protected void engineNextBytes(byte[] b) { System.arraycopy(queue.remove(), 0, b, 0, b.length); }
            protected void engineSetSeed(byte[] seed) { }
        }) { };
    }

    @Test
    public void keysHaveOddParityAndAreNeverWeak() throws Exception {
        for (String alg : new String[] { "DES", "DESede" }) {
            KeyGenerator kg = KeyGenerator.getInstance(alg, "JCRYPTO");
            // 56 and 168 count key bits without parity; the encoded keys are 8 and 24 bytes.
            kg.init(alg.equals("DES") ? 56 : 168);
            byte[] last = null;
            for (int n = 0; n < 20; n++) {
                byte[] k = kg.generateKey().getEncoded();
                assertEquals(alg.equals("DES") ? 8 : 24, k.length);
                assertTrue(alg.equals("DES") ? DESKeySpec.isParityAdjusted(k, 0) : DESedeKeySpec.isParityAdjusted(k, 0));
                for (int off = 0; off < k.length; off += 8) assertFalse(DESKeySpec.isWeak(k, off));
                // last is null on the first round, and Arrays.equals treats null as unequal to a
                // key.
                assertFalse(Arrays.equals(last, k));
                last = k;
            }
        }
        // a weak draw is thrown away and drawn again; the kept key gets its parity set
        KeyGenerator des = KeyGenerator.getInstance("DES", "JCRYPTO");
        des.init(replay(WEAK, PLAIN));
        // WEAK is drawn first and rejected. PLAIN is kept with its parity set: 0x12 has two
        // one-bits so it becomes 0x13, 0xf0 has four so it becomes 0xf1, and the other bytes are
        // unchanged.
        assertArrayEquals(new byte[] { 0x13, 0x34, 0x57, 0x79, (byte) 0x9b, (byte) 0xbc, (byte) 0xdf, (byte) 0xf1 },
            des.generateKey().getEncoded());
        KeyGenerator des3 = KeyGenerator.getInstance("DESede", "JCRYPTO");
        des3.init(replay(PLAIN, WEAK, PLAIN, PLAIN, PLAIN, PLAIN));
        byte[] k3 = des3.generateKey().getEncoded();
        // The second 8-byte part came from a draw made after the weak one, so it equals the first
        // part; both come from PLAIN.
        assertArrayEquals(Arrays.copyOf(k3, 8), Arrays.copyOfRange(k3, 8, 16));
        assertFalse(DESKeySpec.isWeak(k3, 8));
    }

    @Test
    public void otherSizesAreRefused() throws Exception {
        String[] algs = { "DES", "DES", "DESede", "DESede" };
        // DES refuses 64 and 40, and DESede refuses 112 and 192, so neither the size that counts
        // parity bits nor two-key triple DES is accepted.
        int[] sizes = { 64, 40, 112, 192 };
        for (int i = 0; i < algs.length; i++) {
            KeyGenerator kg = KeyGenerator.getInstance(algs[i], "JCRYPTO");
            int size = sizes[i];
            assertThrows(algs[i] + " " + size, InvalidParameterException.class, () -> kg.init(size));
        }
    }
}
