/*
 * Maps between IDEA secret keys and IDEAKeySpec objects, as a SecretKeyFactorySpi; key translation
 * is refused.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.provider.spec.IDEAKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public class JCRYPTO_IDEAKeyFactory extends SecretKeyFactorySpi {

   protected SecretKey engineGenerateSecret(KeySpec keyspec)
                                    throws InvalidKeySpecException{
          if (keyspec instanceof IDEAKeySpec){
               // The raw key bytes are labelled "IDEA"; SecretKeySpec rejects null or empty byte
               // arrays with IllegalArgumentException.
               byte[] key = ((IDEAKeySpec)keyspec).getKey();
               return new SecretKeySpec(key, "IDEA");
          }else
               throw new InvalidKeySpecException("Invalid KeySpec");
   }

   protected KeySpec engineGetKeySpec(SecretKey key, Class keyspec)
                                    throws InvalidKeySpecException{

                   try{
                                   // The requested spec class is not consulted: any IDEA key
                                   // yields an IDEAKeySpec built from its encoded bytes.
                                   if (!"IDEA".equals(key.getAlgorithm())){
                                      throw  new InvalidKeySpecException("Invalid KeySpec");
                                   }else {
                                        return  new IDEAKeySpec(key.getEncoded(), key.getAlgorithm());
                                   }

                 }catch(InvalidKeyException ke){
                             // The IDEAKeySpec constructor declares InvalidKeyException; it is
                             // reported with the same generic message as a wrong algorithm.
                             throw  new InvalidKeySpecException("Invalid KeySpec");
                 }
   }

   protected SecretKey engineTranslateKey(SecretKey key)
                                 throws InvalidKeyException{
        throw new InvalidKeyException("not implemented");
   }


}
