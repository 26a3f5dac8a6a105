/*
 * Hashes "abc" with each digest name listed, including the alias SHA1, and compares the result
 * with fixed answers, both in one call and fed in pieces after a reset. It also checks that an
 * unsupported name is refused and how MessageDigest.isEqual treats equal, differing and null
 * arrays.
 */
package com.elvinex.jcrypto.provider.crypto.digest;

import static org.junit.Assert.*;

import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.JCryptoInit;

import java.math.BigInteger;

import org.junit.Test;

public class MessageDigestTest {

    private static String hex(byte[] b) {
        // Signum 1 makes the bytes a non-negative number, and the width 2 * length pads with
        // zeros, so a leading 0x0a byte prints as "0a" rather than "a".
        return String.format("%0" + (2 * b.length) + "x", new BigInteger(1, b));
    }

    @Test
    public void eachNameAgainstKnownAnswers() throws Exception {
        JCryptoInit.init();
        String[][] kat = {
            { "MD2", "da853b0d3f88d99b30283a69e6ded6bb" },
            { "MD5", "900150983cd24fb0d6963f7d28e17f72" },
            { "SHA-1", "a9993e364706816aba3e25717850c26c9cd0d89d" },
            { "SHA1", "a9993e364706816aba3e25717850c26c9cd0d89d" },
            { "SHA-224", "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7" },
            { "SHA-256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad" },
            { "RIPEMD-160", "8eb208f7e05d987a9b044a8e98c6b087f15a0bfc" } };
        byte[] abc = "abc".getBytes("US-ASCII");
        for (String[] t : kat) {
            MessageDigest md = MessageDigest.getInstance(t[0]);
            assertEquals(t[0], t[1], hex(md.digest(abc)));
            // in pieces, after a reset and after a digest: the same answer
            md.update(abc);
            md.reset();
            md.update((byte) 'a');
            md.update(abc, 1, 1);
            md.update(new byte[] { 'c' });
            assertEquals(t[0], t[1], hex(md.digest()));
        }
        assertThrows(NoSuchAlgorithmException.class, () -> MessageDigest.getInstance("SHA-512"));
        assertTrue(MessageDigest.isEqual(abc, "abc".getBytes("US-ASCII")));
        assertFalse(MessageDigest.isEqual(abc, new byte[3]));
        // A null array compares as unequal rather than throwing.
        assertFalse(MessageDigest.isEqual(null, abc));
    }
}
