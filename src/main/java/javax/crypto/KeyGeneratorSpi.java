package javax.crypto;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * Defines an interface for algorithm providers to sub-class and then register 
 * therein so that key generation functionality for specific algorithms 
 * (as defined in subclasses of this class) may be registered and used.
 *
 **/
public abstract class KeyGeneratorSpi {

    /**
     * KeyGenerator calls this with no state check, so generating before init is the engine's
     * concern.
     */
    protected abstract SecretKey engineGenerateKey();

    /**
     * keysize is in bits, and KeyGenerator forwards it unchecked.
     */
    protected abstract void engineInit(int keysize, SecureRandom random);

    protected abstract void engineInit(SecureRandom random);

    protected abstract void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException;
}
