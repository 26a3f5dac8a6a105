package com.elvinex.jcrypto.provider.spec;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.KeySpec;

/**
 * An AES key: 16, 24 or 32 bytes.
 */
public class AESKeySpec implements KeySpec
{
	private byte[] key;

	public AESKeySpec(byte[] key, String algorithm) throws InvalidKeyException
	{
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32))
			throw new InvalidKeyException("AESKeySpec::AESKeySpec - an AES key has 16, 24 or 32 bytes.");
		this.key = key.clone();
	}

	/**
	 * @return a copy of the key bytes.
	 */
	public byte[] getKey()
	{
		return key.clone();
	}
}
