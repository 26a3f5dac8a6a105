package com.elvinex.jcrypto.asn1;

import java.util.Date;

/**
 * A UTCTime: two-digit years, 50 to 99 for 1950 to 1999 and 00 to 49 for 2000 to 2049, to the
 * second.
 */
public class ASN1UTCTime extends ASN1Time
{
	public ASN1UTCTime(Date time)
	{
		super(ASN1.UTC_TIME, time);
	}
}
