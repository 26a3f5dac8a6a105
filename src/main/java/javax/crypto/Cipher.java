package javax.crypto;

import clone.java.security.AlgorithmParameters;
import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Provider;
import clone.java.security.SecureRandom;
import clone.java.security.Security;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.prng.prng;

import java.util.StringTokenizer;

/**
 * This class forms the core of the Java Cryptography Extension.
 * It provides the functionality of a cryptographic 
 * cipher for encryption and decryption. 
 *
 **/
public class Cipher {

    /**
     * All cryptographic work is delegated to spi. This class only tracks whether init has run and
     * forwards each call.
     */
    private CipherSpi spi;
    private Provider  provider;
    private String    transformation;
  
    /**
     * Holds UNINITIALIZED or the opmode from the last init that returned normally. update and
     * getOutputSize refuse to run while it is UNINITIALIZED.
     */
    private int state;
    /**
     * Must differ from ENCRYPT_MODE and DECRYPT_MODE. init stores opmode unchecked, so an opmode
     * of 0 would leave the cipher looking uninitialized.
     */
    private static final int UNINITIALIZED=0;


    /**
     * Encrypt mode constant.
     **/
    public final static int ENCRYPT_MODE = 1;
    /**
     * Decrypt mode constant.
     **/
    public final static int DECRYPT_MODE = 2;

    //
    // Implementation note - this variable is nowhere set in the
    // implementation.
    //
    protected String algorithm = null;

    //
    // Implementation note - this variable is nowhere set in the
    // implementation.
    //
    /**
     * Block size for this cipher.
     * Defaults to zero if this cipher has no block size.  
     **/
    protected int blockSize;   

    /**
     * Instances come from getInstance. The cipher starts UNINITIALIZED, so update throws until one
     * of the init methods has succeeded.
     */
    protected Cipher(CipherSpi spi, Provider provider, String transformation) {
        state = UNINITIALIZED;
        this.spi = spi;
        this.provider = provider;
        this.transformation = transformation;
    }

    /**
     * Continues and ends a multiple part encryption or decryption
     * operation (depending on how this cipher was initialized). Returns 
     * the encrypted or decrypted output as a byte array.
     * Will put any input data buffered with update()
     * through the cipher, as well as buffered padding, and return the 
     * produced output.  
     *
     * @exception BadPaddingException thrown if the decoding operation 
     * is passed data that does not fit the applied padding scheme.
     *
     * @exception IllegalBlockSizeException the length of data provided
     * to a block cipher is incorrect - i.e. does not match the block
     * size of the cipher.
     *
     **/ 
    public final byte[] doFinal() throws BadPaddingException, IllegalBlockSizeException {
        // A zero-length array is passed rather than null, so the engine gets no new input and only
        // flushes what update buffered. This path also resets state.
        return doFinal(new byte[0], 0, 0);
    }

    /**
     * Continues and ends a multiple part encryption or decryption
     * operation (depending on how this cipher was initialized). Returns 
     * the encrypted or decrypted output as a byte array.
     * Will put any input data buffered with update()
     * through the cipher, as well as buffered padding, and return the 
     * produced output.  
     *
     * @param input a byte buffer containing the encrypted data 
     *
     * @exception BadPaddingException thrown if the decoding operation 
     * is passed data that does not fit the applied padding scheme.
     *
     * @exception IllegalBlockSizeException the length of data provided
     * to a block cipher is incorrect - i.e. does not match the block
     * size of the cipher.
     *
     **/ 
    public final byte[] doFinal(byte[] input) throws BadPaddingException, IllegalBlockSizeException {
        // A null input throws NullPointerException here, before the engine is reached.
        return doFinal(input, 0, input.length);
    }

