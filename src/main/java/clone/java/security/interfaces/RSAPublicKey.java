/*
 * Pairs the RSA modulus from RSAKey with the public exponent, typed as a public key.
 */
package clone.java.security.interfaces;

import clone.java.security.PublicKey;

import java.math.BigInteger;

/**
 * An RSA public key.
 */
public interface RSAPublicKey extends PublicKey, RSAKey
{
	public BigInteger getPublicExponent();
}
