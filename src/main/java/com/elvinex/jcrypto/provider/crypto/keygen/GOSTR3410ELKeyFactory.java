/*
 * Builds GOST R 34.10 EL public keys from GOSTR3410ELPublicKeySpec bytes, and turns
 * GOSTR3410ELPublicKeyImpl keys back into that spec, so both sides carry the same raw encoded
 * bytes. Generating private keys and translating keys always fail with an exception.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.KeyFactorySpi;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.provider.spec.GOSTR3410ELPublicKeySpec;

public class GOSTR3410ELKeyFactory extends KeyFactorySpi
{
	private KeySpec          keySpec    = null;

	public GOSTR3410ELKeyFactory()
	{
	}


	/**
	 * Every private key spec is rejected, whatever its type.
	 */
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException
	{
		throw new InvalidKeySpecException("GOST_R3410EL Private Keys not suported"); 
	}


	protected PublicKey engineGeneratePublic(KeySpec keySpec)
		throws InvalidKeySpecException
	{
		// consider passing the parameters for GostR to support different curves
		if (keySpec instanceof GOSTR3410ELPublicKeySpec)
		{
			GOSTR3410ELPublicKeySpec gostR3410ELPublicKeySpec = (GOSTR3410ELPublicKeySpec)keySpec;

			// The spec's raw bytes become the key's encoding as they are, and no curve parameters
			// are attached.
			return new GOSTR3410ELPublicKeyImpl(gostR3410ELPublicKeySpec.getKeyBytes());
		}

		throw new InvalidKeySpecException("Expected instance of GOSTR3410ELPublicKeySpec, instead got "
							+ keySpec.getClass());
	}


	protected KeySpec engineGetKeySpec(Key key, Class keySpecClass)
		throws InvalidKeySpecException
	{
		// the spec class is looked up lazily on first use
		if (key instanceof GOSTR3410ELPublicKeyImpl && keySpecClass.equals(publicKeySpecClass != null ? publicKeySpecClass
				: (publicKeySpecClass = classForName("com.elvinex.jcrypto.provider.spec.GOSTR3410ELPublicKeySpec"))))
		{
			return new GOSTR3410ELPublicKeySpec(key.getEncoded());
		}

  		throw new InvalidKeySpecException("Expected GOSTR3410ELPublicKeyImpl for key and " +
  										  "GOSTR3410ELPublicKeySpec for keyspec class");
	}


	/**
	 * Holds the looked-up spec class for every instance of the factory. It stays null until
	 * engineGetKeySpec first reaches the lookup.
	 */
	static Class publicKeySpecClass;
	
	/**
	 * A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need no
	 * ClassNotFoundException handling.
	 */
	static Class classForName(String className) {
	       try {
	           return Class.forName(className);
	       } catch (ClassNotFoundException e) {
	           throw new NoClassDefFoundError(e.getMessage());
	       }
	    }

	protected Key engineTranslateKey(Key key) throws InvalidKeyException
	{
		throw new InvalidKeyException("GOST_R3410EL key translation not suported");
	}

}
