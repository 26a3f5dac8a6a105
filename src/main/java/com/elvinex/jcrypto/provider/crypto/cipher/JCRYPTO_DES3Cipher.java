package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.InvalidKeyException;

/**
 * Triple DES as a Cipher engine, "DESede": a 24-byte key K1|K2|K3, encryption
 * E(K3, D(K2, E(K1, block))), in ECB or CBC.
 */
public class JCRYPTO_DES3Cipher extends ChainingBlockCipher
{
   // the three DES schedules in the order they are applied
   private final int[][] ks = new int[3][128];

   /**
    * Creates a DESede engine; Cipher.getInstance builds it.
    */
   public JCRYPTO_DES3Cipher() {
      super("DESede");
   }

   /**
    * The key schedule of one 8-byte DES key, as JCRYPTO_DESCipher.schedule.
    */
   public static void schedule(int[] ks, byte[] key, boolean encrypt) {
      JCRYPTO_DESCipher.schedule(ks, key, encrypt);
   }

// javadoc inherited
   protected void setKey(byte[] key, boolean encrypt) throws InvalidKeyException {
      if (key.length != 24) {
         throw new InvalidKeyException("JCRYPTO_DES3Cipher::setKey - a DESede key has 24 bytes, not " + key.length + ".");
      }
      byte[] k = new byte[8];
      for (int i = 0; i < 3; i++) {
         System.arraycopy(key, 8 * i, k, 0, 8);
         // encryption: E(K1), D(K2), E(K3); decryption: D(K3), E(K2), D(K1)
         schedule(ks[encrypt ? i : 2 - i], k, encrypt ^ (i == 1));
      }
   }

// javadoc inherited
   protected void cryptBlock(byte[] data, int off) {
      long v = JCRYPTO_DESCipher.load(data, off);
      for (int i = 0; i < 3; i++) v = JCRYPTO_DESCipher.des(ks[i], v);
      JCRYPTO_DESCipher.store(v, data, off);
   }
}
