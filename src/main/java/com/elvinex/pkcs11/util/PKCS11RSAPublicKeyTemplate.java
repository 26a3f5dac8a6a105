package com.elvinex.pkcs11.util;

import com.elvinex.jcryptoki.Templates.ckTemplate;
import com.elvinex.jcryptoki.ckConstants;

/**
 * The attribute template of the public key of an RSA key pair to be generated on a token.
 * clone() gives an independent copy.
 */
public class PKCS11RSAPublicKeyTemplate extends ckTemplate
{
	/**
	 * Sets the modulus length in bits.
	 * @param bits
	 */
	public void addModulusBits(int bits)
	{
		addAttribute(ckConstants.CKA_MODULUS_BITS, Long.valueOf(bits));
	}

	/**
	 * Sets the public exponent, big-endian.
	 * @param exponent
	 */
	public void addPublicExponent(byte[] exponent)
	{
		addAttribute(ckConstants.CKA_PUBLIC_EXPONENT, exponent);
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
