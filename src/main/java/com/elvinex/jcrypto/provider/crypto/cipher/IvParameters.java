package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.AlgorithmParametersSpi;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidParameterSpecException;

import java.io.IOException;

import javax.crypto.spec.IvParameterSpec;

/**
 * The parameters of a block cipher in CBC mode: its IV, DER encoded as an OCTET STRING.
 */
class IvParameters extends AlgorithmParametersSpi
{
   private byte[] iv;

   IvParameters(byte[] iv) {
      this.iv = iv.clone();
   }

   protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
      if (!(paramSpec instanceof IvParameterSpec)) {
         throw new InvalidParameterSpecException("IvParameters::engineInit - an IvParameterSpec is needed.");
      }
      iv = ((IvParameterSpec) paramSpec).getIV();
   }

   protected void engineInit(byte[] params) throws IOException {
      if (params.length < 2 || params[0] != 0x04 || (params[1] & 0xff) != params.length - 2) {
         throw new IOException("IvParameters::engineInit - not a DER OCTET STRING of less than 128 bytes.");
      }
      iv = new byte[params.length - 2];
      System.arraycopy(params, 2, iv, 0, iv.length);
   }

   protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException {
      if (!paramSpec.isAssignableFrom(IvParameterSpec.class)) {
         throw new InvalidParameterSpecException("IvParameters::engineGetParameterSpec - only an IvParameterSpec is available.");
      }
      return new IvParameterSpec(iv);
   }

   protected byte[] engineGetEncoded() {
      byte[] der = new byte[iv.length + 2];
      der[0] = 0x04;
      der[1] = (byte) iv.length;
      System.arraycopy(iv, 0, der, 2, iv.length);
      return der;
   }
}
