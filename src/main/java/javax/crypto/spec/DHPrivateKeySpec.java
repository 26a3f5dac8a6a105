package javax.crypto.spec;

import clone.java.security.spec.KeySpec;

import java.math.BigInteger;

/**
 *  A Diffie-Hellman private key: the private value x with the prime p and the base g.
 */
public class DHPrivateKeySpec implements KeySpec {

    private BigInteger x;
    private BigInteger p;
    private BigInteger g;

    public DHPrivateKeySpec(BigInteger x, BigInteger p, BigInteger g) {
        this.x = x;
        this.p = p;
        this.g = g;
    }

    public BigInteger getX() {
        return x;
    }

    public BigInteger getP() {
        return p;
    }

    public BigInteger getG() {
        return g;
    }
}
