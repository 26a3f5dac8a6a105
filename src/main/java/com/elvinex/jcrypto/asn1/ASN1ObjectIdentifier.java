package com.elvinex.jcrypto.asn1;

import com.elvinex.jcrypto.utils.OIDs;
import java.math.BigInteger;

/**
 * An OBJECT IDENTIFIER, held in its dotted form ("1.2.840.113549.1.1.5").
 */
public class ASN1ObjectIdentifier extends ASN1Object
{
	/**
	 * @param dotted the arcs in decimal, split by dots: at least two, the first 0, 1 or 2 and,
	 *        under 0 and 1, the second below 40.
	 * @exception IllegalArgumentException if the text is not of that form.
	 */
	public ASN1ObjectIdentifier(String dotted)
	{
		super(ASN1.OBJECT_IDENTIFIER, normalize(dotted));
	}

	/**
	 * @return the object identifier of the dotted text.
	 * @exception ASN1Exception if the text is not a dotted object identifier.
	 */
	public static ASN1ObjectIdentifier getInstance(String dotted) throws ASN1Exception
	{
		try
		{
			return new ASN1ObjectIdentifier(dotted);
		}
		catch (IllegalArgumentException e)
		{
			throw new ASN1Exception("ASN1ObjectIdentifier::getInstance - " + e.getMessage());
		}
	}

	private static String normalize(String dotted)
	{
		String[] arcs = dotted.split("\\.", -1);
		boolean valid = arcs.length >= 2;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; valid && i < arcs.length; i++)
		{
			valid = arcs[i].matches("[0-9]+");
			// Leading zeros are dropped, so "1.02" and "1.2" are the same identifier.
			if (valid)
				sb.append(i == 0 ? "" : ".").append(new BigInteger(arcs[i]));
		}
		if (valid)
		{
			int first = new BigInteger(arcs[0]).min(BigInteger.valueOf(3)).intValue();
			valid = first == 2 || first < 2 && new BigInteger(arcs[1]).compareTo(BigInteger.valueOf(40)) < 0;
		}
		if (!valid)
			throw new IllegalArgumentException("\"" + dotted + "\" is not a dotted object identifier.");
		return sb.toString();
	}

	/**
	 * @return the name of the identifier (e.g. "sha1WithRSAEncryption"), or its dotted form when it
	 *         has none.
	 */
	public String getDescription()
	{
		String name = OIDs.getDescription(this);
		return name != null ? name : toString();
	}

	/**
	 * @return the dotted form.
	 */
	public String toString()
	{
		return (String) value;
	}
}
