/*
 * Encrypts 1000 bytes with DES in CBC mode with PKCS#5 padding through a CipherOutputStream, then
 * decrypts them through a CipherInputStream with the IV the encrypting cipher chose, and checks
 * that the bytes round trip. Writes and reads are split into single-byte and array calls so both
 * stream paths are used.
 */
package com.elvinex.jcrypto.provider.crypto.cipher;

import static org.junit.Assert.*;

import com.elvinex.jcrypto.JCryptoInit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;

public class DESStreamTest {

    @Test
    public void writeThroughDESAndReadBack() throws Exception {
        JCryptoInit.init();
        SecretKey key = KeyGenerator.getInstance("DES", "JCRYPTO").generateKey();
        byte[] plain = new byte[1000];
        // Values i * 31 cut to a byte, so neighbouring bytes differ.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 31);

        Cipher enc = Cipher.getInstance("DES/CBC/PKCS5Padding", "JCRYPTO");
        enc.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        CipherOutputStream out = new CipherOutputStream(sink, enc);
        out.write(plain, 0, 13);
        out.write(plain[13]);
        out.write(plain, 14, plain.length - 14);
        out.close();
        // 1000 bytes are exactly 125 blocks, so PKCS#5 adds a full 8-byte block, giving 1008.
        assertEquals(1008, sink.size());

        Cipher dec = Cipher.getInstance("DES/CBC/PKCS5Padding", "JCRYPTO");
        // No IV was given on encrypt, so the cipher made one; decryption must be given the same
        // IV.
        dec.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(enc.getIV()));
        CipherInputStream in = new CipherInputStream(new ByteArrayInputStream(sink.toByteArray()), dec);
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        back.write(in.read());
        for (int n; (n = in.read(buf)) != -1; ) back.write(buf, 0, n);
        assertArrayEquals(plain, back.toByteArray());
    }
}
