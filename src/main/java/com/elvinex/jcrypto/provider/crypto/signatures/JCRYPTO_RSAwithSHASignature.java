/*
 * Binds RSASignature to SHA-1 by passing the name "SHA1withRSA" and the sha1 OID to it, then
 * supplying a SHA-1 digest.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.provider.crypto.cipher.RSASignature;
import com.elvinex.jcrypto.utils.OIDs;

public class JCRYPTO_RSAwithSHASignature extends RSASignature
{
  public JCRYPTO_RSAwithSHASignature() throws NoSuchAlgorithmException {
    super("SHA1withRSA", OIDs.sha1);
    // Fills the inherited hash field; a missing SHA-1 lookup surfaces as NoSuchAlgorithmException
    // from the constructor.
    this.hash = MessageDigest.getInstance("SHA-1");
  }
}
