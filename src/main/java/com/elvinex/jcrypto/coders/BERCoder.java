package com.elvinex.jcrypto.coders;

import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;

/**
 * The Basic Encoding Rules. Decoding accepts indefinite lengths and constructed strings; every
 * decoded object keeps its encoding (ASN1Object.getBERBytes).
 */
public class BERCoder
{
	private BERCoder()
	{
	}

	/**
	 * @return the encoding of the object; DER, which is BER.
	 */
	public static byte[] encode(ASN1Interface object) throws CoderException
	{
		return DERCoder.encode(object);
	}

	/**
	 * @return the object that the data encodes in BER.
	 */
	public static ASN1Object decode(byte[] data) throws CoderException
	{
		return new ASN1Parser(data, true, "BERCoder::decode").decode();
	}
}
