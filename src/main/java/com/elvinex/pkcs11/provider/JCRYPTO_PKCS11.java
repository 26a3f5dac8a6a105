package com.elvinex.pkcs11.provider;

import clone.java.security.Provider;

import com.elvinex.jcryptoki.Exceptions.ckException;
import com.elvinex.jcryptoki.ckToken;
import com.elvinex.pkcs11.provider.session.pkcs11Session;

/**
 * The JCRYPTO_PKCS11 provider: a keystore over the keys and certificates of a PKCS#11 token, and
 * random bytes from it. It opens a session on the token when built and keeps it as the current
 * session, which its engines use.
 */
public class JCRYPTO_PKCS11 extends Provider
{
	private static final String PKG = "com.elvinex.pkcs11.provider.";

	private pkcs11Session currentSession = null;

	public JCRYPTO_PKCS11()
	{
		super("JCRYPTO_PKCS11", 1.0, "JCRYPTO_PKCS11 provider: keystore and random bytes of a PKCS#11 token.");

		put("KeyStore.PKCS11", PKG + "keystore.PKCS11KeyStoreImpl");
		put("SecureRandom.PKCS11", PKG + "prng.JCRYPTO_PKCS11_SecureRandom");

		// A token that refuses the session leaves the provider without a current session; its
		// engines then refuse to start.
		try {
			currentSession = new pkcs11Session(ckToken.getToken().openSession());
		} catch (ckException e) {
			currentSession = null;
		}
	}

	/** @return the session the engines use, or null if none could be opened. */
	public pkcs11Session getCurrentSession()
	{
		return currentSession;
	}
}
