package com.elvinex.pkcs11.provider;

import com.elvinex.jcryptoki.ckSession;

/**
 * An X.509 certificate object on the token: its handle, the session it was found in, and its
 * DER encoding (CKA_VALUE).
 */
public class PKCS11X509Certificate
{
	private ckSession session;
	private long handle;
	private byte[] encoded;

	/**
	 * @param session the session the certificate was found in
	 * @param handle the certificate's object handle on the token
	 * @param encoded the DER encoding of the certificate
	 */
	public PKCS11X509Certificate(ckSession session, long handle, byte[] encoded)
	{
		this.session = session;
		this.handle = handle;
		this.encoded = encoded;
	}

	/** @return the session the certificate was found in. */
	public ckSession getckSession()
	{
		return session;
	}

	/** @return the certificate's object handle on the token. */
	public long getHandle()
	{
		return handle;
	}

	/** @return a copy of the DER encoding of the certificate. */
	public byte[] getEncoded()
	{
		return encoded == null ? null : encoded.clone();
	}
}
