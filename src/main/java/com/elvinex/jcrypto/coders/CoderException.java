package com.elvinex.jcrypto.coders;

import com.elvinex.jcrypto.utils.JCRYPTOException;

/**
 * Thrown when data cannot be encoded or decoded.
 */
public class CoderException extends JCRYPTOException
{
	public CoderException(String msg)
	{
		super(msg);
	}

	public CoderException(Throwable cause)
	{
		super(cause == null ? null : cause.toString(), cause);
	}
}
