package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.AlgorithmParameters;
import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.InvalidParameterException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.SecureRandom;
import clone.java.security.Security;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidParameterSpecException;

import com.elvinex.jcrypto.prng.prng;
import com.elvinex.jcrypto.provider.crypto.padding.Padding;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * A BlockCipher with 8-byte blocks in ECB or CBC mode: buffers partial blocks, pads and chains.
 * Subclasses supply the key setup and the transformation of one block. Without engineSetMode and
 * engineSetPadding it works in ECB with Padding.DEFAULT_ALGORITHM.
 */
public abstract class ChainingBlockCipher extends BlockCipher
{
   private final String algorithm;
   private boolean cbc;
   private boolean encrypt;
   // The IV of the last init (null in ECB) and the feedback block of the running CBC chain.
   private byte[] iv;
   private byte[] chain;
   // Input kept for the next call: a partial block, or on decryption the last whole block.
   private byte[] pending = new byte[0];

   /**
    * @param algorithm the name under which getParameters returns the IV
    */
   protected ChainingBlockCipher(String algorithm) {
      this.algorithm = algorithm;
      blockSize = 8;
      try {
         engineSetPadding(paddingAlgorithm);
      } catch (NoSuchPaddingException e) {
         // Padding.DEFAULT_ALGORITHM is always known.
         throw new IllegalStateException(e.getMessage());
      }
   }

   /**
    * Sets up the key for encryption or decryption of single blocks.
    * @exception InvalidKeyException if the key has a length the algorithm does not take
    */
   protected abstract void setKey(byte[] key, boolean encrypt) throws InvalidKeyException;

   /**
    * Encrypts or decrypts, as set by setKey, the block at data[off..off+7] in place.
    */
   protected abstract void cryptBlock(byte[] data, int off);

// javadoc inherited
   protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
      if ("ECB".equalsIgnoreCase(mode)) cbc = false;
      else if ("CBC".equalsIgnoreCase(mode)) cbc = true;
      else throw new NoSuchAlgorithmException("ChainingBlockCipher::engineSetMode - mode " + mode + " not supported.");
   }

// javadoc inherited
   protected void engineSetPadding(String paddingAlgorithm) throws NoSuchPaddingException {
      Padding padding = Padding.getInstance(paddingAlgorithm);
      super.engineSetPadding(paddingAlgorithm);
      paddingImpl = padding;
   }

// javadoc inherited
   protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
      try {
         engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
      } catch (InvalidAlgorithmParameterException e) {
         throw new InvalidKeyException(e.getMessage());
      }
   }

// javadoc inherited
   protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException
   {
      AlgorithmParameterSpec spec = null;
      if (params != null) {
         try {
            spec = params.getParameterSpec(IvParameterSpec.class);
         } catch (InvalidParameterSpecException e) {
            throw new InvalidAlgorithmParameterException("ChainingBlockCipher::engineInit - " + e.getMessage());
         }
      }
      engineInit(opmode, key, spec, random);
   }

   /**
    * Takes the key and, in CBC, the IV from an IvParameterSpec. Encryption in CBC without an IV
    * draws a random one from random (or prng.DefaultRandom).
    */
   protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException
   {
      if (opmode != Cipher.ENCRYPT_MODE && opmode != Cipher.DECRYPT_MODE) {
         throw new InvalidParameterException("ChainingBlockCipher::engineInit - unknown operation mode " + opmode + ".");
      }
      if (key == null || key.getEncoded() == null) {
         throw new InvalidKeyException("ChainingBlockCipher::engineInit - no key material.");
      }
      byte[] newIv = null;
      if (params != null) {
         if (!(params instanceof IvParameterSpec)) {
            throw new InvalidAlgorithmParameterException("ChainingBlockCipher::engineInit - only an IvParameterSpec is taken.");
         }
         if (!cbc) {
            throw new InvalidAlgorithmParameterException("ChainingBlockCipher::engineInit - ECB takes no IV.");
         }
         newIv = ((IvParameterSpec) params).getIV();
         if (newIv.length != blockSize) {
            throw new InvalidAlgorithmParameterException("ChainingBlockCipher::engineInit - the IV must have " + blockSize + " bytes.");
         }
      } else if (cbc) {
         if (opmode == Cipher.DECRYPT_MODE) {
            throw new InvalidAlgorithmParameterException("ChainingBlockCipher::engineInit - CBC decryption needs an IV.");
         }
         newIv = new byte[blockSize];
         (random != null ? random : prng.DefaultRandom).nextBytes(newIv);
      }
      setKey(key.getEncoded(), opmode == Cipher.ENCRYPT_MODE);
      encrypt = opmode == Cipher.ENCRYPT_MODE;
      iv = newIv;
      chain = iv == null ? null : iv.clone();
      pending = new byte[0];
      state = opmode;
   }

