package com.elvinex.pkcs11.provider.prng;

import clone.java.security.SecureRandomSpi;
import clone.java.security.Security;

import com.elvinex.jcryptoki.Exceptions.ckException;
import com.elvinex.jcryptoki.ckSession;
import com.elvinex.pkcs11.provider.JCRYPTO_PKCS11;
import com.elvinex.pkcs11.provider.session.pkcs11Session;

/**
 * Random bytes come from the ckSession of the provider's session that is current at construction.
 * Later session changes are not seen.
 */
public class JCRYPTO_PKCS11_SecureRandom extends SecureRandomSpi {
	private ckSession session = null;
	private JCRYPTO_PKCS11 provider = null;
	private pkcs11Session currentSession = null;

	public JCRYPTO_PKCS11_SecureRandom() throws InstantiationException {
		try {
			provider = (JCRYPTO_PKCS11) Security.getProvider("JCRYPTO_PKCS11");
			currentSession = provider.getCurrentSession();
			session = currentSession.getckSession();
			// Rejecting a null session here lets the engine methods use it without a check. Every
			// failure becomes an InstantiationException carrying only the message.
			if (session==null)
				throw new NullPointerException("null session encountered");
		} catch (Exception e) {
			throw new InstantiationException(e.getMessage());
		}
	}

	/**
	* @param numBytes the number of bytes
	* @return the seed bits as an array of bytes
	*/
	public byte[] engineGenerateSeed(int numBytes) {
		try {
			// Token errors become unchecked RuntimeExceptions that keep only the message, since
			// the SPI methods declare no checked exceptions.
			return (session.generateRandom(numBytes));
		} catch (ckException cke) {
			throw new RuntimeException(cke.getMessage());
		}
	}

	/**
	* @param buffer the buffer in which to place the needed random bytes
	*/
	public void engineNextBytes(byte[] buffer) {
		try {
			System.arraycopy(session.generateRandom(buffer.length),
				0,
				buffer,
				0,
				buffer.length);
		} catch (ckException cke) {
			throw new RuntimeException(cke.getMessage());
		}
	}

	/**
	* @param seed the seed bytes for the PRNG
	*/
	public void engineSetSeed(byte[] seed) {
		try {
			session.seedRandom(seed);
		} catch (ckException cke) {
			throw new RuntimeException(cke.getMessage());
		}
	}
}
