package com.elvinex.pkcs11.exception;

import clone.java.security.GeneralSecurityException;

/**
 * Thrown when the token refuses an operation of the JCRYPTO_PKCS11 provider.
 */
public class PKCS11Exception extends GeneralSecurityException
{
	public PKCS11Exception(String msg)
	{
		super(msg);
	}
}
