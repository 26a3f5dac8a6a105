// Stands in for the native PKCS#11 binding: com.elvinex.jcryptoki talks to a hardware token that
// this machine lacks, so stubs/ holds a software token in memory in its place.
package com.elvinex.jcryptoki.Exceptions;

/**
 * A PKCS#11 call that the token refused; the message is the CKR_ return value.
 */
public class ckException extends Exception
{
	public ckException(String msg)
	{
		super(msg);
	}
}
