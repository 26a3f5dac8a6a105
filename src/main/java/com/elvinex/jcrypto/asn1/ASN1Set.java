package com.elvinex.jcrypto.asn1;

/**
 * A SET (or SET OF). DER writes its components in the order of their encodings.
 */
public class ASN1Set extends ASN1Sequence
{
	public ASN1Set()
	{
		super(ASN1.SET);
	}
}
