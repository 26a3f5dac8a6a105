package com.elvinex.jcrypto.asn1;

import com.elvinex.jcrypto.mpa.mpa_num;
import java.math.BigInteger;

/**
 * An INTEGER.
 */
public class ASN1Integer extends ASN1Object
{
	public ASN1Integer(BigInteger value)
	{
		super(ASN1.INTEGER, value);
	}

	public ASN1Integer(int value)
	{
		this(BigInteger.valueOf(value));
	}

	public ASN1Integer(mpa_num value)
	{
		this(mpa_num.convertToBigInteger(value));
	}

	/**
	 * @return a new mpa_num holding the value.
	 */
	public mpa_num getValue()
	{
		return mpa_num.convertTompa_num((BigInteger) value);
	}

	/**
	 * @return the low 32 bits of the value.
	 */
	public int getIntValue()
	{
		return ((BigInteger) value).intValue();
	}

	/**
	 * @return the value in decimal.
	 */
	public String toString()
	{
		return value.toString();
	}
}
