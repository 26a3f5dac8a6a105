package com.elvinex.pkcs11.provider.session;

import com.elvinex.jcryptoki.Exceptions.ckException;
import com.elvinex.jcryptoki.ckSession;
import com.elvinex.pkcs11.exception.PKCS11Exception;
import com.elvinex.pkcs11.provider.dataprovider.CertificateProvider;
import com.elvinex.pkcs11.provider.dataprovider.KeyProvider;

/**
 * A session of the JCRYPTO_PKCS11 provider on the token, with the key and certificate providers
 * that work through it.
 */
public class pkcs11Session
{
	private ckSession session;
	private KeyProvider keyProvider;
	private CertificateProvider certProvider;

	/**
	 * @param session an open session on the token
	 */
	public pkcs11Session(ckSession session)
	{
		this.session = session;
		keyProvider = new KeyProvider(session);
		certProvider = new CertificateProvider(session);
	}

	/** @return the session on the token, or null once closed. */
	public ckSession getckSession()
	{
		return session;
	}

	/** @return the private keys on the token. */
	public KeyProvider getKeyProvider()
	{
		return keyProvider;
	}

	/** @return the certificates on the token. */
	public CertificateProvider getCertProvider()
	{
		return certProvider;
	}

	/**
	 * Closes the session on the token; engines made afterwards find no session.
	 */
	public void close() throws PKCS11Exception
	{
		if (session == null)
			throw new PKCS11Exception("pkcs11Session::close - the session is already closed.");
		try {
			session.close();
		} catch (ckException e) {
			throw new PKCS11Exception("pkcs11Session::close - the token refused: " + e.getMessage() + ".");
		} finally {
			session = null;
		}
	}
}
