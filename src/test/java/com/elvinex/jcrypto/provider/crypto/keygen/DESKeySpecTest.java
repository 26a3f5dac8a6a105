/*
 * Checks the static DES key helpers isWeak and isParityAdjusted, the length rules of DESKeySpec
 * and DESedeKeySpec, and the DES and DESede secret-key factories turning specs into keys and back.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import static org.junit.Assert.*;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;

import com.elvinex.jcrypto.JCryptoInit;

import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.Test;

public class DESKeySpecTest {

    private static byte[] key(String hex) {
        byte[] b = new byte[hex.length() / 2];
        // Two hex digits per byte; an odd trailing digit is ignored because the length is halved
        // with integer division.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void weakKeysParityAndLengths() throws Exception {
        // weak, semi-weak and possibly weak keys repeat a round key, whatever their parity bits
        for (String weak : new String[] { "0101010101010101", "fefefefefefefefe", "1f1f1f1f0e0e0e0e",
                                          "01fe01fe01fe01fe", "1fe01fe00ef10ef1", "1f1f01010e0e0101" }) {
            assertTrue(weak, DESKeySpec.isWeak(key(weak), 0));
            // The same key behind a leading zero byte checks that the offset is used.
            assertTrue(weak, DESKeySpec.isWeak(key("00" + weak), 1));
        }
        // All zeros is weak too, since it differs from 0101010101010101 only in the parity bits.
        assertTrue(DESKeySpec.isWeak(key("0000000000000000"), 0));
        assertFalse(DESKeySpec.isWeak(key("133457799bbcdff1"), 0));

        assertTrue(DESKeySpec.isParityAdjusted(key("133457799bbcdff1"), 0));
        // 0x12 has two one-bits, which is even parity, so the key is not parity adjusted.
        assertFalse(DESKeySpec.isParityAdjusted(key("123457799bbcdff1"), 0));
        // 0x01 has one one-bit and 0xfe has seven, both odd, so all three parts pass; 0xff in the
        // next key has eight, so its third part fails.
        assertTrue(DESedeKeySpec.isParityAdjusted(key("133457799bbcdff1" + "0101010101010101" + "fefefefefefefefe"), 0));
        assertFalse(DESedeKeySpec.isParityAdjusted(key("133457799bbcdff1" + "0101010101010101" + "fefefefefefefeff"), 0));

        // The 8 bytes starting at index 1 of the 10-byte array are taken, leaving out both zero
        // bytes.
        assertArrayEquals(key("133457799bbcdff1"), new DESKeySpec(key("00133457799bbcdff100"), 1, 9).getKey());
        assertThrows(InvalidKeyException.class, () -> new DESKeySpec(new byte[7]));
        assertThrows(InvalidKeyException.class, () -> new DESedeKeySpec(new byte[23]));
        // From offset 1 only 7 of the 8 bytes remain.
        assertThrows(InvalidKeyException.class, () -> DESKeySpec.isWeak(new byte[8], 1));
    }

    @Test
    public void secretKeyFactoryTurnsSpecsIntoKeysAndBack() throws Exception {
        JCryptoInit.init();
        byte[] k24 = key("133457799bbcdff1" + "0123456789abcdef" + "fedcba9876543210");
        SecretKeyFactory des = SecretKeyFactory.getInstance("DES");
        SecretKey key = des.generateSecret(new DESKeySpec(k24));
        assertEquals("DES", key.getAlgorithm());
        // A DES spec built from 24 bytes keeps only the first 8.
        assertArrayEquals(Arrays.copyOf(k24, 8), ((DESKeySpec) des.getKeySpec(key, DESKeySpec.class)).getKey());

        SecretKeyFactory desede = SecretKeyFactory.getInstance("DESede");
        SecretKey key3 = desede.generateSecret(new DESedeKeySpec(k24));
        assertEquals("DESede", key3.getAlgorithm());
        assertArrayEquals(k24, ((DESedeKeySpec) desede.getKeySpec(key3, DESedeKeySpec.class)).getKey());
        // an 8-byte key is no DESede key
        assertThrows(InvalidKeySpecException.class, () -> desede.getKeySpec(key, DESedeKeySpec.class));
    }
}
