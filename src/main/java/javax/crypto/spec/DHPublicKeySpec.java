package javax.crypto.spec;

import clone.java.security.spec.KeySpec;

import java.math.BigInteger;

/**
 *  A Diffie-Hellman public key: the public value y with the prime p and the base g.
 */
public class DHPublicKeySpec implements KeySpec {

    private BigInteger y;
    private BigInteger p;
    private BigInteger g;

    public DHPublicKeySpec(BigInteger y, BigInteger p, BigInteger g) {
        this.y = y;
        this.p = p;
        this.g = g;
    }

    public BigInteger getY() {
        return y;
    }

    public BigInteger getP() {
        return p;
    }

    public BigInteger getG() {
        return g;
    }
}
