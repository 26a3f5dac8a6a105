package com.elvinex.jcrypto.provider.spec;

import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * Asks for a private key encrypted as PKCS#8: the pass phrase and the dotted OID of the PBE scheme.
 */
public class PKCS8EncryptedParameterSpec implements AlgorithmParameterSpec
{
	private char[] passphrase;
	private String algorithm;

	/**
	 * The pass phrase is copied.
	 */
	public PKCS8EncryptedParameterSpec(char[] passphrase, String algorithm)
	{
		this.passphrase = passphrase.clone();
		this.algorithm = algorithm;
	}

	/**
	 * @return a copy of the pass phrase.
	 */
	public char[] getPassphrase()
	{
		return passphrase.clone();
	}

	public String getAlgorithm()
	{
		return algorithm;
	}
}
