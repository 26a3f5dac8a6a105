/*
 * Checks the provider's DES, triple-DES and RC2 ciphers, each with an 8-byte block, in ECB and CBC
 * mode with and without PKCS#5 padding. The tests cover round trips over several lengths and
 * published known answers, plus an RC2 reference computed with Bouncy Castle. They also check that
 * bad keys, IVs, modes and paddings are refused, and the buffering rules of update, doFinal and
 * short output arrays. The helpers hex, data, concat and encrypt build inputs and ciphers, and
 * every cipher is requested from the provider after init has registered it.
 */
package com.elvinex.jcrypto.provider.crypto.cipher;

import static org.junit.Assert.*;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.JCryptoInit;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.params.RC2Parameters;
import org.junit.BeforeClass;
import org.junit.Test;

public class SymmetricCipherTest {

    /**
     * All three algorithms have 8-byte blocks, which the length arithmetic in the tests depends
     * on.
     */
    private static final String[] ALGS = { "DES", "DESede", "RC2" };

    @BeforeClass
    public static void init() {
        JCryptoInit.init();
    }

    /**
     * Prefixing "10" keeps leading zero bytes: BigInteger would drop them, so the extra 0x10 byte
     * holds their place and is then cut off. For example "00ff" becomes 0x1000ff, bytes {0x10,
     * 0x00, 0xff}, and the result is {0x00, 0xff}; since 0x10 is below 0x80, no sign byte is
     * added.
     */
    static byte[] hex(String s) {
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        return Arrays.copyOfRange(b, 1, b.length);
    }

    private static byte[] data(int n) {
        byte[] b = new byte[n];
        // A fixed pattern i * 7 + 1, so data(n) gives the same bytes on every call and a
        // decryption can be compared with a fresh copy.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + 1);
        return b;
    }

