package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.KeyFactorySpi;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.spec.EncodedKeySpec;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;
import clone.java.security.spec.PKCS8EncodedKeySpec;
import clone.java.security.spec.X509EncodedKeySpec;

import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.provider.interfaces.X942DHPrivateKey;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;
import com.elvinex.jcrypto.provider.spec.X942DHPrivateKeySpec;
import com.elvinex.jcrypto.provider.spec.X942DHPublicKeySpec;

/**
* The X942DHKeyFactory class is the key factory class for the X942DH key generator.
*
*
*/
public class JCRYPTO_X942DHKeyFactory extends KeyFactorySpi {
  
   /**
  * "Empty" constructor.
  */
   public JCRYPTO_X942DHKeyFactory() {
      super();
   }
   
  /**
  * Generates a private key object from the provided key specification (key material).
  * 
  * @param keySpec the specification (key material) of the private key.
  * @return the private key.
  * @exception InvalidKeySpecException if the given key specification is inappropriate for this key factory to produce a private key.
  */
   protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
      // A field-based spec is rebuilt into a parameter spec from p, q, g and j, and that spec is
      // paired with the private value x.
      if (keySpec instanceof X942DHPrivateKeySpec) {
         X942DHPrivateKeySpec	spec = (X942DHPrivateKeySpec)keySpec;
         X942DHParameterSpec	parms = new X942DHParameterSpec(spec.getP(), spec.getQ(), spec.getG(), spec.getJ());
         return new X942DHPrivateKeyHolder(spec.getX(), parms);
      }
      else if (keySpec instanceof X509EncodedKeySpec || keySpec instanceof PKCS8EncodedKeySpec) {
         try {
            return new X942DHPrivateKeyHolder(((EncodedKeySpec)keySpec).getEncoded());
         }
         catch (Exception e) {
            throw new InvalidKeySpecException(e.getMessage());
         }
      }
      // Null and every other spec type end here, since instanceof is false for null.
      throw new InvalidKeySpecException("JCRYPTO_X942DHKeyFactory::engineGeneratePrivate(KeySpec) - only key specs of type PKCS#8, X942DHPrivateKeySpec and X509EncodedKeySpec supported.");
   } 
   
  /**
  * Generates a public key object from the provided key specification (key material).
  * 
  * @param keySpec the specification (key material) of the public key.
  * @return the public key.
  * @exception InvalidKeySpecException if the given key specification is inappropriate for this key factory to produce a public key.
  */
   protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
      if (keySpec instanceof X942DHPublicKeySpec) {
        	X942DHPublicKeySpec	spec = (X942DHPublicKeySpec)keySpec;
        	return new X942DHPublicKeyHolder(spec.getY(), new X942DHParameterSpec(spec.getP(), spec.getQ(), spec.getG(), spec.getJ()));
      }
      else if (keySpec instanceof X509EncodedKeySpec) {
      		try {
        	   return new X942DHPublicKeyHolder(((EncodedKeySpec)keySpec).getEncoded());
        	}
        	catch (Exception e) {
        		throw new InvalidKeySpecException(e.getMessage());
        	}
      }
      throw new InvalidKeySpecException("JCRYPTO_X942DHKeyFactory::engineGeneratePublic(KeySpec) - only key specs of type X942DHPublicKeySpec and X509EncodedKeySpec supported.");
   }  
   
	/**
	 * Turns a missing class into an Error, so the lazy lookups that call this need no checked
	 * exception handling.
	 */
	static Class classForName(String name) {
		try {
		    return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled in on first use by engineGetKeySpec. Two threads racing here only repeat the lookup.
	 */
	private static Class pkcs8EncodedKeySpecClass;
/**
* Returns a specification (key material) of the given key object.
* 
* @param key the key.
* @param keySpecCls the class of the requested key specification.
* @return the specification (key material) of the given key object.
* @exception InvalidKeySpecException if the requested key specification is inappropriate for the given key, or the given key cannot be dealt with (e.g., the given key has an unrecognized format).
*/
	protected KeySpec engineGetKeySpec (Key key, Class keySpecCls) throws InvalidKeySpecException {
		try {
			// The requested class is compared by identity. Subclasses of PKCS8EncodedKeySpec, and
			// every other spec class, X.509 included, go to the Unsupported branch.
			if (keySpecCls == (pkcs8EncodedKeySpecClass != null ? pkcs8EncodedKeySpecClass : (pkcs8EncodedKeySpecClass = classForName("clone.java.security.spec.PKCS8EncodedKeySpec")))) {
				if (!(key instanceof X942DHPrivateKey))
				   throw new InvalidKeySpecException("Not a X.942 DH private key: " + key);
				// PKCS#8 data must be DER encoded
				return new PKCS8EncodedKeySpec(DERCoder.encode(PKCS_8.encodePrivateKeyInfo((PrivateKey)key)));
			}
			else 
				throw new InvalidKeySpecException("Unsupported key spec: " + keySpecCls.getName());
		}
		catch (InvalidKeySpecException e) {
			// Rethrown as is, so the generic handler below does not wrap it a second time.
			throw e;
		}
		catch (Exception e) {
			throw new InvalidKeySpecException("Error generating key spec: " + e);
		}
	}

/**
* Translates a key object, whose provider may be unknown or potentially untrusted, into a corresponding key object of this key factory.
*
* @param key the key object provided for translation.
* @return the translated key.
* @exception InvalidKeyException if the given key cannot be processed by this key factory.
*/
	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		// This method always throws, so keys from other providers cannot be converted here.
		throw new InvalidKeyException("JCRYPTO_X942DHKeyFactory::engineTranslateKey(Key) - method mot supported yet.");
	}
}
