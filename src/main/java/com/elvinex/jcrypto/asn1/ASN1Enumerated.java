/*
 * Holds an int as an ASN.1 ENUMERATED, boxed as Integer so that ASN1Object equality and hashing
 * compare by value.
 */
package com.elvinex.jcrypto.asn1;

/**
 * An ENUMERATED value.
 */
public class ASN1Enumerated extends ASN1Object
{
	public ASN1Enumerated(int value)
	{
		super(ASN1.ENUMERATED, Integer.valueOf(value));
	}

	public int getValue()
	{
		return ((Integer) value).intValue();
	}
}
