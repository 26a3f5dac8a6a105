/*
 * Adds the private value x to the DSA parameters, typed as a private key.
 */
package clone.java.security.interfaces;

import clone.java.security.PrivateKey;

import java.math.BigInteger;

/**
 * A DSA private key.
 */
public interface DSAPrivateKey extends DSAKey, PrivateKey
{
	public BigInteger getX();
}
