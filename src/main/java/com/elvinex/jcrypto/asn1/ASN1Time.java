package com.elvinex.jcrypto.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A time: UTCTime or GeneralizedTime.
 */
public abstract class ASN1Time extends ASN1Object
{
	ASN1Time(int tag, Date time)
	{
		super(tag, time);
	}

	public Date getTimeValue()
	{
		return (Date) value;
	}

	/**
	 * @return the time as a UTCTime for the years 1950 to 2049, otherwise as a GeneralizedTime
	 *         (RFC 5280 4.1.2.5).
	 */
	public static ASN1Time getTime(Date time)
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(time);
		int year = c.get(Calendar.YEAR);
		if (year >= 1950 && year <= 2049)
			return new ASN1UTCTime(time);
		return new ASN1GeneralizedTime(time);
	}
}
