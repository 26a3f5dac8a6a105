package com.elvinex.jcrypto.provider.spec;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 * The X9.42 Diffie-Hellman parameters: p, the subprime q, g and the cofactor j = (p-1)/q, which
 * may be null.
 */
public class X942DHParameterSpec extends DHParameterSpec
{
	private BigInteger q;
	private BigInteger j;

	public X942DHParameterSpec(BigInteger p, BigInteger q, BigInteger g, BigInteger j)
	{
		super(p, g);
		this.q = q;
		this.j = j;
	}

	public BigInteger getQ()
	{
		return q;
	}

	public BigInteger getJ()
	{
		return j;
	}
}
