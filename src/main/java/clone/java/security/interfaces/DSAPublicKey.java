/*
 * Joins the DSA parameters with the public value y, typed as a public key.
 */
package clone.java.security.interfaces;

import clone.java.security.PublicKey;

import java.math.BigInteger;

/**
 * A DSA public key.
 */
public interface DSAPublicKey extends DSAKey, PublicKey
{
	public BigInteger getY();
}
