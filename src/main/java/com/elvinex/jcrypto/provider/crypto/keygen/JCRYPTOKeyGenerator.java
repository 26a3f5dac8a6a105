/*
 * Base for the symmetric key generators: it fills strength random bytes from rand and wraps them
 * as a SecretKeySpec named by algorithm. Subclasses set strength and may swap rand or override key
 * generation.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.SecureRandom;

import com.elvinex.jcrypto.prng.prng;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class JCRYPTOKeyGenerator extends KeyGeneratorSpi {
    private String   algorithm;
    /**
     * Key length in bytes, not bits; it is the array size used in engineGenerateKey.
     */
    protected int    strength;
    protected SecureRandom rand = prng.DefaultRandom;

    protected JCRYPTOKeyGenerator(String algorithm) {
        this.algorithm = algorithm;
    }

    protected SecretKey engineGenerateKey() {
        byte[]    inb;

        inb = new byte[this.strength];
        this.rand.nextBytes(inb);

        SecretKeySpec    ks;
        try {
            ks = new SecretKeySpec(inb, algorithm);
        } catch (Exception e) {
            // Unthrowable, but we are forced to catch and handle this exception
            // anyway
            System.out.println("Unthrowable - " + e.getMessage());
            return null;
        }

        return ks;
    }

    protected void engineInit(SecureRandom rand) {
        // Passes keysize 0, so the subclass's engineInit(int, SecureRandom) decides what a missing
        // size means.
        engineInit(0, rand);
    }
}
