package com.elvinex.pkcs11.provider.dataprovider;

import clone.java.security.InvalidKeyException;

import com.elvinex.jcryptoki.Templates.ckTemplate;
import com.elvinex.jcryptoki.ckConstants;
import com.elvinex.jcryptoki.ckSession;
import com.elvinex.pkcs11.exception.PKCS11Exception;
import com.elvinex.pkcs11.provider.PKCS11_RSA_PrivateKeyHolder;

/**
 * The RSA private keys on the token, found by label or ID through a session. Token errors in the
 * lookups become RuntimeExceptions.
 */
public class KeyProvider extends TokenObjects
{
	/**
	 * @param session the session to reach the token through
	 */
	public KeyProvider(ckSession session)
	{
		super(session);
	}

	ckTemplate kind()
	{
		ckTemplate template = new ckTemplate();
		template.addAttribute(ckConstants.CKA_CLASS, Long.valueOf(ckConstants.CKO_PRIVATE_KEY));
		template.addAttribute(ckConstants.CKA_KEY_TYPE, Long.valueOf(ckConstants.CKK_RSA));
		return template;
	}

	/** @return the labels of the private keys that have one. */
	public String[] getPrivateKeyLabels()
	{
		return labels("getPrivateKeyLabels");
	}

	/** @return the IDs of the private keys that have one. */
	public byte[][] getPrivateKeyIDs()
	{
		return ids("getPrivateKeyIDs");
	}

	/** @return the first private key with this label, or null. */
	public PKCS11_RSA_PrivateKeyHolder getKey(String label)
	{
		return key(first(ckConstants.CKA_LABEL, label, "getKey"));
	}

	/** @return the first private key with this ID, or null. */
	public PKCS11_RSA_PrivateKeyHolder getKey(byte[] id)
	{
		return key(first(ckConstants.CKA_ID, id, "getKey"));
	}

	/**
	 * Removes the key from the token.
	 * @param key a key found through this provider's session
	 */
	public void deletePrivateKey(PKCS11_RSA_PrivateKeyHolder key)
		throws PKCS11Exception, InvalidKeyException
	{
		if (key.getckSession() != session)
			throw new InvalidKeyException("KeyProvider::deletePrivateKey - the key was not found through this session.");
		destroy(key.getHandle(), "deletePrivateKey");
	}

	private PKCS11_RSA_PrivateKeyHolder key(long handle)
	{
		return handle < 0 ? null : new PKCS11_RSA_PrivateKeyHolder(session, handle);
	}
}
