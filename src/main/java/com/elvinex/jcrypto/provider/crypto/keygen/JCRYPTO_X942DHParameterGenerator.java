/*
 * Hands the base generator the "X942DH" name and adds j = (p-1)/q to p, q and g; with q = 11 and p
 * = 23, j is 2.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;

import java.math.BigInteger;

/**
 * Generates X9.42 Diffie-Hellman parameters: p, q, g and j = (p-1)/q.
 */
public class JCRYPTO_X942DHParameterGenerator extends JCRYPTO_PQGParameterGenerator {

    protected String getAlgorithm() {
        return "X942DH";
    }

    protected AlgorithmParameterSpec toSpec(BigInteger p, BigInteger q, BigInteger g) {
        return new X942DHParameterSpec(p, q, g, p.subtract(BigInteger.ONE).divide(q));
    }
}
