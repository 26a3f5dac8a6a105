/*
 * Converts between AESKeySpec and SecretKeySpec keys labelled AES; key translation is not offered.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.provider.spec.AESKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public class JCRYPTO_AESKeyFactory extends SecretKeyFactorySpi {

	public JCRYPTO_AESKeyFactory() {
		// empty constructor
	}
	
	/**
	 * Only AESKeySpec is accepted. Its key bytes are wrapped with the algorithm name AES, and no
	 * length check happens here.
	 */
	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		if(keySpec instanceof AESKeySpec) {
			return new SecretKeySpec(((AESKeySpec)keySpec).getKey(), "AES");
		}else {
			throw new InvalidKeySpecException("Invalid KeySpec");
		}
	}
	
	/**
	 * The requested keySpecClass is not consulted. Any key whose algorithm is exactly "AES",
	 * compared case-sensitively, comes back as an AESKeySpec.
	 */
	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClass) throws InvalidKeySpecException {
		if(!"AES".equals(key.getAlgorithm())) {
			throw new InvalidKeySpecException("Invalid KeySpec");
		}else {
			try {
				return new AESKeySpec(key.getEncoded(), key.getAlgorithm());
			} catch (InvalidKeyException e) {
				// AESKeySpec's InvalidKeyException is rethrown as InvalidKeySpecException carrying
				// its message, to match the exception this method declares.
				throw new InvalidKeySpecException("JCRYPTO_AESKeyFactory::engineGetKeySpec - " + e.getMessage());
			}
		}
	}
	
	protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
		throw new InvalidKeyException("not implemented");
	}
}
