/*
 * Converts between SecretKeySpec key specifications and RC4 secret keys for the JCE
 * SecretKeyFactory service. Generating a secret rewraps the spec's encoded bytes under the name
 * RC4. Reading a spec back checks the key's algorithm name and rewraps its encoded bytes.
 * Translating keys is refused.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public class                    JCRYPTO_RC4KeyFactory
                extends        SecretKeyFactorySpi    
{
        // builds an RC4 key from the bytes of a SecretKeySpec
        protected SecretKey                        engineGenerateSecret
                                                                                (KeySpec                        keySpec)
                throws                InvalidKeySpecException
                                        {       
                                                    // Only SecretKeySpec is accepted, and its bytes are
                                                    // relabelled RC4 whatever algorithm name the spec
                                                    // carried.
                                                    if(keySpec instanceof SecretKeySpec)
                                                    {
                                                                return new SecretKeySpec(((SecretKeySpec) keySpec).getEncoded(),"RC4");
                                                        
                                                    }
                                                    else throw                   new InvalidKeySpecException("Invalid KeySpec");                                         
                                        }



        /**
            Retrieve SecretKeySpec from a SecretKey object
        */
        protected KeySpec engineGetKeySpec(SecretKey key,Class  keySpec)
                        throws        InvalidKeySpecException
        {
                        // The requested spec class is not consulted: any RC4 key yields a
                        // SecretKeySpec, and keys of other algorithms are rejected.
                        if(!"RC4".equals(key.getAlgorithm()))
                throw new InvalidKeySpecException("Invalid KeySpec");
                

            return new SecretKeySpec(key.getEncoded(),key.getAlgorithm());
        }
    
        
        protected SecretKey engineTranslateKey(SecretKey     key)
                                           throws                InvalidKeyException
                {
                    // Every call throws, so keys cannot be translated through this factory.
                    throw new InvalidKeyException("not implemented");
        }
}
