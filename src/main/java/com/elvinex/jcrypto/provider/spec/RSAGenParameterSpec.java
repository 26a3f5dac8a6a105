package com.elvinex.jcrypto.provider.spec;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.provider.interfaces.RSAGenParams;

import java.math.BigInteger;

/**
 * The parameters of RSA key generation: the modulus length in bits and the public exponent.
 */
public class RSAGenParameterSpec implements AlgorithmParameterSpec, RSAGenParams
{
	/** The public exponent F4 = 65537. */
	public static final BigInteger Fermat4 = BigInteger.valueOf(65537);

	private int modulusLength;
	private BigInteger publicExponent;

	public RSAGenParameterSpec(int modulusLength, BigInteger publicExponent)
	{
		this.modulusLength = modulusLength;
		this.publicExponent = publicExponent;
	}

	public int getModulusLength()
	{
		return modulusLength;
	}

	public BigInteger getPublicExponent()
	{
		return publicExponent;
	}
}
