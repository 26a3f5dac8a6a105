/*
 * The engine contract that SecretKeyFactory delegates to. Each of its three public operations
 * calls the method of the same name here, with the same arguments.
 */
package javax.crypto;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

/**
 * Defines the engine contract behind SecretKeyFactory.
 **/
public abstract class SecretKeyFactorySpi {

    protected abstract SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException;

    protected abstract KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException;

    protected abstract SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException;
}
