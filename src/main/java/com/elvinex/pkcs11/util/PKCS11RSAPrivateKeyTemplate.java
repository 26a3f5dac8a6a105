package com.elvinex.pkcs11.util;

import com.elvinex.jcryptoki.Templates.ckTemplate;
import com.elvinex.jcryptoki.ckConstants;

/**
 * The attribute template of the private key of an RSA key pair to be generated on a token.
 * clone() gives an independent copy.
 */
public class PKCS11RSAPrivateKeyTemplate extends ckTemplate
{
	/**
	 * Sets whether the key can be used only after login.
	 * @param isPrivate
	 */
	public void addPrivate(boolean isPrivate)
	{
		addAttribute(ckConstants.CKA_PRIVATE, Boolean.valueOf(isPrivate));
	}

	/**
	 * Sets whether the key's secret values stay on the token.
	 * @param sensitive
	 */
	public void addSensitive(boolean sensitive)
	{
		addAttribute(ckConstants.CKA_SENSITIVE, Boolean.valueOf(sensitive));
	}

	/**
	 * Sets whether the key is kept on the token.
	 * @param token
	 */
	public void addToken(boolean token)
	{
		addAttribute(ckConstants.CKA_TOKEN, Boolean.valueOf(token));
	}
}
