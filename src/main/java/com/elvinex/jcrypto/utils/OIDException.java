package com.elvinex.jcrypto.utils;

/**
 * Thrown for an object identifier that cannot be processed.
 */
public class OIDException extends JCRYPTOException
{
	public OIDException(String msg)
	{
		super(msg);
	}
}
