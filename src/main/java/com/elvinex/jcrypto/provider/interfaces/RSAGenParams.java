package com.elvinex.jcrypto.provider.interfaces;

import java.math.BigInteger;

/**
 * The parameters of RSA key generation.
 */
public interface RSAGenParams
{
	public BigInteger getPublicExponent();
	/**
	 * @return the length of the modulus in bits.
	 */
	public int getModulusLength();
}
