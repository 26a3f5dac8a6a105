/*
 * An identity cipher: whatever goes in comes out unchanged. The constructor hands a private engine
 * to Cipher and initializes it for encryption straight away, so callers can use it without calling
 * init. Each engine method either copies the input bytes or does nothing, and the final calls
 * simply repeat the update calls.
 */
package javax.crypto;

import clone.java.security.AlgorithmParameters;
import clone.java.security.Key;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * The identity cipher: the output is the input. It is ready for use once built.
 **/
public class NullCipher extends Cipher {

    public NullCipher() {
        super(new NullCipherSpi(), null, "Null");
        try {
            // Passing a null key works only because this engine's init methods ignore both the key
            // and the mode. The checked InvalidKeyException becomes an IllegalStateException, so
            // the constructor declares no exceptions.
            init(ENCRYPT_MODE, null);
        } catch (clone.java.security.InvalidKeyException e) {
            throw new IllegalStateException("NullCipher::NullCipher - " + e.getMessage());
        }
    }

    /**
     * The engine of NullCipher: takes any key, copies its input, block size 1.
     */
    private static class NullCipherSpi extends CipherSpi {

        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
            // Update keeps nothing back for later, so the final call just returns the same copy.
            return engineUpdate(input, inputOffset, inputLen);
        }

        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
            return engineUpdate(input, inputOffset, inputLen, output, outputOffset);
        }

        /**
         * A block size of 1 means input of any length fits, with no padding.
         */
        protected int engineGetBlockSize() {
            return 1;
        }

        protected byte[] engineGetIV() {
            return null;
        }

        protected int engineGetOutputSize(int inputLen) {
            return inputLen;
        }

        protected AlgorithmParameters engineGetParameters() {
            return null;
        }

        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
        }

        protected void engineInit(int opmode, Key key, SecureRandom random) {
        }

        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
        }

        protected void engineSetMode(String mode) {
        }

        protected void engineSetPadding(String padding) {
        }

        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            // The result is a fresh array, so changing it leaves the caller's input untouched.
            byte[] output = new byte[inputLen];
            System.arraycopy(input, inputOffset, output, 0, inputLen);
            return output;
        }

        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
            // Checks that the buffer has room. For example, an output length of 10 with an offset
            // of 4 leaves 6 bytes, so an input of 7 throws.
            if (output.length - outputOffset < inputLen)
                throw new ShortBufferException("NullCipher::engineUpdate - output buffer too short.");
            System.arraycopy(input, inputOffset, output, outputOffset, inputLen);
            return inputLen;
        }
    }
}
