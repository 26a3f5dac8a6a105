package com.elvinex.jcrypto.asn1;

/**
 * An IA5String: ASCII characters.
 */
public class ASN1IA5String extends ASN1String
{
	public ASN1IA5String(String value)
	{
		super(ASN1.IA5_STRING, value);
	}
}
