package com.elvinex.jcrypto.provider.crypto.keygen;

import javax.crypto.SecretKey;

/**
 * A password-based key: it holds only the password, algorithm "PBE".
 */
public class PBEKey implements SecretKey
{
	private char[] password;

	public PBEKey(char[] password)
	{
		this.password = password.clone();
	}

	/**
	 * @return a copy of the password.
	 */
	public char[] getPassword()
	{
		return password.clone();
	}

	public String getAlgorithm()
	{
		return "PBE";
	}

	public String getFormat()
	{
		return "RAW";
	}

	/**
	 * @return the password's characters as bytes, one a character.
	 */
	public byte[] getEncoded()
	{
		byte[] encoded = new byte[password.length];
		for (int i = 0; i < password.length; i++)
			encoded[i] = (byte) password[i];
		return encoded;
	}
}
