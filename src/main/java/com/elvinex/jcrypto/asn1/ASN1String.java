package com.elvinex.jcrypto.asn1;

/**
 * A character string; each string type is a subclass.
 */
public abstract class ASN1String extends ASN1Object
{
	ASN1String(int tag, String value)
	{
		super(tag, value);
	}

	public String getValue()
	{
		return (String) value;
	}
}
