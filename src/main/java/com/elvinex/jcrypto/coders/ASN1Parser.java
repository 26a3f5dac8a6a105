/*
 * Turns DER or BER bytes into ASN.1 objects by walking element headers over one shared byte array.
 * Each public entry point first calls header on the element at offset 0, which returns four
 * offsets into the data. decode then builds an object for the element and recurses into SEQUENCE
 * and SET components. Contents are read through primitive, string and text, and each built object
 * keeps a copy of its own encoding. The ber flag set at construction decides whether indefinite
 * lengths, constructed strings and loose BOOLEANs are accepted, and every error message starts
 * with the caller name.
 */
package com.elvinex.jcrypto.coders;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1BMPString;
import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Boolean;
import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Enumerated;
import com.elvinex.jcrypto.asn1.ASN1GeneralizedTime;
import com.elvinex.jcrypto.asn1.ASN1IA5String;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1PrintableString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Set;
import com.elvinex.jcrypto.asn1.ASN1T61String;
import com.elvinex.jcrypto.asn1.ASN1UTCTime;
import com.elvinex.jcrypto.asn1.ASN1UTF8String;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Reads elements from DER or BER data. Tag numbers above 30 (several identifier octets) are not
 * supported. DER data must use definite lengths and primitive strings.
 */
final class ASN1Parser
{
	private final byte[] data;
	/**
	 * When true, indefinite lengths, constructed strings and any nonzero BOOLEAN octet are
	 * accepted.
	 */
	private final boolean ber;
	/** "Class::method", the start of every error message. */
	private final String caller;

	ASN1Parser(byte[] data, boolean ber, String caller) throws CoderException
	{
		this.data = data;
		this.ber = ber;
		this.caller = caller;
		// Null is rejected here, so later methods can index data without a check.
		if (data == null)
			throw error("there is no data");
	}

	/**
	 * @return the character set of a string type, null for other types.
	 */
	static Charset charset(int tag)
	{
		// Times map to US-ASCII because their text is digits, '.' and 'Z'; text is only reached
		// for tags that have a character set here.
		switch (tag)
		{
			case ASN1.UTF8_STRING:
				return Charset.forName("UTF-8");
			case ASN1.PRINTABLE_STRING:
			case ASN1.IA5_STRING:
			case ASN1.UTC_TIME:
			case ASN1.GENERALIZED_TIME:
				return Charset.forName("US-ASCII");
			case ASN1.T61_STRING:
				return Charset.forName("ISO-8859-1");
			case ASN1.BMP_STRING:
				return Charset.forName("UTF-16BE");
			default:
				return null;
		}
	}

	/**
	 * @return the element that is the whole data.
	 */
	ASN1Object decode() throws CoderException
	{
		int[] h = header(0, data.length);
		// Trailing bytes are rejected: for 30 00 05 00, the element ends at 2 while the data has 4
		// bytes.
		if (h[3] != data.length)
			throw error("data follows the end of the element");
		return decode(0, h);
	}

	/**
	 * @return the encoding of the component at the index in the element that starts the data.
	 */
	byte[] component(int index) throws CoderException
	{
		int[] h = header(0, data.length);
		if ((h[0] & ASN1.CONSTRUCTED) == 0)
			throw error("the element has no components");
		// Children are walked one header at a time, bounded by the parent's contents; bytes after
		// the outer element are not checked here.
		for (int p = h[1], i = 0; p < h[2]; i++)
		{
			int[] c = header(p, h[2]);
			if (i == index)
				return Arrays.copyOfRange(data, p, c[3]);
			p = c[3];
		}
		throw error("there is no component " + index);
	}

	/**
	 * @return the single element inside the element that is the whole data.
	 */
	ASN1Object inner() throws CoderException
	{
		int[] h = header(0, data.length);
		// The outer element must fill the data, be constructed and be non-empty.
		if (h[3] != data.length || h[1] == h[2] || (h[0] & ASN1.CONSTRUCTED) == 0)
			throw error("the tag does not hold an element");
		int[] c = header(h[1], h[2]);
		if (c[3] != h[2])
			throw error("the tag holds more than one element");
		return decode(h[1], c);
	}

