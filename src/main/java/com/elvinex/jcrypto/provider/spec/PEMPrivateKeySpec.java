package com.elvinex.jcrypto.provider.spec;

import clone.java.security.PrivateKey;
import clone.java.security.spec.KeySpec;

/**
 * A private key already read from a PEM file.
 */
public class PEMPrivateKeySpec implements KeySpec
{
	private PrivateKey privateKey;

	public PEMPrivateKeySpec(PrivateKey privateKey)
	{
		this.privateKey = privateKey;
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}
}
