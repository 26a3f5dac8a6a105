package javax.crypto;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * The service provider interface for key agreement protocols.
 *
 **/
public abstract class KeyAgreementSpi {

    /**
     * lastPhase tells the engine no further phases follow. The returned key comes from the engine
     * unchanged.
     */
    protected abstract Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException;

    protected abstract byte[] engineGenerateSecret() throws IllegalStateException;

    protected abstract SecretKey engineGenerateSecret(String algorithm) throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException;

    /**
     * KeyAgreement passes sharedSecret and offset here unchecked and returns this count unchanged.
     * @exception ShortBufferException if the secret does not fit after offset
     */
    protected abstract int engineGenerateSecret(byte[] sharedSecret, int offset) throws IllegalStateException, ShortBufferException;

    /**
     * KeyAgreement passes prng.DefaultRandom here when the caller gives no randomness source.
     */
    protected abstract void engineInit(Key key, SecureRandom random) throws InvalidKeyException;
  
    protected abstract void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException;

}