    @Test
    public void encryptThenDecryptInEveryModeAndPadding() throws Exception {
        for (String alg : ALGS) {
            SecretKey key = KeyGenerator.getInstance(alg, "JCRYPTO").generateKey();
            for (String mode : new String[] { "ECB", "CBC" }) {
                for (String pad : new String[] { "PKCS5Padding", "NoPadding" }) {
                    for (int len : new int[] { 0, 7, 8, 9, 100 }) {
                        // Without padding only whole blocks are allowed, so of these lengths only
                        // 0 and 8 are used there.
                        if (pad.equals("NoPadding") && len % 8 != 0) continue;
                        String t = alg + "/" + mode + "/" + pad;
                        Cipher enc = Cipher.getInstance(t, "JCRYPTO");
                        enc.init(Cipher.ENCRYPT_MODE, key);
                        byte[] ct = enc.doFinal(data(len));
                        // With PKCS#5 padding the length rounds up to the next multiple of 8, and
                        // a full block is added when the input is already aligned: 0 and 7 give 8,
                        // 8 and 9 give 16, and 100 gives 104.
                        assertEquals(t, pad.equals("NoPadding") ? len : len / 8 * 8 + 8, ct.length);
                        Cipher dec = Cipher.getInstance(t, "JCRYPTO");
                        if (mode.equals("CBC")) {
                            // The CBC parameters encode as a DER OCTET STRING: tag 4, length 8,
                            // then the 8 IV bytes.
                            assertArrayEquals(concat(new byte[] { 4, 8 }, enc.getIV()), enc.getParameters().getEncoded());
                            dec.init(Cipher.DECRYPT_MODE, key, enc.getParameters());
                        } else {
                            // ECB has no IV, so the cipher reports null and decryption is
                            // initialised without parameters.
                            assertNull(enc.getIV());
                            dec.init(Cipher.DECRYPT_MODE, key);
                        }
                        assertArrayEquals(t + " " + len, data(len), dec.doFinal(ct));
                    }
                }
            }
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static byte[] encrypt(String t, String key, String iv, byte[] plain) throws Exception {
        Cipher c = Cipher.getInstance(t, "JCRYPTO");
        // The key's algorithm is the part before the first '/', or the whole transformation when
        // there is none, as for bare "DES".
        String alg = t.substring(0, t.indexOf('/') < 0 ? t.length() : t.indexOf('/'));
        // A null iv means init without parameters, as ECB needs; otherwise the hex IV is passed.
        if (iv == null) c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(key), alg));
        else c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(key), alg), new IvParameterSpec(hex(iv)));
        return c.doFinal(plain);
    }

    @Test
    public void knownAnswers() throws Exception {
        // FIPS 81 appendix B (ECB) and C (CBC)
        byte[] now = "Now is the time for all ".getBytes("US-ASCII");
        assertArrayEquals(hex("3fa40e8a984d48156a271787ab8883f9893d51ec4b563b53"),
            encrypt("DES/ECB/NoPadding", "0123456789abcdef", null, now));
        assertArrayEquals(hex("e5c7cdde872bf27c43e934008c389c0f683788499a7c05f6"),
            encrypt("DES/CBC/NoPadding", "0123456789abcdef", "1234567890abcdef", now));
        // bare "DES" and "DES//NoPadding" skip engineSetMode: ECB, with PKCS5Padding unless named
        assertArrayEquals(hex("3fa40e8a984d4815"), Arrays.copyOf(encrypt("DES", "0123456789abcdef", null, Arrays.copyOf(now, 8)), 8));
        // 8 input bytes plus a full padding block give 16.
        assertEquals(16, encrypt("DES", "0123456789abcdef", null, Arrays.copyOf(now, 8)).length);
        assertEquals(8, encrypt("DES//NoPadding", "0123456789abcdef", null, Arrays.copyOf(now, 8)).length);
        // NIST SP 800-67 example
        assertArrayEquals(hex("a826fd8ce53b855fcce21c8112256fe668d5c05dd9b6b900"),
            encrypt("DESede/ECB/NoPadding", "0123456789abcdef23456789abcdef01456789abcdef0123", null,
                "The qufck brown fox jump".getBytes("US-ASCII")));
        // RFC 2268: 16-byte key, 128 effective bits
        assertArrayEquals(hex("2269552ab0f85ca6"),
            encrypt("RC2/ECB/NoPadding", "88bca90e90875a7f0f79c384627bafb2", null, new byte[8]));
        // a 5-byte key is RC2 with 40 effective bits, as PKCS#12 uses it
        RC2Engine rc2 = new RC2Engine();
        // Bouncy Castle's RC2Engine with 40 effective bits produces the expected block, and the
        // provider's output for the same 5-byte key must match it.
        rc2.init(true, new RC2Parameters(hex("0102030405"), 40));
        byte[] expected = new byte[8];
        rc2.processBlock(data(8), 0, expected, 0);
        assertArrayEquals(expected, encrypt("RC2/ECB/NoPadding", "0102030405", null, data(8)));
    }

    @Test
    public void wrongKeyOnDecryptGivesBadPadding() throws Exception {
        for (String alg : ALGS) {
            // DESede gets a 24-byte key; DES and RC2 get 8 bytes.
            byte[] k = data(alg.equals("DESede") ? 24 : 8);
            Cipher c = Cipher.getInstance(alg + "/ECB/PKCS5Padding", "JCRYPTO");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, alg));
            // 20 bytes pad to 24, which is three blocks.
            byte[] ct = c.doFinal(data(20));
            // 0x10 flips a real key bit rather than a parity bit, because DES ignores only the low
            // bit of each byte, so the decrypting key really differs.
            k[0] ^= 0x10;
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, alg));
            // With the wrong key the last block decrypts to unrelated bytes, and with these fixed
            // inputs the padding check must fail.
            assertThrows(alg, BadPaddingException.class, () -> c.doFinal(ct));
        }
    }

    @Test
    public void partialBlocksAreRefusedWithoutPadding() throws Exception {
        SecretKeySpec key = new SecretKeySpec(data(8), "DES");
        Cipher enc = Cipher.getInstance("DES/CBC/NoPadding", "JCRYPTO");
        enc.init(Cipher.ENCRYPT_MODE, key);
        // 7 bytes are not a whole block, and there is no padding to fill them.
        assertThrows(IllegalBlockSizeException.class, () -> enc.doFinal(data(7)));
        // decryption wants whole blocks whatever the padding
        Cipher dec = Cipher.getInstance("DES/CBC/PKCS5Padding", "JCRYPTO");
        dec.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
        // 9 is not a multiple of 8, so no ciphertext can have that length.
        assertThrows(IllegalBlockSizeException.class, () -> dec.doFinal(data(9)));
    }

    @Test
    public void updateThenDoFinalEqualsOneDoFinal() throws Exception {
        for (String alg : ALGS) {
            SecretKey key = KeyGenerator.getInstance(alg, "JCRYPTO").generateKey();
            Cipher c = Cipher.getInstance(alg + "/CBC/PKCS5Padding", "JCRYPTO");
            c.init(Cipher.ENCRYPT_MODE, key);
            // The IV made at init is saved so the split runs below can start from the same state.
            IvParameterSpec iv = new IvParameterSpec(c.getIV());
            byte[] whole = c.doFinal(data(100));
            // after doFinal the cipher starts again from the same IV
            assertArrayEquals(whole, c.doFinal(data(100)));
            // ENCRYPT_MODE and DECRYPT_MODE are 1 and 2, so the loop runs once for each direction.
            for (int mode = Cipher.ENCRYPT_MODE; mode <= Cipher.DECRYPT_MODE; mode++) {
                byte[] in = mode == Cipher.ENCRYPT_MODE ? data(100) : whole;
                c.init(mode, key, iv);
                // The input is split into 3, 45 and the rest (52 bytes on encrypt, 56 on decrypt),
                // cutting across block boundaries; the joined pieces must equal the one-shot
                // result.
                byte[] a = c.update(in, 0, 3);
                byte[] b = c.update(in, 3, 45);
                byte[] d = c.doFinal(in, 48, in.length - 48);
                assertArrayEquals(mode == Cipher.ENCRYPT_MODE ? whole : data(100), concat(concat(a, b), d));
            }
        }
    }

    @Test
    public void aShortOutputBufferLosesNoData() throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding", "JCRYPTO");
        SecretKeySpec key = new SecretKeySpec(data(8), "DES");
        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(data(8)));
        // whole is the 24-byte reference: 20 bytes padded to three blocks.
        byte[] whole = c.doFinal(data(20)), out = new byte[24];
        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(data(8)));
        // update can emit two whole blocks, 16 of the 20 bytes; from offset 9 they would end at
        // 25, past the 24-byte array, so the call must throw.
        assertThrows(ShortBufferException.class, () -> c.update(data(20), 0, 20, out, 9));
        // From offset 8 the 16 bytes end exactly at 24, and the 4 leftover bytes stay buffered.
        int n = c.update(data(20), 0, 20, out, 8);
        // The 16 bytes move to the front so the final block can follow them.
        System.arraycopy(out, 8, out, 0, n);
        // The final padded block is 8 bytes; from offset 17 it would end at 25, so this call
        // throws too. Neither failed call may use up buffered input.
        assertThrows(ShortBufferException.class, () -> c.doFinal(out, n + 1));
        // 16 bytes from update plus 8 from doFinal make 24, and those bytes must equal the
        // one-shot result.
        assertEquals(24, n + c.doFinal(out, n));
        assertArrayEquals(whole, out);
        // without padding the output may fill the array exactly
        Cipher raw = Cipher.getInstance("DES/ECB/NoPadding", "JCRYPTO");
        raw.init(Cipher.ENCRYPT_MODE, key);
        // 16 bytes fill the 16-byte output exactly; the input is the first 16 bytes of out.
        assertEquals(16, raw.doFinal(out, 0, 16, new byte[16], 0));
    }

    @Test
    public void badModesPaddingsKeysAndIVsAreRefused() throws Exception {
        // With a mode named, an unknown mode or padding gives NoSuchAlgorithmException; with the
        // mode left empty, an unknown padding gives NoSuchPaddingException.
        assertThrows(NoSuchAlgorithmException.class, () -> Cipher.getInstance("DES/CFB8/NoPadding", "JCRYPTO"));
        assertThrows(NoSuchAlgorithmException.class, () -> Cipher.getInstance("DES/CBC/ISO10126Padding", "JCRYPTO"));
        assertThrows(NoSuchPaddingException.class, () -> Cipher.getInstance("DES//ISO10126Padding", "JCRYPTO"));
        Cipher cbc = Cipher.getInstance("DES/CBC/PKCS5Padding", "JCRYPTO");
        Cipher ecb = Cipher.getInstance("DES/ECB/PKCS5Padding", "JCRYPTO");
        SecretKeySpec key = new SecretKeySpec(data(8), "DES");
        // CBC decryption without IV, a short IV, an IV in ECB
        assertThrows(InvalidKeyException.class, () -> cbc.init(Cipher.DECRYPT_MODE, key));
        // 7 bytes are one short of the DES block.
        assertThrows(InvalidAlgorithmParameterException.class, () -> cbc.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[7])));
        assertThrows(InvalidAlgorithmParameterException.class, () -> ecb.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[8])));
        // Parallel arrays: DES refuses 7 bytes and DESede refuses 16, so two-key triple DES is not
        // accepted. RC2 refuses 0 and 129, while knownAnswers uses RC2 keys of 5 and 16 bytes.
        String[] algs = { "DES", "DESede", "RC2", "RC2" };
        int[] lengths = { 7, 16, 0, 129 };
        for (int i = 0; i < algs.length; i++) {
            Cipher c = Cipher.getInstance(algs[i], "JCRYPTO");
            SecretKeySpec k = new SecretKeySpec(new byte[lengths[i]], algs[i]);
            assertThrows(algs[i] + " " + lengths[i], InvalidKeyException.class, () -> c.init(Cipher.ENCRYPT_MODE, k));
        }
    }
}
