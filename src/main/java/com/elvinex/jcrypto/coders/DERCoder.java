package com.elvinex.jcrypto.coders;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Boolean;
import com.elvinex.jcrypto.asn1.ASN1Enumerated;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1String;
import com.elvinex.jcrypto.asn1.ASN1Time;
import com.elvinex.jcrypto.mpa.mpa_num;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Distinguished Encoding Rules. The encoder honours setImplicit and setExplicit and writes an
 * object's kept encoding (getBERBytes) unchanged. Every decoded object keeps its encoding.
 */
public class DERCoder
{
	private DERCoder()
	{
	}

	/**
	 * @return the DER encoding of the object.
	 * @exception CoderException if the object is null or cannot be encoded.
	 */
	public static byte[] encode(ASN1Interface object) throws CoderException
	{
		if (object == null)
			throw new CoderException("DERCoder::encode - there is no object to encode.");
		try
		{
			return encodeObject(object.toASN1Object());
		}
		catch (ASN1Exception e)
		{
			throw new CoderException(e);
		}
	}

	/**
	 * @return the object that the DER data encodes.
	 */
	public static ASN1Object decode(byte[] data) throws CoderException
	{
		return new ASN1Parser(data, false, "DERCoder::decode").decode();
	}

	/**
	 * @return the encoding, as it is in the data, of the component at the index of the
	 *         constructed element that starts the data.
	 */
	public static byte[] getComponent(byte[] data, int index) throws CoderException
	{
		return new ASN1Parser(data, false, "DERCoder::getComponent").component(index);
	}

	/**
	 * @return the contents of an implicitly tagged element read as the universal type.
	 */
	public static ASN1Object decodeImplicit(ASN1Object tagged, int universalTag) throws CoderException
	{
		byte[] b = encode(tagged);
		b[0] = (byte) ((b[0] & ASN1.CONSTRUCTED) | universalTag);
		return decode(b);
	}

	/**
	 * @return the element inside an explicit tag.
	 */
	public static ASN1Object decodeExplicit(ASN1Object tagged) throws CoderException
	{
		byte[] b = encode(tagged);
		if ((b[0] & 0xe0) != (ASN1.CONTEXT_SPECIFIC | ASN1.CONSTRUCTED))
			throw new CoderException("DERCoder::decodeExplicit - the object is not an explicit tag.");
		return new ASN1Parser(b, false, "DERCoder::decodeExplicit").inner();
	}

	private static byte[] encodeObject(ASN1Object o) throws ASN1Exception, CoderException
	{
		byte[] b = o.getBERBytes();
		if (b != null)
			b = b.clone();
		else
		{
			int tag = o.getTagValue();
			b = tlv(tag == ASN1.SEQUENCE || tag == ASN1.SET ? tag | ASN1.CONSTRUCTED : tag, contents(o));
		}
		int n = o.taggedValue();
		if (o.taggedContext() != 0 && (n < 0 || n > 30))
			throw new CoderException("DERCoder::encode - the tag number " + n + " is not supported.");
		if (o.taggedContext() == 1)
			b[0] = (byte) (ASN1.CONTEXT_SPECIFIC | (b[0] & ASN1.CONSTRUCTED) | n);
		else if (o.taggedContext() == 2)
			b = tlv(ASN1.CONTEXT_SPECIFIC | ASN1.CONSTRUCTED | n, b);
		return b;
	}