// javadoc inherited
   protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
      int n = getUpdateOutputSize(inputLen);
      byte[] data = join(input, inputOffset, inputLen);
      pending = new byte[data.length - n];
      System.arraycopy(data, n, pending, 0, pending.length);
      crypt(data, n);
      byte[] out = new byte[n];
      System.arraycopy(data, 0, out, 0, n);
      return out;
   }

   /**
    * Ends the operation: pads on encryption, strips the padding on decryption, then returns to
    * the state of the last init (same key, same IV).
    */
   protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
      throws IllegalBlockSizeException, BadPaddingException
   {
      if (state == UNINITIALIZED) {
         throw new IllegalStateException("ChainingBlockCipher::engineDoFinal - cipher not initialized.");
      }
      byte[] data = join(input, inputOffset, inputLen);
      pending = new byte[0];
      try {
         if (encrypt) {
            data = getPadder().pad(data, blockSize);
         } else if (data.length % blockSize != 0) {
            throw new IllegalBlockSizeException("ChainingBlockCipher::engineDoFinal - " + data.length
               + " bytes to decrypt are not a multiple of the block size " + blockSize + ".");
         }
         crypt(data, data.length);
         return encrypt ? data : getPadder().unpad(data, blockSize);
      } finally {
         chain = iv == null ? null : iv.clone();
      }
   }

// javadoc inherited
   protected byte[] engineGetIV() {
      return iv == null ? null : iv.clone();
   }

   /**
    * Returns the IV as AlgorithmParameters of this algorithm, or null in ECB.
    */
   protected AlgorithmParameters engineGetParameters() {
      if (iv == null) return null;
      return new AlgorithmParameters(new IvParameters(iv), Security.getProvider("JCRYPTO"), algorithm) {};
   }

// javadoc inherited
   protected int engineGetOutputSize(int inputLen) {
      int n = pending.length + inputLen;
      return encrypt && !"NoPadding".equalsIgnoreCase(paddingAlgorithm) ? n - n % blockSize + blockSize : n;
   }

// javadoc inherited
   protected int getUpdateOutputSize(int inputLen) {
      int n = pending.length + inputLen;
      // Decryption keeps the last whole block back: doFinal must see it to strip the padding.
      return !encrypt && n % blockSize == 0 && n > 0 ? n - blockSize : n - n % blockSize;
   }

   // pending followed by input[off..off+len), in a new array
   private byte[] join(byte[] input, int off, int len) {
      byte[] data = new byte[pending.length + len];
      System.arraycopy(pending, 0, data, 0, pending.length);
      System.arraycopy(input, off, data, pending.length, len);
      return data;
   }

   // encrypts or decrypts data[0..len) in place, len a multiple of blockSize
   private void crypt(byte[] data, int len) {
      byte[] saved = new byte[blockSize];
      for (int off = 0; off < len; off += blockSize) {
         if (!cbc) {
            cryptBlock(data, off);
         } else if (encrypt) {
            for (int i = 0; i < blockSize; i++) data[off + i] ^= chain[i];
            cryptBlock(data, off);
            System.arraycopy(data, off, chain, 0, blockSize);
         } else {
            System.arraycopy(data, off, saved, 0, blockSize);
            cryptBlock(data, off);
            for (int i = 0; i < blockSize; i++) data[off + i] ^= chain[i];
            byte[] t = chain;
            chain = saved;
            saved = t;
         }
      }
   }
}
