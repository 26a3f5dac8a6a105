/*
 * Wraps a byte array so it can act as a map key or set member, compared and hashed by content.
 */
package com.elvinex.jcrypto.utils;

import java.util.Arrays;

/**
 * A byte array compared and hashed by its content.
 */
public class ByteArray
{
	/**
	 * Held by reference, not copied, so changing its content or calling replace changes equals and
	 * hashCode.
	 */
	private byte[] bytes;

	public ByteArray()
	{
	}

	public ByteArray(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public void replace(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	public boolean equals(Object o)
	{
		return o instanceof ByteArray && Arrays.equals(bytes, ((ByteArray) o).bytes);
	}

	public int hashCode()
	{
		return Arrays.hashCode(bytes);
	}
}
