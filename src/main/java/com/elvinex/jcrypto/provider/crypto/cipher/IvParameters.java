/*
 * Holds one IV for AlgorithmParameters and converts it between an IvParameterSpec and the DER
 * encoding of an OCTET STRING. Each engineInit replaces the stored IV, and engineGetParameterSpec
 * and engineGetEncoded read it back in those two forms.
 */
package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.AlgorithmParametersSpi;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidParameterSpecException;

import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;

import java.io.IOException;

import javax.crypto.spec.IvParameterSpec;

/**
 * The parameters of a block cipher in CBC mode: its IV, DER encoded as an OCTET STRING.
 */
class IvParameters extends AlgorithmParametersSpi
{
   private byte[] iv;

   IvParameters(byte[] iv) {
      // Copies the argument so later changes by the caller do not reach the stored IV.
      this.iv = iv.clone();
   }

   protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
      if (!(paramSpec instanceof IvParameterSpec)) {
         throw new InvalidParameterSpecException("IvParameters::engineInit - an IvParameterSpec is needed.");
      }
      iv = ((IvParameterSpec) paramSpec).getIV();
   }

   protected void engineInit(byte[] params) throws IOException {
      try {
         // A decoded value that is not an OCTET STRING fails the cast, and that error is reported
         // the same way as a decoding error.
         iv = ((ASN1OctetString) DERCoder.decode(params)).getValue();
      } catch (Exception e) {
         throw new IOException("IvParameters::engineInit - not a DER OCTET STRING.");
      }
   }

   protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException {
      // Accepts IvParameterSpec itself or any supertype of it, such as AlgorithmParameterSpec.
      if (!paramSpec.isAssignableFrom(IvParameterSpec.class)) {
         throw new InvalidParameterSpecException("IvParameters::engineGetParameterSpec - only an IvParameterSpec is available.");
      }
      return new IvParameterSpec(iv);
   }

   protected byte[] engineGetEncoded() throws IOException {
      try {
         return DERCoder.encode(new ASN1OctetString(iv));
      } catch (CoderException e) {
         throw new IOException("IvParameters::engineGetEncoded - " + e.getMessage());
      }
   }
}
