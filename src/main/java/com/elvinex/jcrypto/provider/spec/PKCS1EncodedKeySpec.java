package com.elvinex.jcrypto.provider.spec;

import clone.java.security.spec.EncodedKeySpec;

/**
 * An RSA key encoded as a PKCS#1 RSAPublicKey or RSAPrivateKey.
 */
public class PKCS1EncodedKeySpec extends EncodedKeySpec
{
	public PKCS1EncodedKeySpec(byte[] encodedKey)
	{
		super(encodedKey);
	}

	public String getFormat()
	{
		return "PKCS#1";
	}
}
