/*
 * Checks the provider's HmacSHA1 against RFC 2202 test cases. It covers use before init, input
 * split over several updates, reuse after doFinal, and a key longer than one block.
 */
package com.elvinex.jcrypto.provider.crypto.mac;

import static org.junit.Assert.*;

import com.elvinex.jcrypto.JCryptoInit;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class HmacSHA1Test {

    private static String hex(byte[] b) {
        // BigInteger(1, b) reads the 20 MAC bytes as unsigned. %040x pads back to 40 hex digits,
        // so a MAC that starts with zero bytes still prints at full length.
        return String.format("%040x", new BigInteger(1, b));
    }

    @Test
    public void hmacSHA1AgainstRFC2202() throws Exception {
        JCryptoInit.init();
        Mac mac = Mac.getInstance("HmacSHA1");
        // Calling update before init must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> mac.update(new byte[1]));
        byte[] k = new byte[20];
        Arrays.fill(k, (byte) 0x0b);
        mac.init(new SecretKeySpec(k, "HmacSHA1"));
        // Feeding "Hi " and then "There" must give the same MAC as the one-call input on the next
        // lines.
        mac.update("Hi ".getBytes("US-ASCII"));
        mac.update("There".getBytes("US-ASCII"));
        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", hex(mac.doFinal()));
        // doFinal starts again under the same key
        mac.update("Hi There".getBytes("US-ASCII"));
        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", hex(mac.doFinal()));
        // test case 6: a key longer than a block is hashed first
        k = new byte[80];
        Arrays.fill(k, (byte) 0xaa);
        mac.init(new SecretKeySpec(k, "HmacSHA1"));
        mac.update("Test Using Larger Than Block-Size Key - Hash Key First".getBytes("US-ASCII"));
        assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112", hex(mac.doFinal()));
    }
}
