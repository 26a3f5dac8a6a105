package com.elvinex.jcrypto.provider.crypto.mac;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import javax.crypto.MacSpi;

/**
 * HMAC (RFC 2104) over the provider's SHA-1, registered as "HmacSHA1"; the nested SHA256 is
 * HMAC over SHA-256, registered as "HmacSHA256".
 */
public class JCRYPTO_HmacSHA1 extends MacSpi {
    private static final int BLOCK = 64;

    private final MessageDigest digest;
    // the key, hashed if longer than a block and padded with zeros to a block
    private byte[] k0;

    public JCRYPTO_HmacSHA1() {
        this("SHA-1");
    }

    /**
     * @param algorithm the MessageDigest name of the hash, one with 64-byte blocks
     */
    protected JCRYPTO_HmacSHA1(String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("JCRYPTO_HmacSHA1::JCRYPTO_HmacSHA1 - " + e.getMessage());
        }
    }

    protected void engineInit(Key key) throws InvalidKeyException {
        byte[] k = key == null ? null : key.getEncoded();
        if (k == null) {
            throw new InvalidKeyException("JCRYPTO_HmacSHA1::engineInit - no key material.");
        }
        digest.reset();
        if (k.length > BLOCK) k = digest.digest(k);
        k0 = new byte[BLOCK];
        System.arraycopy(k, 0, k0, 0, k.length);
        start();
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    protected byte[] engineDoFinal() {
        byte[] inner = digest.digest();
        for (int i = 0; i < BLOCK; i++) digest.update((byte) (k0[i] ^ 0x5c));
        byte[] mac = digest.digest(inner);
        start();
        return mac;
    }

    // begins the inner hash: H(K0 ^ ipad || ...
    private void start() {
        for (int i = 0; i < BLOCK; i++) digest.update((byte) (k0[i] ^ 0x36));
    }

    /** HMAC over SHA-256 (RFC 4231). */
    public static class SHA256 extends JCRYPTO_HmacSHA1 {
        public SHA256() { super("SHA-256"); }
    }
}
