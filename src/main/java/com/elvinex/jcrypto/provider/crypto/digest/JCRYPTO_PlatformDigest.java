package com.elvinex.jcrypto.provider.crypto.digest;

import clone.java.security.MessageDigestSpi;

/**
 * A MessageDigest engine that hands on to the platform's java.security.MessageDigest of the
 * same name. The nested classes are the engines the provider registers.
 */
public class JCRYPTO_PlatformDigest extends MessageDigestSpi
{
    private final java.security.MessageDigest platform;

    /**
     * @param algorithm the platform's name of the digest
     */
    protected JCRYPTO_PlatformDigest(String algorithm) {
        try {
            platform = java.security.MessageDigest.getInstance(algorithm);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException("JCRYPTO_PlatformDigest::JCRYPTO_PlatformDigest - the platform has no " + algorithm + ".");
        }
    }

    protected void engineUpdate(byte input) {
        platform.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        platform.update(input, offset, len);
    }

    protected byte[] engineDigest() {
        return platform.digest();
    }

    protected void engineReset() {
        platform.reset();
    }

    /** MD2 (RFC 1319). */
    public static class MD2 extends JCRYPTO_PlatformDigest {
        public MD2() { super("MD2"); }
    }

    /** MD5 (RFC 1321). */
    public static class MD5 extends JCRYPTO_PlatformDigest {
        public MD5() { super("MD5"); }
    }

    /** SHA-1 (FIPS 180-4). */
    public static class SHA1 extends JCRYPTO_PlatformDigest {
        public SHA1() { super("SHA-1"); }
    }

    /** SHA-224 (FIPS 180-4). */
    public static class SHA224 extends JCRYPTO_PlatformDigest {
        public SHA224() { super("SHA-224"); }
    }

    /** SHA-256 (FIPS 180-4). */
    public static class SHA256 extends JCRYPTO_PlatformDigest {
        public SHA256() { super("SHA-256"); }
    }
}
