package com.elvinex.jcrypto.asn1;

/**
 * The NULL value.
 */
public class ASN1Null extends ASN1Object
{
	public ASN1Null()
	{
		super(ASN1.NULL, null);
	}
}
