package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;

import com.elvinex.jcrypto.provider.crypto.padding.Padding;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 *
 * The BlockCipher class extends CipherSpi<br>
 */

public abstract class BlockCipher
   extends javax.crypto.CipherSpi
{
   protected static final int UNINITIALIZED = 0;

   protected int blockSize;

   protected int state;

   protected String paddingAlgorithm;
 	protected Padding paddingImpl;

   /**
    * Creates an instance of BlockCipher
    */
   protected BlockCipher() {
      // A new cipher starts in the UNINITIALIZED state (0), with the default padding name and no
      // padding implementation.
      state = UNINITIALIZED;
      paddingAlgorithm = Padding.DEFAULT_ALGORITHM;
      paddingImpl = null;
   }

// javadoc inherited
protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
	throws IllegalBlockSizeException, BadPaddingException, ShortBufferException {

      // The room is checked against engineGetOutputSize before any data is processed, so on
      // ShortBufferException the cipher keeps its state and the call can be repeated. With a
      // 16-byte output array, offset 8 and an output size of 16, 8 + 16 > 16 throws.
      if (outputOffset + engineGetOutputSize(inputLen) > output.length) {
         throw new ShortBufferException("BlockCipher::engineDoFinal" +
				"(byte[], int, int, byte[], int ) - not enough room - (" +
			(output.length - outputOffset)+
			") bytes - in return byte array for processed bytes - (" +
			engineGetOutputSize(inputLen) + ") bytes.");
      }
      byte[] toReturn = engineDoFinal(input, inputOffset, inputLen);
      System.arraycopy(toReturn, 0, output, outputOffset, toReturn.length);

      return toReturn.length;
   }

// javadoc inherited
   protected int engineGetBlockSize() {
      return blockSize;
   }

// javadoc inherited
   protected int engineGetKeySize(Key key) throws InvalidKeyException {
      // The size is the encoded length in bits: a 16-byte encoding gives 128.
      byte[] key_byte_array = key.getEncoded();
      return key_byte_array.length * 8;
   }

// javadoc inherited
   protected void engineSetPadding(String paddingAlgorithm)
      throws NoSuchPaddingException
   {
      // The padding implementation is cleared so an earlier one is never kept under the new name.
      // The name is not checked here, so this never throws NoSuchPaddingException.
      paddingImpl = null;
      this.paddingAlgorithm = paddingAlgorithm;
   }

// javadoc inherited
   protected int engineUpdate(byte[] input, int inputOffset, int inputLen,
			byte[] output, int outputOffset) throws ShortBufferException {

      // Same rule as engineDoFinal: the room is checked before the input is processed, here
      // against the bytes this update gives out.
      if (outputOffset + getUpdateOutputSize(inputLen) > output.length) {
         throw new ShortBufferException("BlockCipher::engineUpdate" +
				"(byte[], int, int, byte[], int ) - not enough room - (" +
			(output.length - outputOffset)+
			") bytes - in return byte array for processed bytes - (" +
			getUpdateOutputSize(inputLen) + ") bytes.");
      }
      byte[] toReturn = engineUpdate(input, inputOffset, inputLen);

      System.arraycopy(toReturn, 0, output, outputOffset, toReturn.length);

      return toReturn.length;
   }

   /**
    * The number of bytes engineUpdate gives out for inputLen more bytes; by default
    * engineGetOutputSize.
    */
   protected int getUpdateOutputSize(int inputLen) {
      return engineGetOutputSize(inputLen);
   }

// javadoc inherited
   protected final com.elvinex.jcrypto.provider.crypto.padding.Padding
				getPadder() {
      return paddingImpl;
   }


}
