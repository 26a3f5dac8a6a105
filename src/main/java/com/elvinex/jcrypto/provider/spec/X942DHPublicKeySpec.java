package com.elvinex.jcrypto.provider.spec;

import clone.java.security.spec.KeySpec;

import java.math.BigInteger;

/**
 * An X9.42 Diffie-Hellman public key: y with the parameters p, q, g and j.
 */
public class X942DHPublicKeySpec implements KeySpec
{
	private BigInteger y;
	private X942DHParameterSpec params;

	public X942DHPublicKeySpec(BigInteger y, BigInteger p, BigInteger q, BigInteger g, BigInteger j)
	{
		this.y = y;
		this.params = new X942DHParameterSpec(p, q, g, j);
	}

	public BigInteger getY()
	{
		return y;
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
