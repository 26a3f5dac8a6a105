/*
 * Holds a boolean as an ASN.1 BOOLEAN, boxed so that ASN1Object equality compares values.
 */
package com.elvinex.jcrypto.asn1;

/**
 * A BOOLEAN.
 */
public class ASN1Boolean extends ASN1Object
{
	public ASN1Boolean(boolean value)
	{
		super(ASN1.BOOLEAN, Boolean.valueOf(value));
	}

	public boolean getValue()
	{
		return ((Boolean) value).booleanValue();
	}
}