    /**
     * Continues and ends a multiple part encryption or decryption
     * operation (depending on how this cipher was initialized). Places
     * the encrypted or decrypted output in the output buffer passed 
     * in, and returns the number of bytes stored in the output buffer.
     * Will put any input data buffered with update()
     * through the cipher, as well as buffered padding, and place the 
     * output in the output buffer.
     *
     * @param output the buffer for the enciphered or deciphered (depending
     * on the operating mode of this cipher) data.
     *
     * @param offset the offset in output where the enciphered or 
     * deciphered (depending on the operating mode of this cipher) data 
     * will be placed.
     * 
     * @exception BadPaddingException thrown if the decoding operation 
     * is passed data that does not fit the applied padding scheme.
     *
     * @exception IllegalBlockSizeException the length of data provided
     * to a block cipher is incorrect - i.e. does not match the block
     * size of the cipher.
     *
     * @exception ShortBufferException if the given output buffer is too small 
     * to hold the result
     *
     * @return the number of bytes stored in output
     *
     **/ 
    public final int doFinal(byte[] output, int offset) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // Goes through the five-argument form, which does not reset state, unlike the
        // byte[]-returning forms.
        return doFinal(new byte[0], 0, 0, output, offset);
    }

    /**
     * Continues and ends a multiple part encryption or decryption
     * operation (depending on how this cipher was initialized). Returns 
     * the encrypted or decrypted output as a byte array.
     *
     * This function does the following things :
     *    1 - Puts any input data buffered with update()
     *        through the cipher.
     *    2 - Adds buffered padding.
     *    3 - Returns the produced output.
     *
     * Afterwards this cipher object is uninitialized until init() is
     * called again.
     *
     * @param input a byte buffer containing the encrypted data 
     *
     * @param inputOffset the offset in the input where the encrypted data 
     * is to be found. 
     *
     * @param inputLen the length of the segment of the 
     * input buffer to be deciphered. It must be a value allowed by
     * the underlying algorithm - if the algorithm is a block cipher 
     * then the inputLen must be a multiple of the blocksize.
     *
     * @exception BadPaddingException thrown if the decoding operation 
     * is passed data that does not fit the applied padding scheme.
     *
     * @exception IllegalBlockSizeException the length of data provided
     * to a block cipher is incorrect - i.e. does not match the block
     * size of the cipher.
     *
     **/ 
    public final byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws BadPaddingException, IllegalBlockSizeException {
        // State is cleared before the engine runs. Even when engineDoFinal throws, for example on
        // bad padding, update and getOutputSize refuse to run until init is called again.
        state = UNINITIALIZED;
        return spi.engineDoFinal(input, inputOffset, inputLen); 
    }

    /**
     * Continues and ends a multiple part encryption or decryption
     * operation (depending on how this cipher was initialized). Places
     * the encrypted or decrypted output in the output buffer passed 
     * in, and returns the number of bytes stored in the output buffer.
     *
     *  This function does the following things :
     *    1 - Puts any input data buffered with update()
     *        through the cipher.
     *    2 - Adds buffered padding.
     *    3 - Places the output in the output buffer.
     *
     * @param input a byte buffer containing the encrypted data 
     *
     * @param inputOffset the offset in the input where the encrypted data 
     * is to be found. 
     *
     * @param inputLen the length of the segment of the 
     * input buffer to be deciphered. It must be a value allowed by
     * the underlying algorithm - if the algorithm is a block cipher 
     * then the inputLen must be a multiple of the blocksize.
     *
     * @param output the buffer for the enciphered or deciphered (depending
     * on the operating mode of this cipher) data.
     *
     * @exception BadPaddingException thrown if the decoding operation 
     * is passed data that does not fit the applied padding scheme.
     *
     * @exception IllegalBlockSizeException the length of data provided
     * to a block cipher is incorrect - i.e. does not match the block
     * size of the cipher.
     *
     * @exception ShortBufferException if the given output buffer is too small 
     * to hold the result
     *
     * @return the number of bytes stored in output
     *
     **/ 
    public final int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // Output is written starting at index 0 of the given buffer.
        return doFinal(input, inputOffset, inputLen, output, 0);
    }

    /**
     * Continues and ends a multiple part encryption or decryption
     * operation (depending on how this cipher was initialized). Places
     * the encrypted or decrypted output in the output buffer passed 
     * in, and returns the number of bytes stored in the output buffer.
     *
     *  This function does the following things :
     *    1 - Puts any input data buffered with update()
     *        through the cipher.
     *    2 - Adds buffered padding.
     *    3 - Places the output in the output buffer.
     *
     * @param input a byte buffer containing the encrypted data 
     *
     * @param inputOffset the offset in the input where the encrypted data 
     * is to be found. 
     *
     * @param inputLen the length of the segment of the 
     * input buffer to be deciphered. It must be a value allowed by
     * the underlying algorithm - if the algorithm is a block cipher 
     * then the inputLen must be a multiple of the blocksize.
     *
     * @param output the buffer for the enciphered or deciphered (depending
     * on the operating mode of this cipher) data.
     *
     * @param outputOffset the offset in the output where the result 
     * is to be written.
     * 
     * @exception BadPaddingException thrown if the decoding operation 
     * is passed data that does not fit the applied padding scheme.
     *
     * @exception IllegalBlockSizeException the length of data provided
     * to a block cipher is incorrect - i.e. does not match the block
     * size of the cipher.
     *
     * @exception ShortBufferException if the given output buffer is too small 
     * to hold the result
     *
     * @return the number of bytes stored in output
     *
     **/ 
    public final int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // There is no state check and no reset here, so update stays allowed after this call.
        return spi.engineDoFinal(input, inputOffset, inputLen, output, outputOffset);
     }


    /**
     * Returns the name of the algorithm 
     **/
    public final String getAlgorithm() {
        // Returns the whole transformation string passed to getInstance, e.g.
        // "DES/CFB8/NoPadding", not only its algorithm part.
        return transformation;
    }

    /**
     * Returns the size of the cipher's block (in bytes)
     **/ 
    public final int getBlockSize() {
        // Reads straight from the engine with no state check, so it works before init.
        // CipherInputStream calls it from its constructor.
        return spi.engineGetBlockSize();
    }

    /**
     * Return the initialization vector for this cipher
     **/
    public final byte[] getIV() {
        // No state check; what an uninitialized engine returns is up to the engine.
        return spi.engineGetIV();
    }

    /**
     * Returns a cipher object for the given algorithm, from the first
     * installed provider supporting it.
     * 
     * @param transformation the name of an algorithm, with possible
     * cipher feedback and padding schemes. i.g. "DES/CFB8/NoPadding"
     *
     * @exception NoSuchPaddingException if the transformation string contains 
     * an invalid padding scheme field
     *
     * @exception NoSuchAlgorithmException if the transformation string contains 
     * an invalid feedback mode field
     *
     **/ 
    public static Cipher getInstance(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Providers are tried in the order Security returns them, so the first one able to build
        // the transformation wins.
        Provider[] provs = Security.getProviders();
   
        for (int i=0; i<provs.length; i++) {
            try {
                return getInstance(transformation, provs[i].getName());
            } catch (NoSuchPaddingException nspe) {
                // A padding failure ends the search at once instead of trying later providers.
                // Only the "//" path of the two-argument form throws this type. Padding errors on
                // the "/" path arrive as NoSuchAlgorithmException and let the loop continue.
                throw nspe;
            } catch (Exception e) {
                // try the next provider
            }
        }

        // Reached when no provider is installed or every provider failed with some other
        // exception.
        throw new NoSuchAlgorithmException("Cipher::getInstance(String) - no Cipher could be found for this algorithm - "+transformation+" - amongst any of the providers.");
    }

    /**
     * Returns a cipher object that implements the specified algorithm, from the
     * specified provider.
     *
     * @param transformation the name of an algorithm, with possible
     * cipher feedback and padding schemes. i.g. "DES/CFB8/NoPadding"
     *
     * @param provider the name of the provider
     *
     * @exception NoSuchAlgorithmException if the algorithm cannot be 
     * found in the provider, or is incorrectly defined in the provider.
     *
     * @exception NoSuchProviderException if the given provider cannot be found.
     *
     * @exception NoSuchPaddingException if the transformation string contains 
     * an invalid padding scheme field
     *
     * @exception NoSuchAlgorithmException if the transformation string contains 
     * an invalid feedback mode field
     *
     **/ 
    public static Cipher getInstance(String transformation, String provider) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        Provider prov = null;
        CipherSpi cspi = null;
        String className = null;

        // A null provider name skips the lookup and ends in NoSuchProviderException.
        if (provider != null) {
            prov = Security.getProvider(provider);
        }

        if (prov == null) {
            throw new NoSuchProviderException("Cipher::getInstance(String, String) - provider "+provider+" not found.");
        }

        // The full transformation is tried first as a property key, e.g.
        // "Cipher.DES/CFB8/NoPadding".
        className = prov.getProperty("Cipher."+transformation);

        if (className == null) {
            // Alias fallback: the alias entry names the real algorithm, whose "Cipher." entry
            // holds the class. With no alias, string concatenation makes the second lookup use the
            // key "Cipher.null".
            className = prov.getProperty("Alg.Alias.Cipher."+transformation);
            className = prov.getProperty("Cipher."+className);
        }
 
        try {
            // Any failure here falls through to splitting the transformation into parts. That
            // includes a null class name, a missing class or a failed cast.
            cspi = (CipherSpi) Class.forName(className).newInstance();
        } catch (Exception e) { 
            // Handles the form with no mode, such as "DES//PKCS5Padding". StringTokenizer treats
            // each '/' as a delimiter and skips empty tokens, giving "DES" and "PKCS5Padding".
            if (transformation.indexOf("//")!=-1) {
                // tokenize into algorithm and padding
                StringTokenizer token = new StringTokenizer(transformation, "//");
                String algorithm = token.nextToken();
                try {
                    // Same direct-then-alias lookup as above, now with the bare algorithm name.
                    className = prov.getProperty("Cipher."+algorithm);

                    if (className == null) {
                        className = prov.getProperty("Alg.Alias.Cipher."+algorithm);
                        className = prov.getProperty("Cipher."+className);
                    }

                    cspi = (CipherSpi) Class.forName(className).newInstance(); 
                } catch (Exception e2) {
                    throw new NoSuchAlgorithmException("Cipher::getInstance(String, String) - no such algorithm - "+transformation+" - defined in the provider - "+provider);
                }
                try {
                    // engineSetMode is never called on this path. If nothing follows the algorithm
                    // name, as in "DES//", nextToken throws NoSuchElementException, which is not
                    // caught here.
                    cspi.engineSetPadding(token.nextToken()); 
                } catch (NoSuchPaddingException nspe) {
                    // Rethrown with the same message. getInstance(String) lets this type escape
                    // rather than trying another provider.
                    throw new NoSuchPaddingException(nspe.getMessage());
                }
           } else {
                // tokenize into algorithm, mode and optional padding
                StringTokenizer token = new StringTokenizer(transformation, "/");
                String algorithm = token.nextToken(); 
                try {
                    className = prov.getProperty("Cipher."+algorithm);

                    if (className == null) {
                        className = prov.getProperty("Alg.Alias.Cipher."+algorithm);
                        className = prov.getProperty("Cipher."+className);
                    }

                    cspi = (CipherSpi) Class.forName(className).newInstance(); 
                } catch (Exception e3) { 
                    throw new NoSuchAlgorithmException("Cipher::getInstance(String, String) - no such algorithm - "+transformation+" - defined in the provider - "+provider);
                }


                // The mode token is required: a transformation such as "DES/" makes nextToken
                // throw NoSuchElementException. A NoSuchAlgorithmException from engineSetMode
                // propagates unchanged.
                cspi.engineSetMode(token.nextToken());
                if (token.hasMoreTokens()) {
                    try {
                         cspi.engineSetPadding(token.nextToken());
                    } catch (NoSuchPaddingException nspe) {
                        // Unlike the "//" path, an unknown padding is reported here as
                        // NoSuchAlgorithmException, so getInstance(String) goes on to the next
                        // provider.
                        throw new NoSuchAlgorithmException(nspe.getMessage());
                    }
                }
            }

        }

        // Records the transformation as requested, not the name of the class that was found.
        return new Cipher(cspi, prov, transformation);
    }


    /**
     * Returns an estimate of the size of the buffer required
     * to hold the result of a cipher operation.
     *
     * @param inputLen the size of the input to the encrypt/decrypt/update/
     * doFinal operation.
     *
     * @exception IllegalStateException if this cipher isn't ready to accept
     * data.
     *
     * @return the size of the buffer generated to hold the output of the 
     * encrypt/decrypt/update/doFinal operation when supplied with an input of 
     * size inputLen.
     *
     **/ 
    public final int getOutputSize(int inputLen) throws IllegalStateException {
        // Requires a prior init. After a byte[]-returning doFinal this throws until init is called
        // again.
        if (state==UNINITIALIZED) {throw new IllegalStateException("Cipher::getBlockSize() - cipher not initialized.");}
        
        return spi.engineGetOutputSize(inputLen);
    }

    /**
     * Return the parameters used with this cipher.
     *
     * @return The parameters used with this cipher, null if this cipher does
     * not use any parameters.
     */
    public final AlgorithmParameters getParameters() { 
        // No state check; the engine decides what an uninitialized cipher returns.
        return spi.engineGetParameters();
    }

    /**
     * Returns the provider of this cipher.
     **/ 
    public final Provider getProvider() {
        return provider;
    }


    /**
     * Initialize this cipher object to encrypt or decrypt with a key. Using this method
     * the cipher will use the default PRNG as its SecureRandom object.
     *
     * @param opmode a code representing the operating mode for this cipher.
     * (ENCRYPT_MODE or DECRYPT_MODE)
     * 
     * @param key the key under which this cipher object will encrypt or decrypt
     * data.
     *
     * @exception InvalidKeyException if the given key is inappropriate
     * for initializing this cipher object.
     */
    public final void init(int opmode, Key key) throws InvalidKeyException {
        // Uses prng.DefaultRandom. State is set by the three-argument init it calls.
        init(opmode, key, prng.DefaultRandom);
    }

    /**
     * Initialize this cipher object to encrypt or decrypt with a key. Using this method
     * the cipher will use the default PRNG as its SecureRandom object.
     *
     * @param opmode a code representing the operating mode for this cipher.
     * (ENCRYPT_MODE or DECRYPT_MODE)
     * 
     * @param key the key under which this cipher object will encrypt or decrypt
     * data.
     *
     * @param params the algorithm parameters
     *
     * @exception InvalidKeyException if the given key is inappropriate
     * for initializing this cipher object.
     *
     * @exception InvalidAlgorithmParameterException if the algorithm parameters
     * are inappropriate for this algorithm
     */
    public final void init(int opmode, Key key, AlgorithmParameters params) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Uses prng.DefaultRandom as the randomness source.
        init(opmode, key, params, prng.DefaultRandom);
        state = opmode;
    }

    /**
     * Initialize this cipher object to encrypt or decrypt with a key. 
     *
     * @param opmode a code representing the operating mode for this cipher.
     * (ENCRYPT_MODE or DECRYPT_MODE)
     * 
     * @param key the key under which this cipher object will encrypt or decrypt
     * data.
     *
     * @param params the algorithm parameters
     *
     * @exception InvalidKeyException if the given key is inappropriate
     * for initializing this cipher object.
     *
     * @exception InvalidAlgorithmParameterException if the algorithm parameters
     * are inappropriate for this algorithm
     *
     * @param random an externally generated SecureRandom object.
     */
    public final void init(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
  
        // State changes only after engineInit returns. A rejected key or parameter leaves the
        // previous mode, or UNINITIALIZED, in place. opmode is passed through unchecked.
        spi.engineInit(opmode, key, params, random);
        state = opmode;
    }

    /**
     * Initialize this cipher object to encrypt or decrypt with a key. 
     *
     * @param opmode a code representing the operating mode for this cipher.
     * (ENCRYPT_MODE or DECRYPT_MODE)
     * 
     * @param key the key under which this cipher object will encrypt or decrypt
     * data.
     *
     * @exception InvalidKeyException if the given key is inappropriate
     * for initializing this cipher object.
     *
     * @param random an externally generated SecureRandom object.
     */
    public final void init(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        // Same ordering as above: a thrown InvalidKeyException leaves state as it was.
        spi.engineInit(opmode, key, random);
        state = opmode;
    }  

    /**
     * Initialize this cipher object to encrypt or decrypt with a key. Using this method
     * the cipher will use the default PRNG as its SecureRandom object.
     *
     * @param opmode a code representing the operating mode for this cipher.
     * (ENCRYPT_MODE or DECRYPT_MODE)
     * 
     * @param key the key under which this cipher object will encrypt or decrypt
     * data.
     *
     * @param params the algorithm parameters
     *
     * @exception InvalidKeyException if the given key is inappropriate
     * for initializing this cipher object.
     *
     * @exception InvalidAlgorithmParameterException if the algorithm parameters
     * are inappropriate for this algorithm
     */
    public final void init(int opmode, Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Uses prng.DefaultRandom. State is set by the four-argument form it calls.
        init(opmode, key, params, prng.DefaultRandom);
    }

    /**
     * Initialize this cipher object to encrypt or decrypt with a key. 
     *
     * @param opmode a code representing the operating mode for this cipher.
     * (ENCRYPT_MODE or DECRYPT_MODE)
     * 
     * @param key the key under which this cipher object will encrypt or decrypt
     * data.
     *
     * @param params the algorithm parameters
     *
     * @exception InvalidKeyException if the given key is inappropriate
     * for initializing this cipher object.
     *
     * @exception InvalidAlgorithmParameterException if the algorithm parameters
     * are inappropriate for this algorithm
     *
     * @param random an externally generated SecureRandom object.
     */
    public final void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
  
        // State is set only when engineInit returns normally.
        spi.engineInit(opmode, key, params, random);
        state = opmode;
    }

    /**
     * Continues a multi-part conversion. Will cause the Cipher to use the 
     * new input data for as long as it takes it to produce the next block 
     * of output. Will return what is left over from the previous block if 
     * a complete block or more was not returned earlier.
     *
     * @param input a byte buffer containing the input data
     *
     * @exception IllegalStateException if the cipher session was not started with init()
     *
     * @return the next block of output
     **/
    public final byte[] update(byte[] input) throws IllegalStateException {
        // A null input throws NullPointerException here.
        return update(input, 0, input.length);
    }

    /**
     * Continues a multi-part conversion. Will cause the Cipher to use the 
     * new input data for as long as it takes it to produce the next block 
     * of output. Will return what is left over from the previous block if 
     * a complete block or more was not returned earlier.
     *
     * @param input a byte buffer containing the input data
     *
     * @param inputOffset an offset in the input buffer where the input data starts.
     *
     * @param inputLen the length of the input data.
     *
     * @exception IllegalStateException if the cipher session was not started with init()
     *
     * @return the next block of output
     *
     **/
    public final byte[] update(byte[] input, int inputOffset, int inputLen) throws IllegalStateException {
        // Refused until init succeeds, and refused again after a byte[]-returning doFinal.
        if (state==UNINITIALIZED) {throw new IllegalStateException("Cipher::update(byte[], int, len) - cipher session not started.");}
        return spi.engineUpdate(input, inputOffset, inputLen);
    }

    /**
     * Continues a multi-part conversion. Will cause the Cipher to use the 
     * new input data for as long as it takes it to produce at least a block 
     * of output.  It places this output in the supplied byte array.
     *
     * @param input a byte buffer containing the input data
     *
     * @param inputOffset an offset in the input buffer where the input data starts.
     *
     * @param inputLen the length of the input data.
     *
     * @param output the byte array in which the output bytes are to be put.
     * 
     * @exception IllegalStateException if the cipher session was not started with init()
     *
     * @return the size of the output
     *
     **/
    public final int update(byte[] input, int inputOffset, int inputLen, byte[] output) throws IllegalStateException, ShortBufferException {
        // Output is written from index 0.
        return update(input, inputOffset, inputLen, output, 0);
    }

    /**
     * Continues a multi-part conversion. Will cause the Cipher to use the 
     * new input data for as long as it takes it to produce at least a block 
     * of output.  It places this output in the supplied byte array from and 
     * including the given offset.
     *
     * @param input a byte buffer containing the input data
     *
     * @param inputOffset an offset in the input buffer where the input data starts.
     *
     * @param inputLen the length of the input data.
     *
     * @param output the byte array in which the output bytes are to be put.
     *
     * @param outputOffset the offset in the output buffer where the processed output is to be placed.
     * 
     * @exception IllegalStateException if the cipher session was not started with init()
     *
     * @return the size of the output 
     *
     **/
    public final int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws IllegalStateException, ShortBufferException {
        // Same state rule as the three-argument update. The engine may throw ShortBufferException
        // when output cannot hold the result from outputOffset on.
        if (state==UNINITIALIZED) {throw new IllegalStateException("Cipher::update(byte[], int, int, byte[], int) - cipher session not started.");}
        return spi.engineUpdate(input, inputOffset, inputLen, output, outputOffset);
    }

}
