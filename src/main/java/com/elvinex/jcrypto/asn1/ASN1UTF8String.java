/*
 * Names the UTF8String type; its value is a Java String.
 */
package com.elvinex.jcrypto.asn1;

/**
 * A UTF8String.
 */
public class ASN1UTF8String extends ASN1String
{
	public ASN1UTF8String(String value)
	{
		super(ASN1.UTF8_STRING, value);
	}
}
