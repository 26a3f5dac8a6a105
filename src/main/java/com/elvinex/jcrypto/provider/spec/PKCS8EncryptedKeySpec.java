package com.elvinex.jcrypto.provider.spec;

import clone.java.security.spec.KeySpec;

/**
 * A private key as a DER EncryptedPrivateKeyInfo, with the pass phrase that opens it.
 */
public class PKCS8EncryptedKeySpec implements KeySpec
{
	private byte[] encoded;
	private char[] passphrase;

	/**
	 * Both arrays are copied.
	 */
	public PKCS8EncryptedKeySpec(byte[] encoded, char[] passphrase)
	{
		this.encoded = encoded.clone();
		this.passphrase = passphrase.clone();
	}

	public byte[] getEncoded()
	{
		return encoded.clone();
	}

	public char[] getPassphrase()
	{
		return passphrase.clone();
	}
}