	/**
	 * @return {identifier octet, start of the contents, end of the contents, end of the element}
	 *         of the element at pos, which must end by limit.
	 */
	private int[] header(int pos, int limit) throws CoderException
	{
		// Every element needs at least an identifier octet and a length octet.
		if (limit - pos < 2)
			throw error("the data ends inside an element");
		int id = data[pos] & 0xff;
		// Low five bits all set mark the multi-octet tag form.
		if ((id & 0x1f) == 0x1f)
			throw error("tag numbers above 30 are not supported");
		int length = data[pos + 1] & 0xff;
		int start = pos + 2;
		// Example: for 30 80 02 01 05 00 00 the scan skips the INTEGER ending at 5, finds 00 00
		// there and returns {0x30, 2, 5, 7}; with no terminator, header eventually throws.
		if (length == 0x80)
		{
			if (!ber)
				throw error("an indefinite length is not DER");
			if ((id & ASN1.CONSTRUCTED) == 0)
				throw error("a primitive element has an indefinite length");
			// The contents run to the end-of-contents octets 00 00 that follow the last element.
			for (int p = start; ; p = header(p, limit)[3])
				if (limit - p >= 2 && data[p] == 0 && data[p + 1] == 0)
					return new int[] { id, start, p, p + 2 };
		}
		if (length > 0x80)
		{
			// Long form: the low bits count the length octets, so 82 01 00 gives n = 2 and length
			// 256.
			int n = length & 0x7f;
			if (n > 4 || limit - start < n)
				throw error("the length is malformed");
			length = 0;
			for (int i = 0; i < n; i++)
				length = (length << 8) | (data[start++] & 0xff);
		}
		// Four length octets can overflow into a negative int, and that is caught here as well.
		if (length < 0 || length > limit - start)
			throw error("the length runs past the end of the data");
		// For a definite length, the contents end where the element ends.
		return new int[] { id, start, start + length, start + length };
	}

	private ASN1Object decode(int pos, int[] h) throws CoderException
	{
		int id = h[0];
		ASN1Object o;
		// Context-specific elements are returned early as their raw encoding, so setBERBytes below
		// is not applied to them.
		if ((id & 0xc0) == ASN1.CONTEXT_SPECIFIC)
			return new ASN1ContextSpecific(Arrays.copyOfRange(data, pos, h[3]));
		// Application and private classes become a plain ASN1Object holding only its encoding.
		if ((id & 0xc0) != 0)
			o = new ASN1Object();
		else switch (id & 0x1f)
		{
			case ASN1.SEQUENCE:
			case ASN1.SET:
				if ((id & ASN1.CONSTRUCTED) == 0)
					throw error("a SEQUENCE or SET is primitive");
				ASN1Sequence s = (id & 0x1f) == ASN1.SET ? new ASN1Set() : new ASN1Sequence();
				for (int p = h[1]; p < h[2]; )
				{
					int[] c = header(p, h[2]);
					s.addComponent(decode(p, c));
					p = c[3];
				}
				o = s;
				break;
			case ASN1.INTEGER:
				byte[] i = primitive(h);
				if (i.length == 0)
					throw error("an INTEGER is empty");
				// BigInteger reads two's complement, so the contents FF decode as -1.
				o = new ASN1Integer(new BigInteger(i));
				break;
			case ASN1.BOOLEAN:
				byte[] t = primitive(h);
				// `&&` binds tighter than `||`, so only DER rejects values other than 00 and FF.
				if (t.length != 1 || !ber && t[0] != 0 && t[0] != -1)
					throw error("a BOOLEAN is malformed");
				o = new ASN1Boolean(t[0] != 0);
				break;
			case ASN1.ENUMERATED:
				byte[] e = primitive(h);
				// At most four octets keeps the value within an int.
				if (e.length == 0 || e.length > 4)
					throw error("an ENUMERATED is empty or too long");
				o = new ASN1Enumerated(new BigInteger(e).intValue());
				break;
			case ASN1.BIT_STRING:
				byte[] b = string(h);
				// The first octet counts unused bits (0 to 7); a string with no data octets must
				// have 0.
				if (b.length == 0 || (b[0] & 0xff) > 7 || b.length == 1 && b[0] != 0)
					throw error("the unused bits of a BIT STRING are wrong");
				o = new ASN1BitString(Arrays.copyOfRange(b, 1, b.length), b[0]);
				break;
			case ASN1.OCTET_STRING:
				o = new ASN1OctetString(string(h));
				break;
			case ASN1.NULL:
				if (primitive(h).length != 0)
					throw error("a NULL has contents");
				o = new ASN1Null();
				break;
			case ASN1.OBJECT_IDENTIFIER:
				o = new ASN1ObjectIdentifier(dotted(primitive(h)));
				break;
			case ASN1.UTC_TIME:
				o = new ASN1UTCTime(time(text(h), true));
				break;
			case ASN1.GENERALIZED_TIME:
				o = new ASN1GeneralizedTime(time(text(h), false));
				break;
			case ASN1.UTF8_STRING:
				o = new ASN1UTF8String(text(h));
				break;
			case ASN1.PRINTABLE_STRING:
				o = new ASN1PrintableString(text(h));
				break;
			case ASN1.T61_STRING:
				o = new ASN1T61String(text(h));
				break;
			case ASN1.IA5_STRING:
				o = new ASN1IA5String(text(h));
				break;
			case ASN1.BMP_STRING:
				o = new ASN1BMPString(text(h));
				break;
			default:
				// Types not modelled here are kept as their encoding.
				o = new ASN1Object();
		}
		// The copy covers the whole element, header included.
		o.setBERBytes(Arrays.copyOfRange(data, pos, h[3]));
		return o;
	}

