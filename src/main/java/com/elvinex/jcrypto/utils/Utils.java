package com.elvinex.jcrypto.utils;

import java.util.Arrays;
import java.util.Date;

/**
 * Static helpers on arrays, bytes and text.
 */
public class Utils
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private Utils()
	{
	}

	/**
	 * Sets DES odd parity on every byte: the low bit of each is the parity bit.
	 */
	public static void setParity(byte[] key)
	{
		for (int i = 0; i < key.length; i++)
		{
			int b = key[i] & 0xfe;
			key[i] = (byte) ((Integer.bitCount(b) % 2 == 0) ? b | 1 : b);
		}
	}

	public static boolean cmpByteArrays(byte[] a, byte[] b)
	{
		return Arrays.equals(a, b);
	}

	public static boolean cmpIntArrays(int[] a, int[] b)
	{
		return Arrays.equals(a, b);
	}

	public static boolean cmpBooleanArrays(boolean[] a, boolean[] b)
	{
		return Arrays.equals(a, b);
	}

	/**
	 * @return the characters of the text as bytes, one a character (ISO 8859-1).
	 */
	public static byte[] toBytes(String text)
	{
		try
		{
			return text.getBytes("ISO-8859-1");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException("Utils::toBytes - ISO-8859-1 is missing.");
		}
	}

	/**
	 * @return the bytes as upper-case hex digits, two a byte, "" for null.
	 */
	public static String toHexString(byte[] bytes)
	{
		if (bytes == null)
			return "";
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
			sb.append(HEX[(bytes[i] >> 4) & 0xf]).append(HEX[bytes[i] & 0xf]);
		return sb.toString();
	}

	/**
	 * @return the bytes as hex pairs split by colons, e.g. "0A:FF".
	 */
	public static String toByteString(byte[] bytes)
	{
		String hex = toHexString(bytes);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hex.length(); i += 2)
			sb.append(i == 0 ? "" : ":").append(hex, i, i + 2);
		return sb.toString();
	}

	/**
	 * @return the low 32 bits of the value as 4 big-endian bytes.
	 */
	public static byte[] toNetworkBytes(long value)
	{
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/**
	 * @return the date as text, "null" for none.
	 */
	public static String dateToString(Date date)
	{
		return String.valueOf(date);
	}
}
