/*
 * Turns DESKeySpec and DESedeKeySpec into SecretKeySpec keys named DES or DESede. It also goes
 * back from a key's encoded bytes, choosing the spec by the requested class.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class JCRYPTO_DESSecretKeyFactory extends SecretKeyFactorySpi {
    public JCRYPTO_DESSecretKeyFactory() {
        super();
    }

    protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        // The key bytes are taken from the spec as they are, with no parity or schedule check
        // here.
        if(keySpec instanceof DESKeySpec) {
            DESKeySpec    desKeySpec = (DESKeySpec) keySpec;
            return new SecretKeySpec(desKeySpec.getKey(), "DES");
        } else if(keySpec instanceof DESedeKeySpec) {
            DESedeKeySpec    desedeKeySpec = (DESedeKeySpec) keySpec;
            return new SecretKeySpec(desedeKeySpec.getKey(), "DESede");
        } else {
            throw new InvalidKeySpecException("Unsupported KeySpec: " + keySpec.getClass());
        }
    }

    protected KeySpec engineGetKeySpec(SecretKey secretKey, Class keySpecClass) throws InvalidKeySpecException {
        try {
            // the spec classes are looked up lazily on first use
            if (keySpecClass == (desKeySpecClass != null ? desKeySpecClass
                    : (desKeySpecClass = classForName("javax.crypto.spec.DESKeySpec"))))
            {
                // DESKeySpec needs at least 8 encoded bytes and DESedeKeySpec at least 24. A
                // shorter key raises InvalidKeyException, which is caught below.
                return new DESKeySpec(secretKey.getEncoded());
            } else if (keySpecClass == (desedeKeySpecClass != null ? desedeKeySpecClass
                    : (desedeKeySpecClass = classForName("javax.crypto.spec.DESedeKeySpec")))) {
                return new DESedeKeySpec(secretKey.getEncoded());
            } else {
                throw new InvalidKeySpecException("Unsupported KeySpec: " + keySpecClass);
            }
        } catch (InvalidKeyException e) {
            // The spec constructors' InvalidKeyException becomes InvalidKeySpecException, naming
            // the requested class.
            throw new InvalidKeySpecException("Incompatible KeySpec: " + keySpecClass + ", " + e.getMessage());
        }
    }

    protected SecretKey engineTranslateKey(SecretKey secretKey) throws InvalidKeyException {
        return null;
    }

    /**
     * Both caches are shared by all instances and filled on first lookup. A missing class raises
     * NoClassDefFoundError from classForName.
     */
    static Class desKeySpecClass;
    static Class desedeKeySpecClass;
    
    static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
