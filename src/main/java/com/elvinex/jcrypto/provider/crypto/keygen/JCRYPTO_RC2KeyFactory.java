/*
 * Converts between SecretKeySpec objects and RC2 secret keys, as a SecretKeyFactorySpi;
 * translation is refused.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public class JCRYPTO_RC2KeyFactory extends SecretKeyFactorySpi {

      protected SecretKey engineGenerateSecret(KeySpec keyspec)
                                        throws InvalidKeySpecException {
           if (keyspec instanceof SecretKeySpec){
                 byte[] key = ((SecretKeySpec)keyspec).getEncoded();
                 // The bytes are relabelled "RC2" whatever algorithm the incoming spec named; null
                 // or empty keys make SecretKeySpec throw IllegalArgumentException.
                 return new SecretKeySpec(key, "RC2");
          }else
                throw new InvalidKeySpecException("Invalid KeySpec");
      }

      protected KeySpec engineGetKeySpec(SecretKey key, Class keyspecclass)
                                 throws InvalidKeySpecException{
                     // Neither the requested spec class nor the key's algorithm is checked: any
                     // key comes back as a SecretKeySpec of its own bytes and name.
                     return new SecretKeySpec(key.getEncoded(),key.getAlgorithm());
      }

      protected SecretKey engineTranslateKey(SecretKey key)
                                throws InvalidKeyException{
               throw new InvalidKeyException("not implemented");
      }


}
