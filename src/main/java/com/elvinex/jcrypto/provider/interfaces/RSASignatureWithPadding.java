package com.elvinex.jcrypto.provider.interfaces;

import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * Selects how a raw RSA signature treats its input.
 */
public interface RSASignatureWithPadding extends AlgorithmParameterSpec
{
	/**
	 * @return "RAW" to sign the input as it is, "X509" to wrap it in a DigestInfo first.
	 */
	public String getPaddingAlgorithm();
}
