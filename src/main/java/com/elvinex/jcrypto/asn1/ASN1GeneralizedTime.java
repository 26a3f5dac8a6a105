package com.elvinex.jcrypto.asn1;

import java.util.Date;

/**
 * A GeneralizedTime: four-digit years, to the millisecond.
 */
public class ASN1GeneralizedTime extends ASN1Time
{
	public ASN1GeneralizedTime(Date time)
	{
		super(ASN1.GENERALIZED_TIME, time);
	}
}
