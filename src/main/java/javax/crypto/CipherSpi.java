/*
 * Defines the engine methods a cipher implementation supplies, and Cipher forwards each of its
 * public calls to one of them. Cipher.getInstance builds the subclass by reflection through its
 * no-argument constructor, then calls engineSetMode and engineSetPadding from the transformation's
 * parts, before any engineInit.
 */
package javax.crypto;

import clone.java.security.AlgorithmParameters;
import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

public abstract class CipherSpi {

    /**
     * Cipher marks itself uninitialized before this call, so update and getOutputSize fail until
     * the next init.
     */
    protected abstract byte[] engineDoFinal(byte[] input, int inputoffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException;

    protected abstract int engineDoFinal(byte[] input, int inputoffset, int inputLen, byte[] output, int outputOffset) throws IllegalBlockSizeException, BadPaddingException, ShortBufferException;

    protected abstract int engineGetBlockSize();

    protected abstract byte[] engineGetIV();

    protected abstract int engineGetOutputSize(int inputLen);

    protected abstract AlgorithmParameters engineGetParameters();

    /**
     * Cipher records the opmode only after an engineInit returns, so a throwing init leaves its
     * previous state.
     */
    protected abstract void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException;

    protected abstract void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException;
  
    protected abstract void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException;

    protected abstract void engineSetMode(String mode) throws NoSuchAlgorithmException;

    protected abstract void engineSetPadding(String padding) throws NoSuchPaddingException;

    /**
     * CipherOutputStream accepts a null result and then writes nothing.
     */
    protected abstract byte[] engineUpdate(byte[] input, int inputoffset, int inputLen);

    /**
     * CipherInputStream passes its 4096-byte buffer at offset 0 and treats the returned count as
     * the bytes ready to read.
     */
    protected abstract int engineUpdate(byte[] input, int inputoffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException;

}
