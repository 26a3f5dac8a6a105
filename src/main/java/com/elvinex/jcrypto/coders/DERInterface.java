package com.elvinex.jcrypto.coders;

import com.elvinex.jcrypto.asn1.ASN1Exception;

/**
 * An object that can be set from its DER encoding.
 */
public interface DERInterface
{
	/**
	 * Sets this object from its DER encoding.
	 */
	public void fromDER(byte[] encoded) throws ASN1Exception, CoderException;
}
