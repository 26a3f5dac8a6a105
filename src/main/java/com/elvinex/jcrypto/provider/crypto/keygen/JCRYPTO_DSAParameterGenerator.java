/*
 * Supplies the base generator with the "DSA" name of the AlgorithmParameters it fetches and a
 * DSAParameterSpec built from the generated p, q and g.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.DSAParameterSpec;

import java.math.BigInteger;

/**
 * Generates DSA parameters.
 */
public class JCRYPTO_DSAParameterGenerator extends JCRYPTO_PQGParameterGenerator {

    protected String getAlgorithm() {
        return "DSA";
    }

    protected AlgorithmParameterSpec toSpec(BigInteger p, BigInteger q, BigInteger g) {
        return new DSAParameterSpec(p, q, g);
    }
}
