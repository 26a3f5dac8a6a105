package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.AlgorithmParameterGeneratorSpi;
import clone.java.security.AlgorithmParameters;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.mpa.Prime;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.prng.prng;

import java.math.BigInteger;

/**
 * Generates discrete logarithm parameters in the FIPS 186 style: a prime q of 160 bits, a prime
 * p = kq + 1 of the asked size and a base g of order q. Subclasses turn them into their
 * algorithm's parameters.
 */
public abstract class JCRYPTO_PQGParameterGenerator extends AlgorithmParameterGeneratorSpi {

    private int size = 1024;
    private SecureRandom random = prng.DefaultRandom;

    /**
     * @return the name of the AlgorithmParameters to hand back.
     */
    protected abstract String getAlgorithm();

    /**
     * @return the parameter specification of p, q and g.
     */
    protected abstract AlgorithmParameterSpec toSpec(BigInteger p, BigInteger q, BigInteger g);

    /**
     * @param size the length of p in bits, more than 160.
     */
    protected void engineInit(int size, SecureRandom random) {
        this.size = size;
        if (random != null)
            this.random = random;
    }

    protected AlgorithmParameters engineGenerateParameters() {
        try {
            BigInteger q = mpa_num.convertToBigInteger(Prime.generatePrime(160, random));
            BigInteger p;
            do {
                // p = x - (x mod 2q) + 1 is 1 mod 2q, with x of the asked length.
                BigInteger x = new BigInteger(size, random).setBit(size - 1);
                p = x.subtract(x.mod(q.shiftLeft(1))).add(BigInteger.ONE);
            } while (p.bitLength() != size || !Prime.isRabinPrime(mpa_num.convertTompa_num(p)));
            BigInteger exponent = p.subtract(BigInteger.ONE).divide(q);
            BigInteger g;
            int h = 2;
            do
                g = mpa_num.convertToBigInteger(mpa_num.mpa_expm(new mpa_num(h++),
                    mpa_num.convertTompa_num(exponent), mpa_num.convertTompa_num(p)));
            while (g.equals(BigInteger.ONE));
            AlgorithmParameters params = AlgorithmParameters.getInstance(getAlgorithm(), "JCRYPTO");
            params.init(toSpec(p, q, g));
            return params;
        } catch (Exception e) {
            throw new IllegalStateException("JCRYPTO_PQGParameterGenerator::engineGenerateParameters - " + e.getMessage());
        }
    }
}
