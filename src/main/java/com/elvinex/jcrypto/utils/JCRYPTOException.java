package com.elvinex.jcrypto.utils;

import clone.java.security.GeneralSecurityException;

/**
 * The general exception of the JCRYPTO provider.
 */
public class JCRYPTOException extends GeneralSecurityException
{
	public JCRYPTOException(String msg)
	{
		super(msg);
	}

	public JCRYPTOException(String msg, Throwable cause)
	{
		super(msg);
		initCause(cause);
	}
}
