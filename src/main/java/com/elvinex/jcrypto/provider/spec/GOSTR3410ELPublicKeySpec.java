package com.elvinex.jcrypto.provider.spec;

import clone.java.security.spec.KeySpec;

/**
 * A GOST R 34.10 public key as its raw bytes.
 */
public class GOSTR3410ELPublicKeySpec implements KeySpec
{
	private byte[] keyBytes;

	public GOSTR3410ELPublicKeySpec(byte[] keyBytes)
	{
		this.keyBytes = keyBytes.clone();
	}

	public byte[] getKeyBytes()
	{
		return keyBytes.clone();
	}
}
