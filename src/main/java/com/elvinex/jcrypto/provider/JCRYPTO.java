package com.elvinex.jcrypto.provider;

import clone.java.security.Provider;

/**
 * @class JCRYPTO
 * <p>
 * The JCRYPTO provider: maps each algorithm to the engine class that implements it.
 */
public class JCRYPTO extends Provider
{
	private static final String KEYGEN = "com.elvinex.jcrypto.provider.crypto.keygen.";

	public JCRYPTO()
	{
		super("JCRYPTO", 1.0, "JCRYPTO provider: secret key generators and factories.");

		put("KeyGenerator.Blowfish", KEYGEN + "JCRYPTO_BlowfishKeyGenerator");
		put("KeyGenerator.RC2", KEYGEN + "JCRYPTO_RC2KeyGenerator");
		put("KeyGenerator.RC4", KEYGEN + "JCRYPTO_RC4KeyGenerator");

		put("SecretKeyFactory.Blowfish", KEYGEN + "JCRYPTO_BlowfishKeyFactory");
		put("SecretKeyFactory.RC2", KEYGEN + "JCRYPTO_RC2KeyFactory");
		put("SecretKeyFactory.RC4", KEYGEN + "JCRYPTO_RC4KeyFactory");
		put("SecretKeyFactory.AES", KEYGEN + "JCRYPTO_AESKeyFactory");
		put("SecretKeyFactory.IDEA", KEYGEN + "JCRYPTO_IDEAKeyFactory");
		put("SecretKeyFactory.PBE", KEYGEN + "JCRYPTO_PBEKeyFactory");

		put("Cipher.RSA", "com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_RSACipher");
	}
}
