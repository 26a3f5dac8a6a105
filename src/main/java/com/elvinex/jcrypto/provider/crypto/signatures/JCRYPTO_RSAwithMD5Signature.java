/*
 * Binds RSASignature to MD5 by passing the name "RSAwithMD5" and the MD5 OID to it, then supplying
 * an MD5 digest.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.provider.crypto.cipher.RSASignature;
import com.elvinex.jcrypto.utils.OIDs;

public class JCRYPTO_RSAwithMD5Signature extends RSASignature
{
  public JCRYPTO_RSAwithMD5Signature() throws NoSuchAlgorithmException {
    super("RSAwithMD5", OIDs.md5);
    // Fills the inherited hash field; a missing MD5 lookup surfaces as NoSuchAlgorithmException
    // from the constructor.
    this.hash = MessageDigest.getInstance("MD5");

  }
}
