/*
 * Binds RSASignature to RIPEMD-160 by passing its name and the ripemd160 OID to it, then supplying
 * a RIPEMD-160 digest.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.provider.crypto.cipher.RSASignature;
import com.elvinex.jcrypto.utils.OIDs;

public class RIPEMD160withRSA extends RSASignature
{
  public RIPEMD160withRSA() throws NoSuchAlgorithmException {
    super("RIPEMD160withRSA", OIDs.ripemd160);
    // Fills the inherited hash field; a missing RIPEMD-160 lookup surfaces as
    // NoSuchAlgorithmException from the constructor.
    this.hash = MessageDigest.getInstance("RIPEMD-160");
  }
}
