package com.elvinex.jcrypto.provider.interfaces;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;

/**
 * Names the digest algorithm whose value a raw RSA signature wraps in a DigestInfo.
 */
public interface NullwithRSASignatureParams extends AlgorithmParameterSpec
{
	public AlgorithmIdentifier getDigestAlgorithm();
}
