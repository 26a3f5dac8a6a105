package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 * Generates Diffie-Hellman parameters: p and g, with g of prime order q.
 */
public class JCRYPTO_DHParameterGenerator extends JCRYPTO_PQGParameterGenerator {

    protected String getAlgorithm() {
        return "DH";
    }

    protected AlgorithmParameterSpec toSpec(BigInteger p, BigInteger q, BigInteger g) {
        return new DHParameterSpec(p, g);
    }
}
