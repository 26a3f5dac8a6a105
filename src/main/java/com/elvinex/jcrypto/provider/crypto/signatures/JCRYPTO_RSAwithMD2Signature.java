/*
 * Binds RSASignature to MD2 by passing the name "RSAwithMD2" and the MD2 OID to it, then supplying
 * an MD2 digest.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.provider.crypto.cipher.RSASignature;
import com.elvinex.jcrypto.utils.OIDs;

public class JCRYPTO_RSAwithMD2Signature extends RSASignature
{
  public JCRYPTO_RSAwithMD2Signature() throws NoSuchAlgorithmException {
    super("RSAwithMD2",OIDs.md2);
    // Fills the inherited hash field; a missing MD2 lookup surfaces as NoSuchAlgorithmException
    // from the constructor.
    this.hash = MessageDigest.getInstance("MD2");
  }
}
