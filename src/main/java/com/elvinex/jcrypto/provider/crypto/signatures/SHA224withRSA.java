/*
 * Binds RSASignature to SHA-224 by passing its name and the sha224 OID to it, then supplying a
 * SHA-224 digest.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.provider.crypto.cipher.RSASignature;
import com.elvinex.jcrypto.utils.OIDs;

public class SHA224withRSA extends RSASignature
{
  public SHA224withRSA() throws NoSuchAlgorithmException {
    super("SHA224withRSA",OIDs.sha224);
    // Fills the inherited hash field; a missing SHA-224 lookup surfaces as
    // NoSuchAlgorithmException from the constructor.
    this.hash = MessageDigest.getInstance("SHA-224");
  }
}
