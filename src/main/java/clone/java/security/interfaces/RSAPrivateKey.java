/*
 * Pairs the RSA modulus from RSAKey with the private exponent, typed as a private key.
 */
package clone.java.security.interfaces;

import clone.java.security.PrivateKey;

import java.math.BigInteger;

/**
 * An RSA private key.
 */
public interface RSAPrivateKey extends PrivateKey, RSAKey
{
	public BigInteger getPrivateExponent();
}