	private byte[] primitive(int[] h) throws CoderException
	{
		if ((h[0] & ASN1.CONSTRUCTED) != 0)
			throw error("an element of type " + (h[0] & 0x1f) + " is constructed");
		return Arrays.copyOfRange(data, h[1], h[2]);
	}

	/**
	 * @return the contents of a string type; the segments of a constructed (BER) string joined,
	 *         with, for a BIT STRING, the unused-bits count of the last segment first.
	 */
	private byte[] string(int[] h) throws CoderException
	{
		// A primitive string is just its contents; only BER may split a string into segments.
		if ((h[0] & ASN1.CONSTRUCTED) == 0)
			return Arrays.copyOfRange(data, h[1], h[2]);
		if (!ber)
			throw error("a constructed string is not DER");
		boolean bits = (h[0] & 0x1f) == ASN1.BIT_STRING;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int unused = 0;
		for (int p = h[1]; p < h[2]; )
		{
			int[] c = header(p, h[2]);
			// Each segment must be a universal element of the same type number, in either form;
			// string(c) recurses, so nested segments are flattened.
			if ((c[0] & ~ASN1.CONSTRUCTED) != (h[0] & 0x1f))
				throw error("a segment of a constructed string has another type");
			byte[] segment = string(c);
			if (bits && segment.length == 0)
				throw error("a segment of a BIT STRING is empty");
			int skip = bits ? 1 : 0;
			// For a BIT STRING, each segment's unused-bits octet is dropped and only the last one
			// is kept: segments 00 AA and 04 B0 give 04 AA B0.
			if (bits)
				unused = segment[0];
			out.write(segment, skip, segment.length - skip);
			p = c[3];
		}
		if (!bits)
			return out.toByteArray();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(unused);
		b.write(out.toByteArray(), 0, out.size());
		return b.toByteArray();
	}

	private String text(int[] h) throws CoderException
	{
		return new String(string(h), charset(h[0] & 0x1f));
	}

	private String dotted(byte[] c) throws CoderException
	{
		// A final octet with the continuation bit set means the last subidentifier is cut off.
		if (c.length == 0 || (c[c.length - 1] & 0x80) != 0)
			throw error("an OBJECT IDENTIFIER is malformed");
		StringBuffer sb = new StringBuffer();
		BigInteger arc = BigInteger.ZERO;
		for (int i = 0; i < c.length; i++)
		{
			// Each octet adds seven bits; a clear top bit ends the subidentifier.
			arc = arc.shiftLeft(7).or(BigInteger.valueOf(c[i] & 0x7f));
			if ((c[i] & 0x80) != 0)
				continue;
			if (sb.length() == 0)
			{
				// The first subidentifier holds the first two arcs, as 40 * first + second.
				int first = arc.min(BigInteger.valueOf(80)).intValue() / 40;
				sb.append(first).append('.').append(arc.subtract(BigInteger.valueOf(40 * first)));
			}
			else
				sb.append('.').append(arc);
			arc = BigInteger.ZERO;
		}
		return sb.toString();
	}

	/**
	 * @return the time of a UTCTime "YYMMDDhhmmssZ" or a GeneralizedTime
	 *         "YYYYMMDDhhmmss[.fff]Z".
	 */
	private Date time(String s, boolean utc) throws CoderException
	{
		int y = utc ? 2 : 4;
		// Seconds and a trailing Z are required; no offsets are accepted.
		if (!s.matches(utc ? "[0-9]{12}Z" : "[0-9]{14}(\\.[0-9]+)?Z"))
			throw error("the time \"" + s + "\" is malformed");
		int year = Integer.parseInt(s.substring(0, y));
		if (utc)
			year += year < 50 ? 2000 : 1900;
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// A non-lenient calendar makes getTime throw on fields such as month 13 instead of rolling
		// them over.
		c.setLenient(false);
		// Clearing resets milliseconds, which set does not touch.
		c.clear();
		c.set(year, Integer.parseInt(s.substring(y, y + 2)) - 1, Integer.parseInt(s.substring(y + 2, y + 4)),
			Integer.parseInt(s.substring(y + 4, y + 6)), Integer.parseInt(s.substring(y + 6, y + 8)),
			Integer.parseInt(s.substring(y + 8, y + 10)));
		// The fraction follows the '.' at index y + 10; it is padded and cut to three digits, so
		// ".5Z" gives 500 ms and ".123456Z" gives 123 ms.
		if (s.length() > y + 11)
			c.set(GregorianCalendar.MILLISECOND, Integer.parseInt((s.substring(y + 11, s.length() - 1) + "00").substring(0, 3)));
		try
		{
			return c.getTime();
		}
		catch (IllegalArgumentException e)
		{
			throw error("the time \"" + s + "\" is out of range");
		}
	}

	private CoderException error(String what)
	{
		// Messages read, for example, "DERCoder::decode - an INTEGER is empty."
		return new CoderException(caller + " - " + what + ".");
	}
}
