package com.elvinex.jcrypto.asn1;

/**
 * A BMPString: UTF-16 big-endian characters.
 */
public class ASN1BMPString extends ASN1String
{
	public ASN1BMPString(String value)
	{
		super(ASN1.BMP_STRING, value);
	}
}
