package com.elvinex.jcrypto.provider;

import clone.java.security.GeneralSecurityException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.PrivateKey;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;
import clone.java.security.spec.PKCS8EncodedKeySpec;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedParameterSpec;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.JCRYPTOException;

/**
 * This is the Baltimore factory for encoding keys in the DSA,
 * RSA, DH, and X942DH algorithms.
 */
public class KeyEncoder {

   private String algorithm;

   /**
    * Non-public constructor.
    */

   protected KeyEncoder(String algorithm) {
      this.algorithm = algorithm;
   }

   /**
    * Returns the name of the key encoding algorithm.
    *
    * @return the algorithm name
    */

   public final String getAlgorithm() {
      return algorithm;
   }

   /**
    * Allocates a KeyEncoder object for a given key encoding algorithm.
    *
    * @param algorithm  the name of the requested algorithm,
    *     "DSA", "RSA", "DH", or "X942DH"
    *
    * @return the new KeyEncoder object
    *
    * @exception NoSuchAlgorithmException if the algorithm is not supported
    */

   public static KeyEncoder getInstance(String algorithm)
      throws NoSuchAlgorithmException {

      // Names must match exactly, case included. A null name fails every equals test and ends in
      // NoSuchAlgorithmException, not NullPointerException.
      if ("DSA".equals(algorithm)  ||
            "DH".equals(algorithm) ||
            "RSA".equals(algorithm) ||
            "X942DH".equals(algorithm))
         return new KeyEncoder(algorithm);
      else {
         throw new NoSuchAlgorithmException
         ("No such KeyEncoder: " + algorithm);
      }
   }

   /**
    * Allocates a KeyEncoder object for a given key encoding algorithm.
    *
    * @param algorithm  the name of the requested algorithm,
    *     "DSA", "RSA", "DH", or "X942DH"
    * @param provider the name of the requested provider;
    *     in this case, it must be "JCRYPTO"
    *
    * @return the new KeyEncoder object
    *
    * @exception NoSuchProviderException if the provider is not "JCRYPTO"
    */

   public static KeyEncoder getInstance(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {

      // Only the exact string "JCRYPTO" is accepted; null or any other value, including a
      // different case, gives NoSuchProviderException.
      if ("JCRYPTO".equals(provider))
         return getInstance(algorithm);
      else
         throw new NoSuchProviderException("Invalid Provider: " + provider);
   }

   /** cache for the PKCS8EncryptedKeySpec class */
   static Class pkcs8EncryptedKeySpecClass;

   /** cache for the PKCS8EncodedKeySpec class */
   static Class pkcs8EncodedKeySpecClass;

   /**
    * Loads a class.
    * If the class is not found, <code>NoClassDefFoundError</code> is thrown
    * with the same message as <code>ClassNotFoundException</code>.
    *
    * @param name the name of the class to be loaded.
    * @return the loaded class.
    * @throws NoClassDefFoundError if the class was not found by
    * <code>Class.forName</code>
    */
   static Class loadClass(String name) {
      try {
         // The checked ClassNotFoundException becomes an Error, so this can be called inside the
         // class-caching expressions without a throws clause.
         return Class.forName(name);
      } catch (ClassNotFoundException x) {
         throw new NoClassDefFoundError(x.getMessage());
      }
   }

   /**
    * Converts an array of characters to an array of bytes,
    * writing each character as two bytes, most significant first.
    *
    * @param chars the array of characters to convert
    * @return the newly allocated array of bytes
    */
   private static byte[] fromChars(char/*@array@*/[] chars) {
      // Each char becomes two bytes, high byte first: 'A' (0x0041) gives 0x00, 0x41. An empty
      // array gives an empty result.
      byte/*@array@*/[] bytes = new byte[chars.length*2];
      for (int i = 0; i < chars.length; i++) {
         bytes[i*2]   = (byte) (chars[i] >> 8);
         bytes[i*2+1] = (byte) chars[i];
      }
      return bytes;
   }

   /**
    * Returns a specification (key material) for a Key in the requested format.
    *
    * @param keyspec the specification; can be either PKCS8EncodedKeySpec
    *     or PKCS8EncryptedKeySpec
    * @param paramspec the AlgorithmParameterSpec; can be null or a
    *     PKCS8EncryptedParameterSpec
    *
    * @exception GeneralSecurityException if the key or the requested
    *      specification is not supported
    */

   public KeySpec getKeySpec(Key key, Class keyspec,
				AlgorithmParameterSpec paramspec)
      throws GeneralSecurityException {

      // The key must be non-null and its algorithm name must match this encoder's exactly, case
      // included; otherwise InvalidKeyException is thrown before the key spec class is looked at.
      if (algorithm.equals(key.getAlgorithm())) {
         if (key instanceof PrivateKey) {
            // Both spec classes are loaded on first use and kept in the static fields; either
            // class passes this check.
            if (keyspec == (pkcs8EncryptedKeySpecClass != null? pkcs8EncryptedKeySpecClass :
			    (pkcs8EncryptedKeySpecClass= loadClass("com.elvinex.jcrypto.provider.spec.PKCS8EncryptedKeySpec"))) ||
		keyspec == (pkcs8EncodedKeySpecClass != null? pkcs8EncodedKeySpecClass :
         (pkcs8EncodedKeySpecClass= loadClass("clone.java.security.spec.PKCS8EncodedKeySpec")))) {
               // When a PKCS8EncryptedParameterSpec is supplied, an encrypted spec is returned
               // even if PKCS8EncodedKeySpec was the class requested.
               if (paramspec instanceof PKCS8EncryptedParameterSpec) {
                  PKCS8EncryptedParameterSpec pspec =
                     (PKCS8EncryptedParameterSpec) paramspec;

                  char/*@array@*/[] pass = pspec.getPassphrase();

                  try {
                     byte/*@array@*/[] ed = PKCS_8.encode(
                        new Buffer(fromChars(pass)),
                        (PrivateKey) key,
                        ASN1ObjectIdentifier.getInstance(pspec.getAlgorithm())
                     );

                     return new PKCS8EncryptedKeySpec(ed, pass);
                  }
                  catch (GeneralSecurityException e) {
                     // GeneralSecurityException is rethrown as-is so the broader catch below does
                     // not wrap it in a JCRYPTOException.
                     throw e;
                  }
                  catch (Exception e) {
                     throw new JCRYPTOException("PKCS#8 encryption error", e);
                  }
                  finally {
                     // Make the password return to the zero state
                     for (int i = 0; i < pass.length; i++) pass[i] = 0;
                  }
               }
               else if (keyspec == (pkcs8EncodedKeySpecClass != null? pkcs8EncodedKeySpecClass :
					(pkcs8EncodedKeySpecClass= loadClass("clone.java.security.spec.PKCS8EncodedKeySpec"))))  {
                  // PKCS8EncodedKeySpec: a PrivateKeyInfo with the key's own algorithm identifier
                  byte/*@array@*/[] aek = DERCoder.encode(PKCS_8.encodePrivateKeyInfo((PrivateKey) key));
                  return new PKCS8EncodedKeySpec(aek);
               }
               else throw new GeneralSecurityException
                  ("Inconsistent parameters, nothing to do.");
            }
            else throw new InvalidKeySpecException
               ("Only PKCS8EncryptedKeySpec and PKCS8EncodedKeySpec " +
                  "supported: "+keyspec.getName());
         }
         else throw new InvalidKeyException
            ("Not a "+algorithm+" private key: "+key.getAlgorithm());
      }
      else throw new InvalidKeyException
         ("Not a "+algorithm+" private key: "+key.getAlgorithm());
   }
}
