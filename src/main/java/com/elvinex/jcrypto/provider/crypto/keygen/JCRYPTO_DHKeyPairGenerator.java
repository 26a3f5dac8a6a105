/*
 * Generates Diffie-Hellman key pairs from a stored DHParameterSpec and random source. One of the
 * initialize methods must run first: the size form asks a DH AlgorithmParameterGenerator for fresh
 * parameters, and the spec form takes given parameters as they are. generateKeyPair then draws a
 * random private value, bounded by the requested private length or else by the modulus length. It
 * derives the public value from g, that private value and p, and wraps both in holder keys sharing
 * the same parameters.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.AlgorithmParameterGenerator;
import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.KeyPair;
import clone.java.security.KeyPairGeneratorSpi;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;

import javax.crypto.spec.DHParameterSpec;

public class JCRYPTO_DHKeyPairGenerator extends KeyPairGeneratorSpi {
    /**
     * Set by both initialize methods, even when they go on to fail.
     */
    private SecureRandom random;

    /**
     * Shared by both keys of every pair generated from it.
     */
    private DHParameterSpec params = null;

    public JCRYPTO_DHKeyPairGenerator() {
    }


    /**
     * On any failure, including a missing initialize, IllegalStateException is thrown.
     */
    public KeyPair generateKeyPair() {

        DHPrivateKeyHolder skey = null;
        DHPublicKeyHolder pkey = null;
        mpa_num priv = new mpa_num(0);

        try {
            mpa_num dhp = mpa_num.convertTompa_num(params.getP());
            mpa_num dhg = mpa_num.convertTompa_num(params.getG());

            // getL() is the requested private-value length in bits; zero means none was given,
            // which selects the modulus-length branch below.
            int genlen = params.getL();
            int modlen = dhp.mpa_bits();

            // Thrown as a plain Exception, which the catch at the end converts into
            // IllegalStateException.
            if (genlen > modlen)
                throw new Exception("Diffie_Hellman::genKeypair() - " +
                        "the desired length of the private key "
                        + genlen + " is greater than the length of" +
                        " the modulus " + modlen);
            // draw random private values until one does not exceed the modulus
            if (genlen == 0) {
                // One byte per full eight modulus bits: a 1024-bit p gives 128 bytes, while a
                // 1023-bit p drops the partial byte and gives 127 bytes.
                byte[] rndbuf = new byte[modlen >>> 3];
                do {
                    random.nextBytes (rndbuf);
                    priv.mpa_make (rndbuf);
                } while (dhp.mpa_lessthan (priv));
            } else {
                // For example, L = 160 gives 20 bytes, and L = 100 gives 13 bytes shifted right to
                // 100 bits.
                byte[] rndbuf = new byte[(genlen + 7) >>> 3];
                do {
                    random.nextBytes (rndbuf);
                    priv.mpa_make (rndbuf);
                    // Discards the surplus low bits so the value has at most genlen bits; with
                    // genlen 160 the shift is (8 - 0) % 8 = 0 and nothing is dropped.
                    priv.mpa_shiftr ((8 - genlen % 8) % 8, false);
                } while (dhp.mpa_lessthan (priv));
            }
            // The public value is g raised to the private value modulo p, the DH public key y.
            mpa_num pub = mpa_num.mpa_expm (dhg, priv, dhp);
            pkey = new DHPublicKeyHolder(pub, params);
            skey = new DHPrivateKeyHolder(priv, params);
        } catch (Exception e) {
            throw new IllegalStateException("JCRYPTO_DHKeyPairGenerator::generateKeyPair - " + e.getMessage());
        }
        // Public key first, private second, the order KeyPair expects.
        return new KeyPair(pkey, skey);
    }


    // lazily resolved parameter spec class, looked up by name
    static Class cachedDHParameterSpecClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * If parameter generation fails, InvalidParameterException is thrown and params keeps its
     * previous value, which is null on first use. The random source is still replaced.
     */
    public void initialize(int size, SecureRandom rand) {
        this.random = rand;
        AlgorithmParameterGenerator apg = null;
        try {
            apg = AlgorithmParameterGenerator.getInstance("DH");
            apg.init(size,rand);
            params = (DHParameterSpec) apg.generateParameters().getParameterSpec(cachedDHParameterSpecClass != null ? cachedDHParameterSpecClass : (cachedDHParameterSpecClass = classForName("javax.crypto.spec.DHParameterSpec")));

        } catch (Exception e) {
            throw new InvalidParameterException("JCRYPTO_DHKeyPairGenerator::initialize - " + e.getMessage());
        }
    }


    public void initialize(AlgorithmParameterSpec genParams, SecureRandom rand) throws InvalidAlgorithmParameterException {
        random = rand;
        if (genParams instanceof DHParameterSpec) {
            params = (DHParameterSpec) genParams;
        } else
            throw new InvalidAlgorithmParameterException("JCRYPTO_DHkeyPairGenerator::initialize(AlgorithmParameterSpec, SecureRandom) -  only AlgorithmParameterSpec of type DHParameterSpec is supported by this method.");
    }
}
