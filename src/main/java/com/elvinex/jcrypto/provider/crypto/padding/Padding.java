package com.elvinex.jcrypto.provider.crypto.padding;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Padding of the last block of a block cipher: "PKCS5Padding" (n bytes of value n, 1 to a whole
 * block) or "NoPadding" (the data must fill whole blocks).
 */
public class Padding
{
   /**
    * The padding a BlockCipher uses when none is named.
    */
   public static final String DEFAULT_ALGORITHM = "PKCS5Padding";

   private final boolean pkcs5;

   private Padding(boolean pkcs5) {
      this.pkcs5 = pkcs5;
   }

   /**
    * Returns the padding of this name (case ignored).
    * @exception NoSuchPaddingException if the name is neither PKCS5Padding nor NoPadding
    */
   public static Padding getInstance(String algorithm) throws NoSuchPaddingException {
      if ("PKCS5Padding".equalsIgnoreCase(algorithm)) return new Padding(true);
      if ("NoPadding".equalsIgnoreCase(algorithm)) return new Padding(false);
      throw new NoSuchPaddingException("Padding::getInstance - padding " + algorithm + " not supported.");
   }

   /**
    * Returns the data with its padding appended: a whole number of blocks.
    * @exception IllegalBlockSizeException if there is no padding and the data does not fill whole blocks
    */
   public byte[] pad(byte[] data, int blockSize) throws IllegalBlockSizeException {
      if (!pkcs5) {
         if (data.length % blockSize != 0) {
            throw new IllegalBlockSizeException("Padding::pad - " + data.length
               + " bytes are not a multiple of the block size " + blockSize + ".");
         }
         return data;
      }
      int n = blockSize - data.length % blockSize;
      byte[] padded = new byte[data.length + n];
      System.arraycopy(data, 0, padded, 0, data.length);
      for (int i = data.length; i < padded.length; i++) padded[i] = (byte) n;
      return padded;
   }

   /**
    * Returns the data (a whole number of blocks) without its padding.
    * @exception BadPaddingException if the last block does not end in a valid padding
    */
   public byte[] unpad(byte[] data, int blockSize) throws BadPaddingException {
      if (!pkcs5) return data;
      int n = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
      boolean ok = n >= 1 && n <= blockSize;
      for (int i = 1; ok && i <= n; i++) ok = data[data.length - i] == (byte) n;
      if (!ok) throw new BadPaddingException("Padding::unpad - the data does not end in a valid PKCS#5 padding.");
      byte[] plain = new byte[data.length - n];
      System.arraycopy(data, 0, plain, 0, plain.length);
      return plain;
   }
}
