/*
 * Converts between SecretKeySpec and Blowfish secret keys, copying the encoded bytes in both
 * directions; key translation is not offered.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public class JCRYPTO_BlowfishKeyFactory extends SecretKeyFactorySpi {

	public JCRYPTO_BlowfishKeyFactory() {
		// empty constructor
	}
	
	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		if(keySpec instanceof SecretKeySpec) {
			// Any SecretKeySpec is accepted whatever its algorithm, and its bytes are relabelled
			// as Blowfish.
			return new SecretKeySpec(((SecretKeySpec)keySpec).getEncoded(), "Blowfish");
		}else {
			throw new InvalidKeySpecException("Invalid KeySpec");
		}
	}
	
	/**
	 * keySpecClass is ignored: a key whose algorithm is exactly "Blowfish" always comes back as a
	 * SecretKeySpec.
	 */
	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClass) throws InvalidKeySpecException {
		if(!"Blowfish".equals(key.getAlgorithm())) {
			throw new InvalidKeySpecException("Invalid KeySpec");
		}else
			return new SecretKeySpec(key.getEncoded(), key.getAlgorithm());
	}
	
	protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
		throw new InvalidKeyException("not implemented");
	}
}
