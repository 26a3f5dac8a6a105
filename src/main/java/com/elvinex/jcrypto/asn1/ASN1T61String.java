package com.elvinex.jcrypto.asn1;

/**
 * A T61String (TeletexString), read and written as ISO 8859-1.
 */
public class ASN1T61String extends ASN1String
{
	public ASN1T61String(String value)
	{
		super(ASN1.T61_STRING, value);
	}
}
