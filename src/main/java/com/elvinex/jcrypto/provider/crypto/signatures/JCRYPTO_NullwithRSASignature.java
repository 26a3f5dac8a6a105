package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.InvalidParameterException;
import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.SignatureException;
import clone.java.security.SignatureSpi;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.provider.interfaces.NullwithRSASignatureParams;
import com.elvinex.jcrypto.provider.interfaces.RSASignatureWithPadding;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class JCRYPTO_NullwithRSASignature extends SignatureSpi
{
  private PublicKey publicKey = null;  // Public key for verifying sigs
  private PrivateKey privateKey = null;   // Private key for signing operations
    
  private Cipher cipher = null; // RSA encryption engine

  protected byte[] hash = null;

  /**
   * The digest algorithm to generate signatures.  This is needed because hashes are stored
   * in the signature with their associated algoithm identifier.
   */
  private AlgorithmIdentifier digestAlgorithm = null;

  /**
   *  The paddingAlgorithm tells the object how to format the data passed in with the
   *  update methods before passing it to the RSA engine.  "X509" means the data gets
   * wrapped in a DigestInfo structure.  "RAW" means the hash is passed directly to the
   * RSA engine.  "RAW" is the default.
   */
  protected String paddingAlgorithm = "RAW";

  public JCRYPTO_NullwithRSASignature() throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException
  {
 //the cipher can throw NoSuchAlgorithm, NoSuchPadding and NoSuchProvider exceptions
    super();
    cipher = Cipher.getInstance("RSA", "JCRYPTO");
  }

  protected Object engineGetParameter(java.lang.String param) throws InvalidParameterException
  {
    throw new InvalidParameterException ("JCRYPTO_NullwithRSASignature::engineGetParameter(String) - Method deprecated.");
  }

  protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
  {
    if (privateKey == null) {
      throw new InvalidKeyException ("JCRYPTO_NullwithRSASignature::engineInitSign() - PrivateKey for JCRYPTO_NullwithRSASignature.InitSign() is null.");
    }
    this.publicKey = null;
    this.privateKey = privateKey;
    this.hash = null;
  }

  protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
  {
    if (publicKey == null) {
      throw new InvalidKeyException ("JCRYPTO_NullwithRSASignature::engineInitVerify() - PublicKey for JCRYPTO_NullwithRSASignature.InitVerify() is null.");
    }
    this.publicKey = publicKey;
    this.privateKey = null;
    this.hash = null;
  }


  protected void engineSetParameter(AlgorithmParameterSpec spec) throws InvalidAlgorithmParameterException
  {
    //Specify Padding and Digest Algorithm.  The digest algorithm given gets written into the signature
    if (spec instanceof NullwithRSASignatureParams) {
      this.digestAlgorithm = ((NullwithRSASignatureParams)spec).getDigestAlgorithm();
    } else if (spec instanceof RSASignatureWithPadding) {
      this.paddingAlgorithm = ((RSASignatureWithPadding)spec).getPaddingAlgorithm();
    } else {
      throw new InvalidAlgorithmParameterException ("The AlgorithmParameterSpec is not of type NullwithRSASignatureParams or RSASignatureWithPadding.");
    }
  }

  protected void engineSetParameter(String s, Object param) throws InvalidParameterException
  {
    throw new InvalidParameterException ("JCRYPTO_NullwithRSASignature::engineSetParameter(String, Object) - Method not yet implemented.");
  }

  protected byte[] engineSign() throws SignatureException
  {
    //the hash is set first (update)
    //then the sign method encrypts the hash


    try {
      if (hash == null) {
        throw new SignatureException("JCRYPTO_NullwithRSASignature::engineSign() - hash has not been passed to JCRYPTO_NullwithRSASignature.");
      }

      if (privateKey == null) {
        throw new SignatureException("JCRYPTO_NullwithRSASignature::engineSign() - Signature algorithm not initialised for signing, private key is null.");
      }

    byte[] dataToSign = null;
    try {

      cipher.init(Cipher.ENCRYPT_MODE, privateKey, appRandom);

      if (paddingAlgorithm.equalsIgnoreCase("X509")) {
        //messages get wrapped in DigestInfo
        if (digestAlgorithm == null) {
          throw new SignatureException("JCRYPTO_NullwithRSASignature::engineSign() - The digestAlgorithm must be set using the method setAlgorithmParameterSpec(new AlgorithmIdentifer(String)).");
        }
        com.elvinex.jcrypto.asn1.ASN1Sequence seq = new com.elvinex.jcrypto.asn1.ASN1Sequence();
        seq.addComponent(digestAlgorithm);
        seq.addComponent(new ASN1OctetString(this.hash));
        dataToSign = com.elvinex.jcrypto.coders.DERCoder.encode(seq);
        //byte array of the DER encoded DigestInfo
      } else if (paddingAlgorithm.equalsIgnoreCase("RAW")) {
        //message gets passed directly to RSA
        dataToSign = hash;
      } else {
        throw new SignatureException("Unknown padding algorithm: " + paddingAlgorithm);
      }

      return cipher.doFinal(dataToSign);
    } catch (SignatureException se) {
      throw se;
    } catch (Exception ce) {
      throw new SignatureException("JCRYPTO_NullwithRSASignature::engineSign " + ce.getMessage());
    }

    } finally {
      //clear the hash so that it can't be used a second time
      hash = null;
    }

  }



  protected void engineUpdate(byte input) throws SignatureException
  {//update with a single byte
    engineUpdate(new byte[] {input}, 0, 1);
  }

  protected void engineUpdate(byte[] buff, int offset, int count) throws SignatureException
  {//update byte array
    byte[] newHash = null;

    if (hash == null) {
      newHash = new byte[count];
      System.arraycopy(buff, offset, newHash, 0, count);
    } else {
      newHash = new byte[hash.length + count];
      System.arraycopy(hash, 0, newHash, 0, hash.length);
      System.arraycopy(buff, offset, newHash, hash.length, count);
    }

    hash = newHash;

  }

  protected boolean engineVerify(byte[] signature) throws SignatureException
  {
    //publicKey can't be null
    if (publicKey == null) {
      throw new SignatureException("JCRYPTO_NullwithRSASignature::engineSign() - Signature algorithm not initialised for verification, public key is null.");
    }

    try {
    try {
      cipher.init(Cipher.DECRYPT_MODE, publicKey, appRandom);

      byte[] result = cipher.doFinal(signature);

      boolean b = false;

      if (paddingAlgorithm.equalsIgnoreCase("X509")) {
        if (digestAlgorithm == null) {
          throw new SignatureException("JCRYPTO_NullwithRSASignature::engineSign() - The digestAlgorithm must be set using the method setAlgorithmParameterSpec(new AlgorithmIdentifer(String)).");
        }
        com.elvinex.jcrypto.asn1.ASN1Sequence seq = (com.elvinex.jcrypto.asn1.ASN1Sequence) com.elvinex.jcrypto.coders.DERCoder.decode(result);

        // Check that the DigestAlgorithm within the signature matches the DigestAlgorithm used to perform verify
        com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier algOID = (ASN1ObjectIdentifier)((ASN1Sequence)seq.getComponent(0)).getComponent(0);

        if (!digestAlgorithm.getAlgorithm().equals(algOID)) {
          throw new SignatureException(
            "JCRYPTO_NullwithRSASignature::engineVerify - " +
            "the Digest Algorithm inside the signature - " + algOID +
            " - is not equal to the Digest Algorithm used to verify the signature - " +
            digestAlgorithm.getAlgorithm());
        }


        byte[] decryptedHash = ((com.elvinex.jcrypto.asn1.ASN1OctetString)seq.getComponent(1)).getValue();

        b = MessageDigest.isEqual(this.hash, decryptedHash);
      } else if (paddingAlgorithm.equalsIgnoreCase("RAW")) {
        b = MessageDigest.isEqual(this.hash, result);
      } else {
        throw new SignatureException("Unknown padding algorithm: " + paddingAlgorithm);
      }


      return b;
  } catch (SignatureException se) {

      throw se;
    } catch (Exception e) {
      throw new SignatureException("JCRYPTO_NullwithRSASignature::engineVerify " + e.getMessage());
    }
    } finally {
      //clear the hash so that it can't be used a second time
      hash = null;
    }
  }



}
