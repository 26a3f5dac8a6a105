/*
 * Computes RIPEMD-160 through one bcprov digest object, passing each update straight on to it.
 */
package com.elvinex.jcrypto.provider.crypto.digest;

import clone.java.security.MessageDigestSpi;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

/**
 * The RIPEMD-160 MessageDigest engine, over bcprov's lightweight RIPEMD160Digest (the platform
 * has none).
 */
public class JCRYPTO_RIPEMD160Digest extends MessageDigestSpi
{
    private final RIPEMD160Digest digest = new RIPEMD160Digest();

    protected void engineUpdate(byte input) {
        digest.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    protected byte[] engineDigest() {
        // doFinal writes the 20-byte hash into out and resets the bcprov digest, so the next
        // update begins a new message.
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    protected void engineReset() {
        digest.reset();
    }
}
