package com.elvinex.jcrypto.provider.spec;

import clone.java.security.spec.KeySpec;

import java.math.BigInteger;

/**
 * An X9.42 Diffie-Hellman private key: x with the parameters p, q, g and j.
 */
public class X942DHPrivateKeySpec implements KeySpec
{
	private BigInteger x;
	private X942DHParameterSpec params;

	public X942DHPrivateKeySpec(BigInteger x, BigInteger p, BigInteger q, BigInteger g, BigInteger j)
	{
		this.x = x;
		this.params = new X942DHParameterSpec(p, q, g, j);
	}

	public BigInteger getX()
	{
		return x;
	}

	public BigInteger getP()
	{
		return params.getP();
	}

	public BigInteger getQ()
	{
		return params.getQ();
	}

	public BigInteger getG()
	{
		return params.getG();
	}

	public BigInteger getJ()
	{
		return params.getJ();
	}
}
