/*
 * Binds RSASignature to SHA-256 by passing its name and the sha256 OID to it, then supplying a
 * SHA-256 digest.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.provider.crypto.cipher.RSASignature;
import com.elvinex.jcrypto.utils.OIDs;

public class SHA256withRSA extends RSASignature
{
  public SHA256withRSA() throws NoSuchAlgorithmException {
    super("SHA256withRSA", OIDs.sha256);
    // Fills the inherited hash field; a missing SHA-256 lookup surfaces as
    // NoSuchAlgorithmException from the constructor.
    this.hash = MessageDigest.getInstance("SHA-256");
  }
}
