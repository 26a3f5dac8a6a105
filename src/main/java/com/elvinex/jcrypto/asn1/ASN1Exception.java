package com.elvinex.jcrypto.asn1;

import com.elvinex.jcrypto.utils.JCRYPTOException;

/**
 * Thrown when an ASN.1 object does not have the structure or value expected.
 */
public class ASN1Exception extends JCRYPTOException
{
	public ASN1Exception(String msg)
	{
		super(msg);
	}

	public ASN1Exception(Throwable cause)
	{
		super(cause == null ? null : cause.toString(), cause);
	}

	public ASN1Exception(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
