/*
 * Generates a 512-bit RSA pair and checks PKCS#1 v1.5 encryption both ways. Public-key encryption
 * uses random type 2 padding and private-key encryption uses fixed type 1 padding, and each is
 * undone only with the other key. It also reads through a CipherInputStream built before its
 * cipher was initialised, and checks the size limit of one block.
 */
package com.elvinex.jcrypto.provider.crypto.cipher;

import static org.junit.Assert.*;

import clone.java.security.KeyPair;
import clone.java.security.KeyPairGenerator;

import com.elvinex.jcrypto.JCryptoInit;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;

import org.junit.Test;

public class RSACipherTest {

    @Test(timeout = 20000)
    public void encryptsWithEitherKeyAndDecryptsWithTheOther() throws Exception {
        JCryptoInit.init();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(512);
        KeyPair pair = g.generateKeyPair();
        // The string is 35 bytes. A 512-bit modulus gives 64-byte blocks and PKCS#1 v1.5 padding
        // takes 11 of them, which leaves at most 53 bytes of data.
        byte[] data = "53 bytes at most in a 512-bit block".getBytes();
        Cipher c = Cipher.getInstance("RSA", "JCRYPTO");

        c.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] sealed = c.doFinal(data);
        assertEquals(64, sealed.length);
        assertFalse("type 2 padding is random", Arrays.equals(sealed, c.doFinal(data)));
        c.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(data, c.doFinal(sealed));
        // A stream made before init, while the block size is still 0, reads through the cipher
        Cipher d = Cipher.getInstance("RSA", "JCRYPTO");
        CipherInputStream in = new CipherInputStream(new ByteArrayInputStream(sealed), d);
        d.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] read = new byte[100];
        // The whole 64-byte block decrypts in one read to the 35 data bytes.
        assertEquals(data.length, in.read(read));
        assertArrayEquals(data, Arrays.copyOf(read, data.length));

        c.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        byte[] signed = c.doFinal(data);
        assertArrayEquals("type 1 padding is fixed", signed, c.doFinal(data));
        c.init(Cipher.DECRYPT_MODE, pair.getPublic());
        assertArrayEquals(data, c.doFinal(signed));

        // A block of the other type, or too much data, is refused
        try {
            // The cipher is still in decrypt mode with the public key, so sealed is checked as a
            // type 1 block and must fail with BadPaddingException.
            c.doFinal(sealed);
            fail("a type 2 block decrypted with the public key");
        } catch (BadPaddingException expected) {
        }
        c.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        try {
            // 54 is one more than the 53-byte limit worked out above.
            c.doFinal(new byte[54]);
            fail("54 bytes fit no 512-bit block");
        } catch (IllegalBlockSizeException expected) {
        }
    }
}
