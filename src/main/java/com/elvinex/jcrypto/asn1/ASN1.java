package com.elvinex.jcrypto.asn1;

/**
 * The ASN.1 tag numbers of the universal types this package models, and the bits of an
 * identifier octet.
 */
public class ASN1
{
	public static final int BOOLEAN = 1;
	public static final int INTEGER = 2;
	public static final int BIT_STRING = 3;
	public static final int OCTET_STRING = 4;
	public static final int NULL = 5;
	public static final int OBJECT_IDENTIFIER = 6;
	public static final int ENUMERATED = 10;
	public static final int UTF8_STRING = 12;
	public static final int SEQUENCE = 16;
	public static final int SET = 17;
	public static final int PRINTABLE_STRING = 19;
	public static final int T61_STRING = 20;
	public static final int IA5_STRING = 22;
	public static final int UTC_TIME = 23;
	public static final int GENERALIZED_TIME = 24;
	public static final int BMP_STRING = 30;

	/** The constructed bit of an identifier octet. */
	public static final int CONSTRUCTED = 0x20;
	/** The class bits of a context-specific identifier octet. */
	public static final int CONTEXT_SPECIFIC = 0x80;

	private ASN1()
	{
	}
}
