package com.elvinex.jcrypto.asn1;

/**
 * An object that can be turned into an ASN.1 object and read back from one.
 */
public interface ASN1Interface
{
	/**
	 * @return the ASN.1 object that represents this object.
	 */
	public ASN1Object toASN1Object() throws ASN1Exception;

	/**
	 * Sets this object from an ASN.1 object.
	 */
	public void fromASN1Object(ASN1Object object) throws ASN1Exception;
}
