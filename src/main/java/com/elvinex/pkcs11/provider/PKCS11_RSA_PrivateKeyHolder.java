package com.elvinex.pkcs11.provider;

import clone.java.security.PrivateKey;

import com.elvinex.jcryptoki.ckSession;

/**
 * An RSA private key that stays on the token: it names the token object through the session it
 * was found in, and has no encoding.
 */
public class PKCS11_RSA_PrivateKeyHolder implements PrivateKey
{
	private transient ckSession session;
	private long handle;

	/**
	 * @param session the session the key was found in
	 * @param handle the key's object handle on the token
	 */
	public PKCS11_RSA_PrivateKeyHolder(ckSession session, long handle)
	{
		this.session = session;
		this.handle = handle;
	}

	/** @return the session the key was found in. */
	public ckSession getckSession()
	{
		return session;
	}

	/** @return the key's object handle on the token. */
	public long getHandle()
	{
		return handle;
	}

	public String getAlgorithm()
	{
		return "RSA";
	}

	/** @return null: the key does not leave the token. */
	public String getFormat()
	{
		return null;
	}

	/** @return null: the key does not leave the token. */
	public byte[] getEncoded()
	{
		return null;
	}
}
