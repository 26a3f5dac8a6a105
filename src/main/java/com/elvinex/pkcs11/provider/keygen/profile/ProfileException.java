package com.elvinex.pkcs11.provider.keygen.profile;

/**
 * Thrown when a key generation spec cannot be configured for an intended key usage.
 */
public class ProfileException extends Exception
{
	public ProfileException(String msg)
	{
		super(msg);
	}
}
