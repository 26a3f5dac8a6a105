package javax.crypto.spec;

import clone.java.security.spec.AlgorithmParameterSpec;

import java.math.BigInteger;

/**
 *  The Diffie-Hellman parameters: the prime modulus p, the base g and, optionally, the length
 *  l in bits of the private value (0 when not given).
 */
public class DHParameterSpec implements AlgorithmParameterSpec {

    private BigInteger p;
    private BigInteger g;
    private int l;

    public DHParameterSpec(BigInteger p, BigInteger g) {
        this(p, g, 0);
    }

    public DHParameterSpec(BigInteger p, BigInteger g, int l) {
        this.p = p;
        this.g = g;
        this.l = l;
    }

    public BigInteger getP() {
        return p;
    }

    public BigInteger getG() {
        return g;
    }

    public int getL() {
        return l;
    }
}
