package com.elvinex.jcrypto.asn1;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A BIT STRING: whole bytes, of which the last one has a number of unused low bits.
 */
public class ASN1BitString extends ASN1Object
{
	/**
	 * @param value the bits, first bit in the high bit of the first byte.
	 * @param unusedBits the number of unused low bits in the last byte, 0 to 7.
	 */
	public ASN1BitString(byte[] value, int unusedBits)
	{
		// The value is held as the DER contents: the unused-bits octet, then the bytes.
		super(ASN1.BIT_STRING, ByteBuffer.wrap(contents(value, unusedBits)));
	}

	/**
	 * @param bits one boolean a bit, all of them written.
	 */
	public ASN1BitString(boolean[] bits)
	{
		this(pack(bits), (8 - bits.length % 8) % 8);
	}

	private static byte[] contents(byte[] value, int unusedBits)
	{
		byte[] c = new byte[value.length + 1];
		c[0] = (byte) unusedBits;
		System.arraycopy(value, 0, c, 1, value.length);
		return c;
	}

	private static byte[] pack(boolean[] bits)
	{
		byte[] b = new byte[(bits.length + 7) / 8];
		for (int i = 0; i < bits.length; i++)
			if (bits[i])
				b[i / 8] |= 0x80 >> (i % 8);
		return b;
	}

	/**
	 * @return the bytes of the bit string, without the unused-bits count.
	 */
	public byte[] getValue()
	{
		byte[] c = ((ByteBuffer) value).array();
		return Arrays.copyOfRange(c, 1, c.length);
	}

	/**
	 * @return the number of unused low bits in the last byte.
	 */
	public int getUnusedBits()
	{
		return ((ByteBuffer) value).array()[0];
	}
}
