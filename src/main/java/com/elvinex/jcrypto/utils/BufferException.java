package com.elvinex.jcrypto.utils;

/**
 * Thrown by a Buffer on a failure.
 */
public class BufferException extends Exception
{
	public BufferException(String msg)
	{
		super(msg);
	}
}
