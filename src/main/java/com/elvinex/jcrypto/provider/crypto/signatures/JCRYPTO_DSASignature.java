/*
 * Extends the raw DSA signature by hashing the message with SHA-1 and passing only the digest to
 * the superclass's update before its sign or verify step.
 */
package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.InvalidKeyException;
import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.SecureRandom;
import clone.java.security.SignatureException;

/**
 * The DSA signature with SHA-1 ("SHA1withDSA"): the message is hashed here, and the raw DSA
 * signature signs or verifies the hash.
 */
public class JCRYPTO_DSASignature extends JCRYPTO_NullwithDSASignature
{
  private MessageDigest sha1;

  public JCRYPTO_DSASignature() throws NoSuchAlgorithmException
  {
    sha1 = MessageDigest.getInstance("SHA-1");
  }

  protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException
  {
    super.engineInitSign(privateKey, random);
    // Resetting after the superclass accepts the key drops any data hashed before this init.
    sha1.reset();
  }

  protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
  {
    super.engineInitVerify(publicKey);
    sha1.reset();
  }

  protected void engineUpdate(byte input)
  {
    sha1.update(input);
  }

  protected void engineUpdate(byte[] buff, int offset, int count)
  {
    sha1.update(buff, offset, count);
  }

  protected byte[] engineSign() throws SignatureException
  {
    // digest() also resets sha1, so the next message starts a fresh hash, and the superclass sees
    // only the 20 hash bytes.
    byte[] hash = sha1.digest();
    super.engineUpdate(hash, 0, hash.length);
    return super.engineSign();
  }

  protected boolean engineVerify(byte[] signature) throws SignatureException
  {
    byte[] hash = sha1.digest();
    // Verification hashes the same way, so signer and verifier feed identical 20-byte values to
    // the raw DSA step.
    super.engineUpdate(hash, 0, hash.length);
    return super.engineVerify(signature);
  }
}
