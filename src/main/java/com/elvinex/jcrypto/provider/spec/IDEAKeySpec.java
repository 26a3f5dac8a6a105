/*
 * Builds a SecretKeySpec that accepts only a 16-byte IDEA key, checking the length before the
 * superclass takes the bytes.
 */
package com.elvinex.jcrypto.provider.spec;

import clone.java.security.InvalidKeyException;

import javax.crypto.spec.SecretKeySpec;

/**
 * An IDEA key: 16 bytes.
 */
public class IDEAKeySpec extends SecretKeySpec
{
	public IDEAKeySpec(byte[] key, String algorithm) throws InvalidKeyException
	{
		// The check runs inside the super call because no statement may come before it.
		super(check(key), algorithm);
	}

	private static byte[] check(byte[] key) throws InvalidKeyException
	{
		if (key == null || key.length != 16)
			throw new InvalidKeyException("IDEAKeySpec::IDEAKeySpec - an IDEA key has 16 bytes.");
		return key;
	}

	/**
	 * @return a copy of the key bytes.
	 */
	public byte[] getKey()
	{
		return getEncoded();
	}
}
