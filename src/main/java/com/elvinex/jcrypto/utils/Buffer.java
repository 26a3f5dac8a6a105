package com.elvinex.jcrypto.utils;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer. A pass phrase given as text is held as its UTF-16BE bytes, two a
 * character, the form the PKCS#12 key derivation reads.
 */
public class Buffer
{
	private ByteArrayOutputStream bytes;

	/**
	 * @param capacity the initial capacity in bytes.
	 */
	public Buffer(int capacity)
	{
		bytes = new ByteArrayOutputStream(capacity);
	}

	/**
	 * @param content the bytes to copy in.
	 */
	public Buffer(byte[] content) throws BufferException
	{
		this(0);
		if (content == null)
			throw new BufferException("Buffer::Buffer - content is null.");
		addToBuf(content);
	}

	/**
	 * @param text the characters to hold as UTF-16BE.
	 */
	public Buffer(char[] text)
	{
		this(text.length * 2);
		for (int i = 0; i < text.length; i++)
		{
			bytes.write(text[i] >> 8);
			bytes.write(text[i]);
		}
	}

	/**
	 * @param text the characters to hold as UTF-16BE.
	 */
	public Buffer(String text)
	{
		this(text.toCharArray());
	}

	/**
	 * Appends a copy of the bytes.
	 */
	public void addToBuf(byte[] content)
	{
		bytes.write(content, 0, content.length);
	}

	/**
	 * @return the number of bytes held.
	 */
	public int size()
	{
		return bytes.size();
	}

	/**
	 * Copies the bytes held into dest, which must have room for them.
	 */
	public void getBuf(byte[] dest)
	{
		byte[] content = bytes.toByteArray();
		System.arraycopy(content, 0, dest, 0, content.length);
	}

	/**
	 * @return a copy of the bytes held.
	 */
	public byte[] getBuf() throws BufferException
	{
		return bytes.toByteArray();
	}
}
