package com.elvinex.jcrypto.mpa;

import com.elvinex.jcrypto.utils.JCRYPTOException;

/**
 * Thrown by the multi-precision arithmetic on a math error.
 */
public class MPAException extends JCRYPTOException
{
	public MPAException(String msg)
	{
		super(msg);
	}
}
