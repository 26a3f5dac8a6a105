package com.elvinex.jcrypto.asn1;

/**
 * A PrintableString: letters, digits, space and ' ( ) + , - . / : = ?.
 */
public class ASN1PrintableString extends ASN1String
{
	public ASN1PrintableString(String value)
	{
		super(ASN1.PRINTABLE_STRING, value);
	}
}
