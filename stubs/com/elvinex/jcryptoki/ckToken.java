// Stands in for the native PKCS#11 binding: com.elvinex.jcryptoki talks to a hardware token that
// this machine lacks, so stubs/ holds a software token in memory in its place.
package com.elvinex.jcryptoki;

import com.elvinex.jcryptoki.Exceptions.ckException;
import com.elvinex.jcryptoki.Templates.ckTemplate;

import java.util.LinkedHashMap;

/**
 * The token in the slot: its objects, kept as attribute templates under their handles, and its
 * random number generator. Every session opened on it sees the same objects.
 */
public class ckToken
{
	private static final ckToken token = new ckToken();

	/** handle (Long) to the object's attributes (ckTemplate), in creation order */
	final LinkedHashMap objects = new LinkedHashMap();
	final java.security.SecureRandom random = new java.security.SecureRandom();
	private long nextHandle = 1;

	private ckToken() {}

	/** @return the token in the slot. */
	public static ckToken getToken()
	{
		return token;
	}

	/** Opens a session on the token (C_OpenSession). */
	public ckSession openSession() throws ckException
	{
		return new ckSession(this);
	}

	synchronized long add(ckTemplate object)
	{
		long handle = nextHandle++;
		objects.put(Long.valueOf(handle), object);
		return handle;
	}
}
