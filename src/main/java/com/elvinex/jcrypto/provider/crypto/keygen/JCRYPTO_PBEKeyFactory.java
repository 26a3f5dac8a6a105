/*
 * Maps between password-based keys and PBEKeySpec objects, as a SecretKeyFactorySpi, using only
 * the password from the spec. Each instance runs JCEAuthenticator's self-integrity check in its
 * constructor.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.provider.JCEAuthenticator;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.PBEKeySpec;

public class JCRYPTO_PBEKeyFactory extends SecretKeyFactorySpi {

	public JCRYPTO_PBEKeyFactory() {
		JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(this.getClass());

	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	protected SecretKey engineGenerateSecret(KeySpec keyspec)
			throws InvalidKeySpecException {
		if (keyspec instanceof PBEKeySpec) {
			// Only the password is taken; any salt or iteration count in the spec is not carried
			// into the key.
			return new PBEKey(((PBEKeySpec)keyspec).getPassword());
		} else {
			throw new InvalidKeySpecException("JCRYPTO_PBEKeyFactory::engineGenerateSecret(KeySpec) - only key spec of type PBEKeySpec supported.");
		}
	}

	// lazily resolved key spec class, looked up by name
	static Class cachedPBEKeySpecClass;
	protected KeySpec engineGetKeySpec(SecretKey key, Class keyspecclass)
			throws InvalidKeySpecException {
		try {
			// Both conditions are required: the algorithm name must be "PBE", and the object must
			// be a PBEKey, because its password is read directly.
			if (!"PBE".equals(key.getAlgorithm()) || !(key instanceof PBEKey)) {
				throw new InvalidKeySpecException("Not a PBE key: " + key);
			} else if (keyspecclass == (cachedPBEKeySpecClass != null ? cachedPBEKeySpecClass : (cachedPBEKeySpecClass =
					classForName("javax.crypto.spec.PBEKeySpec")))) {
				// Reached only for the exact PBEKeySpec class; the returned spec holds the
				// password alone.
				return new PBEKeySpec(((PBEKey)key).getPassword());
			} else {
				throw new InvalidKeySpecException("Unsupported key spec: " + keyspecclass.getName());
			}
		} catch (InvalidKeySpecException e) {
			throw e;
		} catch (Exception e) {
			throw new InvalidKeySpecException("Error generating key spec: " + e);
		}
	}

	protected SecretKey engineTranslateKey(SecretKey key)
			throws InvalidKeyException {
		try {
			if (!"PBE".equals(key.getAlgorithm()) || !(key instanceof PBEKey)) {
				// This InvalidKeySpecException is caught just below and rethrown as
				// InvalidKeyException, so callers see the generic message wrapping it.
				throw new InvalidKeySpecException("Not a PBE key: " + key);
			} else {
				// A new PBEKey is built from the same password rather than returning the argument.
				return new PBEKey(((PBEKey)key).getPassword());
			}
		} catch (Exception e) {
			throw new InvalidKeyException("Error generating key spec: " + e);
		}
	}

    
}
