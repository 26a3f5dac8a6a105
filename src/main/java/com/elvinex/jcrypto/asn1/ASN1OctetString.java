package com.elvinex.jcrypto.asn1;

import java.nio.ByteBuffer;

/**
 * An OCTET STRING.
 */
public class ASN1OctetString extends ASN1Object
{
	public ASN1OctetString(byte[] value)
	{
		super(ASN1.OCTET_STRING, ByteBuffer.wrap(value));
	}

	/**
	 * @return the octets; a constructed BER encoding gives its segments joined.
	 */
	public byte[] getValue()
	{
		return ((ByteBuffer) value).array();
	}
}
