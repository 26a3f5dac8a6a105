/*
 * Generates DSA key pairs from a stored DSAParameterSpec and random source. An initialize call
 * must come first: the size form asks a DSA AlgorithmParameterGenerator for new p, q and g, and
 * the spec form takes given parameters as they are. generateKeyPair draws random bytes and reduces
 * them modulo q into the private value x. It derives the public value from g, x and p, and both
 * keys share the same parameters.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.AlgorithmParameterGenerator;
import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.KeyPair;
import clone.java.security.KeyPairGeneratorSpi;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.DSAParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;

import java.math.BigInteger;

public class JCRYPTO_DSAKeyPairGenerator extends KeyPairGeneratorSpi {

    public static final int QLENGTH = 160;
    private int strength;
    /**
     * Replaced by both initialize methods, even when they then throw.
     */
    private SecureRandom random;
    private DSAParameterSpec params = null;

    public JCRYPTO_DSAKeyPairGenerator() {
    }

    /**
     * Any failure, including a missing initialize, throws IllegalStateException.
     */
    public KeyPair generateKeyPair() {
        new mpa_num(0);
        mpa_num g = null;
        mpa_num p = null;
        DSAPrivateKeyHolder skey = null;
        DSAPublicKeyHolder pkey = null;
        try {
            g = mpa_num.convertTompa_num(params.getG());
            p = mpa_num.convertTompa_num(params.getP());
            BigInteger q = params.getQ();
            // twice the length of q in random bytes, reduced mod q
            byte[] bytes = new byte[(q.toByteArray().length - 1) * 2];
            random.nextBytes(bytes);
            mpa_num x = new mpa_num(bytes);
            // x ends up in the range 0 to q - 1.
            x = mpa_num.mpa_mod(x, mpa_num.convertTompa_num(q));
            // The public value y is g raised to x modulo p.
            mpa_num keyValueY = mpa_num.mpa_expm(g, x, p);
            skey = new DSAPrivateKeyHolder(x, params);
            pkey = new DSAPublicKeyHolder(keyValueY, params);
            

            // Public key first, private second, as KeyPair expects.
            return new KeyPair(pkey, skey);
        } catch (Exception e) {
            throw new IllegalStateException("JCRYPTO_DSAKeyPairGenerator::generateKeyPair - " + e.getMessage());
        }
    }

    // lazily resolved parameter spec class, looked up by name
    static Class cachedDSAParameterSpecClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * The size is handed to the DSA parameter generator. On failure, InvalidParameterException is
     * thrown and params keeps its earlier value, which is null the first time.
     */
    public void initialize(int size, SecureRandom rand) {
        // Recorded here; the same size is also handed to the parameter generator below.
        strength = size;
        this.random = rand;
        AlgorithmParameterGenerator apg = null;
        try {
            apg = AlgorithmParameterGenerator.getInstance("DSA");
            apg.init(size, rand);
            params = (DSAParameterSpec) apg.generateParameters().getParameterSpec(cachedDSAParameterSpecClass != null ? cachedDSAParameterSpecClass : (cachedDSAParameterSpecClass =
                    classForName("clone.java.security.spec.DSAParameterSpec")));
        } catch (Exception e) {
            throw new InvalidParameterException("JCRYPTO_DSAKeyPairGenerator::initialize - " + e.getMessage());
        }
    }

    public void initialize(AlgorithmParameterSpec algparamspec, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        // The random source is replaced before the spec type is checked, so a rejected spec still
        // changes it while params stays as before.
        this.random = random;
        if (algparamspec instanceof DSAParameterSpec) {
            params = (DSAParameterSpec) algparamspec;
        } else
            throw new InvalidAlgorithmParameterException("JCRYPTO_DSAkeyPairGenerator::initialize(AlgorithmParameterSpec, SecureRandom) -  only AlgorithmParameterSpec of type DSAParameterSpec is supported by this method.");
    }
}