	private static byte[] contents(ASN1Object o) throws ASN1Exception, CoderException
	{
		int tag = o.getTagValue();
		switch (tag)
		{
			case ASN1.BOOLEAN:
				return new byte[] { (byte) (((ASN1Boolean) o).getValue() ? 0xff : 0) };
			case ASN1.ENUMERATED:
				return BigInteger.valueOf(((ASN1Enumerated) o).getValue()).toByteArray();
			case ASN1.INTEGER:
				return mpa_num.convertToBigInteger(((ASN1Integer) o).getValue()).toByteArray();
			case ASN1.BIT_STRING:
				ASN1BitString bits = (ASN1BitString) o;
				byte[] v = bits.getValue();
				byte[] c = new byte[v.length + 1];
				c[0] = (byte) bits.getUnusedBits();
				System.arraycopy(v, 0, c, 1, v.length);
				return c;
			case ASN1.OCTET_STRING:
				return ((ASN1OctetString) o).getValue();
			case ASN1.NULL:
				return new byte[0];
			case ASN1.OBJECT_IDENTIFIER:
				return oidContents(o.toString());
			case ASN1.UTC_TIME:
			case ASN1.GENERALIZED_TIME:
				return timeText(((ASN1Time) o).getTimeValue(), tag == ASN1.UTC_TIME).getBytes(ASN1Parser.charset(tag));
			case ASN1.SEQUENCE:
			case ASN1.SET:
				ASN1Sequence s = (ASN1Sequence) o;
				byte[][] parts = new byte[s.getNumberOfComponents()][];
				for (int i = 0; i < parts.length; i++)
					parts[i] = encodeObject(s.getComponent(i));
				if (tag == ASN1.SET)
					Arrays.sort(parts, ORDER);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int i = 0; i < parts.length; i++)
					out.write(parts[i], 0, parts[i].length);
				return out.toByteArray();
			default:
				if (o instanceof ASN1String)
					return ((ASN1String) o).getValue().getBytes(ASN1Parser.charset(tag));
				throw new CoderException("DERCoder::encode - an object of tag " + tag + " has no value to encode.");
		}
	}

	/** The DER order of SET components: their encodings compared as unsigned octets. */
	private static final Comparator ORDER = new Comparator()
	{
		public int compare(Object x, Object y)
		{
			byte[] a = (byte[]) x, b = (byte[]) y;
			for (int i = 0; i < a.length && i < b.length; i++)
				if (a[i] != b[i])
					return (a[i] & 0xff) - (b[i] & 0xff);
			return a.length - b.length;
		}
	};

	private static byte[] oidContents(String dotted)
	{
		String[] arcs = dotted.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first two arcs share the first subidentifier, 40 * first + second.
		BigInteger arc = new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1]));
		for (int i = 2; ; i++)
		{
			// Base 128, high bit set on all but the last octet.
			for (int k = Math.max(1, (arc.bitLength() + 6) / 7) - 1; k >= 0; k--)
				out.write(arc.shiftRight(7 * k).intValue() & 0x7f | (k > 0 ? 0x80 : 0));
			if (i == arcs.length)
				return out.toByteArray();
			arc = new BigInteger(arcs[i]);
		}
	}

	/**
	 * @return "YYMMDDhhmmssZ" for a UTCTime, "YYYYMMDDhhmmss[.fff]Z" for a GeneralizedTime, with
	 *         no trailing zeros in the fraction.
	 */
	private static String timeText(Date time, boolean utc)
	{
		SimpleDateFormat f = new SimpleDateFormat(utc ? "yyMMddHHmmss" : "yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = f.format(time);
		int ms = (int) (((time.getTime() % 1000) + 1000) % 1000);
		if (!utc && ms != 0)
			s += "." + String.valueOf(ms + 1000).substring(1).replaceAll("0+$", "");
		return s + "Z";
	}

	/**
	 * @return the identifier octet, the length in the shortest form, then the contents.
	 */
	private static byte[] tlv(int id, byte[] contents)
	{
		int n = contents.length;
		int k = 0;
		if (n >= 0x80)
			for (int m = n; m > 0; m >>>= 8)
				k++;
		byte[] b = new byte[2 + k + n];
		b[0] = (byte) id;
		b[1] = (byte) (k == 0 ? n : 0x80 | k);
		for (int i = 0; i < k; i++)
			b[2 + i] = (byte) (n >>> (8 * (k - 1 - i)));
		System.arraycopy(contents, 0, b, 2 + k, n);
		return b;
	}
}
