package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * RC2 (RFC 2268) as a Cipher engine, "RC2", in ECB or CBC. The effective key length in bits is
 * the key length, so a 5-byte key gives the 40-bit RC2 of PKCS#12.
 */
public class JCRYPTO_RC2Cipher extends ChainingBlockCipher
{
   private final RC2Engine engine = new RC2Engine();

   /**
    * Creates an RC2 engine; Cipher.getInstance builds it.
    */
   public JCRYPTO_RC2Cipher() {
      super("RC2");
   }

// javadoc inherited
   protected void setKey(byte[] key, boolean encrypt) throws InvalidKeyException {
      if (key.length < 1 || key.length > 128) {
         throw new InvalidKeyException("JCRYPTO_RC2Cipher::setKey - an RC2 key has 1 to 128 bytes, not " + key.length + ".");
      }
      engine.init(encrypt, new KeyParameter(key));
   }

// javadoc inherited
   protected void cryptBlock(byte[] data, int off) {
      engine.processBlock(data, off, data, off);
   }
}
