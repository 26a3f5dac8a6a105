package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.interfaces.RSAPrivateCrtKey;
import clone.java.security.interfaces.RSAPrivateKey;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.provider.BaltimoreKey;
import com.elvinex.jcrypto.utils.JCRYPTOException;
import com.elvinex.jcrypto.utils.Utils;

import java.math.BigInteger;
import java.util.Calendar;

/**
* This class represents an RSA private key for long-term storage.
*
*
*/

class RSAPrivateKeyHolder extends BaltimoreKey implements RSAPrivateCrtKey, ASN1Interface {
/**
* RSA modulus.
*/
  private mpa_num modulus = null;
/**
* RSA public exponent.
*/
  private mpa_num publicExponent = null;
/**
* RSA private exponent.
*/
  private mpa_num privateExponent = null;
/**
* RSA prime 1.
*/
  private mpa_num prime1 = null;
/**
* RSA prime 2.
*/
  private mpa_num prime2 = null;
/**
* RSA prime exponent 1.
*/
  private mpa_num exponent1 = null;
/**
* RSA prime exponent 2.
*/
  private mpa_num exponent2 = null;
/**
* RSA CRT coefficient.
*/
  private mpa_num coefficient = null;
/**
* The default value used for most components.
*/
 private static mpa_num mpaDefault = new mpa_num(1);
   
  /**
  * Constructor.
  *
  * @param data the object that is the root of an ASN.1 representation of the RSA private key.
  */
   public RSAPrivateKeyHolder(ASN1Object data) throws JCRYPTOException {
      // The ASN.1 node must be an ASN1Sequence, and its component count selects the key layout, as
      // in fromASN1Object.
      fromASN1Object(data);
   }
    
  /**
  * Constructor.
  *
  * @param modulus the RSA private key modulus.
  * @param privateExponent the RSA private key exponent.
  */
   public RSAPrivateKeyHolder(mpa_num modulus, mpa_num privateExponent) {
   	 // Short form. Every CRT field is set to the shared marker value 1, so toASN1Object writes the
   	 // two-element sequence. A real component equal to 1 could not be told apart from the marker.
   	 this.modulus = modulus;
   	 this.privateExponent = privateExponent;
   	 this.publicExponent = RSAPrivateKeyHolder.mpaDefault;
   	 this.prime1 = RSAPrivateKeyHolder.mpaDefault;
   	 this.prime2 = RSAPrivateKeyHolder.mpaDefault;
   	 this.exponent1 = RSAPrivateKeyHolder.mpaDefault;
   	 this.exponent2 = RSAPrivateKeyHolder.mpaDefault;
   	 this.coefficient = RSAPrivateKeyHolder.mpaDefault;
   }

  /**
  * Constructor.
  *
  * @param modulus the RSA private key modulus.
  * @param publicExponent the RAS private key public exponent component.
  * @param privateExponent the RSA private key exponent.
  * @param prime1 the RSA private key prime 1 component.
  * @param prime2 the RSA private key prime 2 component.
  * @param prime1Exponent the RSA private key prime 1 exponent component.
  * @param prime2Exponent the RSA private key prime 2 exponent component.
  * @param coefficient the RSA private key coefficient component.
  */
   public RSAPrivateKeyHolder(mpa_num modulus, mpa_num publicExponent, mpa_num privateExponent, mpa_num prime1, mpa_num prime2, mpa_num prime1Exponent, mpa_num prime2Exponent, mpa_num coefficient) {
   	 this.modulus = modulus;
   	 this.privateExponent = privateExponent;
   	 // Null CRT components become the marker. Non-null ones are stored as given, and modulus and
   	 // privateExponent are never replaced.
   	 this.publicExponent = publicExponent == null ? RSAPrivateKeyHolder.mpaDefault : publicExponent;
   	 this.prime1 = prime1 == null ? RSAPrivateKeyHolder.mpaDefault : prime1;
   	 this.prime2 = prime2 == null ? RSAPrivateKeyHolder.mpaDefault : prime2;
   	 this.exponent1 = prime1Exponent == null ? RSAPrivateKeyHolder.mpaDefault : prime1Exponent;
   	 this.exponent2 = prime2Exponent == null ? RSAPrivateKeyHolder.mpaDefault : prime2Exponent;
   	 this.coefficient = coefficient == null ? RSAPrivateKeyHolder.mpaDefault : coefficient;
   }

  /**
  * Constructor.
  *
  * @param modulus the RSA private key modulus.
  * @param privateExponent the RSA private key exponent.
  */
   public RSAPrivateKeyHolder(BigInteger modulus, BigInteger privateExponent) {
   	 // If a conversion throws, for example on a null value, IllegalArgumentException is thrown.
   	 // The CRT fields are set to the marker.
   	 try {
   	   this.modulus = mpa_num.convertTompa_num(modulus);
   	   this.privateExponent = mpa_num.convertTompa_num(privateExponent);
   	 }
    catch (Exception e) {
       throw new IllegalArgumentException("RSAPrivateKeyHolder::RSAPrivateKeyHolder - cannot convert a key component: " + e);
    }
 	 this.publicExponent = RSAPrivateKeyHolder.mpaDefault;
   	 this.prime1 = RSAPrivateKeyHolder.mpaDefault;
   	 this.prime2 = RSAPrivateKeyHolder.mpaDefault;
   	 this.exponent1 = RSAPrivateKeyHolder.mpaDefault;
   	 this.exponent2 = RSAPrivateKeyHolder.mpaDefault;
   	 this.coefficient = RSAPrivateKeyHolder.mpaDefault;
   }

  /**
  * Constructor.
  *
  * @param modulus the RSA private key modulus.
  * @param publicExponent the RAS private key public exponent component.
  * @param privateExponent the RSA private key exponent.
  * @param prime1 the RSA private key prime 1 component.
  * @param prime2 the RSA private key prime 2 component.
  * @param prime1Exponent the RSA private key prime 1 exponent component.
  * @param prime2Exponent the RSA private key prime 2 exponent component.
  * @param coefficient the RSA private key coefficient component.
  */
   public RSAPrivateKeyHolder(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger prime1, BigInteger prime2, BigInteger prime1Exponent, BigInteger prime2Exponent, BigInteger coefficient) {
   	 // Unlike the mpa_num variant, nulls are not mapped to the marker here. If a conversion
   	 // throws, for example on a null component, IllegalArgumentException is thrown.
   	 try {
   	   this.modulus = mpa_num.convertTompa_num(modulus);
   	   this.privateExponent = mpa_num.convertTompa_num(privateExponent);
   	   this.publicExponent = mpa_num.convertTompa_num(publicExponent);
   	   this.prime1 = mpa_num.convertTompa_num(prime1);
   	   this.prime2 = mpa_num.convertTompa_num(prime2);
   	   this.exponent1 = mpa_num.convertTompa_num(prime1Exponent);
   	   this.exponent2 = mpa_num.convertTompa_num(prime2Exponent);
   	   this.coefficient = mpa_num.convertTompa_num(coefficient);
   	 }
    catch (Exception e) {
       throw new IllegalArgumentException("RSAPrivateKeyHolder::RSAPrivateKeyHolder - cannot convert a key component: " + e);
    }
   }

  /**
  * Constructor.
  *
  * @param data, the private key encoded data.
  */
   public RSAPrivateKeyHolder (byte[] data) throws JCRYPTOException {
      setEncoded(data);
   }
   
  /**
  * Tests this private key for equality with the specified object.
  *
  * @param obj, the object to test this object for equality.
  * @return true, if the objects are equal.
  */
   public boolean equals (Object obj) {
   	 // Equality is decided on the DER encodings. Any RSAPrivateKey implementation with an
   	 // identical encoding compares equal.
   	 if (obj == null)
   	    return false;
      if (!(obj instanceof RSAPrivateKey))
     		// Object cannot be equal if it isn't the same class:
         return false;
     	return Utils.cmpByteArrays(getEncoded(), ((RSAPrivateKey)obj).getEncoded());
   }
   
  /**
  * Decodes this object from the contents of an ASN.1 node.
  *
  * @param data The object.
  */
   public void fromASN1Object(ASN1Object data) throws ASN1Exception {
   	 ASN1Object asn1obj = null;
     // Input that is not a sequence fails here with ClassCastException, outside the try blocks, so
     // it is not turned into ASN1Exception.
     ASN1Sequence s = (ASN1Sequence)data;
     // Two components means modulus and private exponent only. Nine components means PKCS#1 with
     // the version at index 0. Counts other than 2 or 9 set no fields and raise no error.
     if (s.getNumberOfComponents() == 2) {
     	 // This is the old style key with just modulus and exponent:
     	 try {
   	    // Each decoded value is stored as a new mpa_num rather than as the object held by the
   	    // ASN.1 integer.
   	    modulus = getObfuscatedCopy(((ASN1Integer)s.getComponent(0)).getValue());
   	    privateExponent = getObfuscatedCopy(((ASN1Integer)s.getComponent(1)).getValue());
   	    this.publicExponent = RSAPrivateKeyHolder.mpaDefault;
   	    this.prime1 = RSAPrivateKeyHolder.mpaDefault;
   	    this.prime2 = RSAPrivateKeyHolder.mpaDefault;
   	    this.exponent1 = RSAPrivateKeyHolder.mpaDefault;
   	    this.exponent2 = RSAPrivateKeyHolder.mpaDefault;
   	    this.coefficient = RSAPrivateKeyHolder.mpaDefault;
   	 	}
    	 catch (Exception e) {
      	 throw new ASN1Exception(e);
   	 }
     }
     else if (s.getNumberOfComponents() == 3) {
		// This is the 'Baltimore v3-style' 'long' key:
     	try {
     		asn1obj = (ASN1Sequence)DERCoder.decode(((ASN1OctetString)s.getComponent(2)).getValue());
     		// still to do: extraction of sequence & storage of key attributes

     	}
    	catch (Exception e) {
      	throw new ASN1Exception(e);
   	}
     }
     else if (s.getNumberOfComponents() == 9) {
     	// This is the new, standard PKCS#1 style key: 
     	try {
   	    // Index 0, the version, is not read. The order of indices 1..8 matches what toASN1Object
   	    // writes in its PKCS#1 branch.
   	    modulus = getObfuscatedCopy(((ASN1Integer)s.getComponent(1)).getValue());
   	    publicExponent = getObfuscatedCopy(((ASN1Integer)s.getComponent(2)).getValue());
   	    privateExponent = getObfuscatedCopy(((ASN1Integer)s.getComponent(3)).getValue());
   	    prime1 = getObfuscatedCopy(((ASN1Integer)s.getComponent(4)).getValue());
   	    prime2 = getObfuscatedCopy(((ASN1Integer)s.getComponent(5)).getValue());
   	    exponent1 = getObfuscatedCopy(((ASN1Integer)s.getComponent(6)).getValue());
   	    exponent2 = getObfuscatedCopy(((ASN1Integer)s.getComponent(7)).getValue());
   	    coefficient = getObfuscatedCopy(((ASN1Integer)s.getComponent(8)).getValue());
      }
      catch (Exception e) {
      	throw new ASN1Exception(e);
      }
     }
   }
  
  /**
  * Returns the standard algorithm name for this key.
  *
  * @return the standard algorithm name for this key.
  */
   public String getAlgorithm() {
      return "RSA";
   }
   
  /**
  * Returns the CRT coefficient.
  *
  * @return the RSA CRT coefficient.  Returns 'null' if unknown.
  */
  public BigInteger getCrtCoefficient() {
    try {
    	// A failed conversion is printed and returned as null. The other BigInteger getters in
    	// this class follow the same pattern.
    	return mpa_num.convertToBigInteger(coefficient);
  	 }
    catch (Exception e) {
       System.out.println(e.getMessage());
    }
	 return null;
   }

  /**
   * Returns the CRT coefficient - as an 'mpa_num'.
   *
   * @return the RSA CRT coefficient.  Returns 'null' if unknown.
   */
   public mpa_num getCrtCoefficientMPA() {
   	// This returns the internal object itself, not a copy, as do the other MPA getters.
   	return coefficient;
   }

  /**
  * Returns an encoded form of this object.
  *
  * @return the encoded form of this object.  Returns 'null' if not possible.
  */
   public byte[] getEncoded() {
   	 try {
   	   // This is the DER form of toASN1Object, so whether the two-element or the nine-element
   	   // layout is used depends on the marker check there.
   	   return DERCoder.encode(this);
   	 }
    catch (Exception e) {
    	System.out.println("RSAPrivateKeyHolder::getEncoded() - can't encode private key.");
    	return null;
    }
   }
      
  /**
  * Returns the date on which the private key expires.
  *
  * @return the date on which the private key expires.
  */
   public Calendar getEndDate() {
   		// Still to do - add support for this.
   		return null;
   }
   
  /**
  * Returns the standard format name for this key.
  *
  * @return the standard format name for this key.
  */
   public String getFormat() {
      return "PKCS#1";
   }
   
  /**
  * Gets a 'friendly' name for this key.
  *
  * @return the a 'friendly' name for this key.  Returns 'null' if no 'friendly' name is available.
  */
   public String getFriendlyName() {
   		// Still to do - add support for this.
   		return null;
   }

  /**
  * Gets the ID of this key.
  *
  * @return the ID associated with this key; currently always an empty array.
  */
   public byte[] getID() {
   		// A fresh empty array is returned on each call.
   		return new byte[0];
   }
   
  /**
  * Gets the key usage bits 
  *
  * @return the bits denoting the key usage details; currently always an empty array.
  */
   public boolean[] getKeyUsage() {
   		return new boolean[0];
   }
   
  /**
  * Returns the modulus.
  *
  * @return the RSA modulus.
  */
   public BigInteger getModulus() {
   	 try {
   	   return mpa_num.convertToBigInteger(modulus);
   	 }
    catch (Exception e) {
       System.out.println(e.getMessage());
    }
       return null;
   }

  /**
   * Returns the modulus - as an 'mpa_num'.
   *
   * @return the RSA modulus.
   */
   public mpa_num getModulusMPA() {
   	return modulus;
   }
   
  /**
  * Gets an obfuscated copy of a RSA component.
  *
  * @param n the component.
  * @return an obfuscated copy of the component.
  * @exception JCRYPTOException
  */
	private mpa_num getObfuscatedCopy(mpa_num n) throws JCRYPTOException {
		// Returns an mpa_num constructed from n rather than n itself.
		return new mpa_num(n);
	}
  
  /**
  * Returns the RSA prime 1 exponent component.
  *
  * @return the RSA prime 1 exponent component.
  */
   public BigInteger getPrimeExponentP() {
	 try {
	    return mpa_num.convertToBigInteger(exponent1);
	 }
	 catch (Exception e) {
       System.out.println(e.getMessage());
	 }
     return null;
   }
   
  /**
   * Returns the RSA prime 1 exponent component - as an 'mpa_num'.
   *
   * @return the RSA prime 1 exponent component.
   */
  public mpa_num getPrimeExponentPMPA() {
    return exponent1;
  }
   
  /**
  * Returns the RSA prime 2 exponent component.
  *
  * @return the RSA prime 2 exponent component.
  */
   public BigInteger getPrimeExponentQ() {
	 try {
	    return mpa_num.convertToBigInteger(exponent2);
	 }
	 catch (Exception e) {
       System.out.println(e.getMessage());
	 }
     return null;
   }
   
  /**
   * Returns the RSA prime 2 exponent component - as an mpa_num
   *
   * @return the RSA prime 2 exponent component.
   */
  public mpa_num getPrimeExponentQMPA() {
  	return exponent2;
  }
   
  /**
  * Returns the RSA prime 1 component.
  *
  * @return the RSA prime 1 component.
  */
   public BigInteger getPrimeP() {
	 try {
	    return mpa_num.convertToBigInteger(prime1);
	 }
	 catch (Exception e) {
       System.out.println(e.getMessage());
	 }
     return null;
   }
   
  /**
   * Returns the RSA prime 1 component - as an mpa_num.
   *
   * @return the RSA prime 1 component.
   */
  public mpa_num getPrimePMPA() {
  	return prime1;
  }
   
  /**
  * Returns the RSA prime 2 component.
  *
  * @return the RSA prime 2 component.
  */
   public BigInteger getPrimeQ() {
	 try {
	    return mpa_num.convertToBigInteger(prime2);
	 }
	 catch (Exception e) {
       System.out.println(e.getMessage());
	 }
     return null;
   }
   
  /**
   * Returns the RSA prime 2 component - as an mpa_num.
   *
   * @return the RSA prime 2 component.
   */
  public mpa_num getPrimeQMPA() {
  	return prime2;
  }
   
  /**
  * Returns the private exponent.
  *
  * @return the RSA private exponent.
  */
   public BigInteger getPrivateExponent() {
	 try {
    	return mpa_num.convertToBigInteger(privateExponent);
	 }
	 catch (Exception e) {
       System.out.println(e.getMessage());
	 }
     return null;
   }
   
  /**
   * Returns the private exponent - as an mpa_num.
   *
   * @return the RSA private exponent.
   */
  public mpa_num getPrivateExponentMPA() {
  	return privateExponent;
  }
   
  /**
  * Returns the public exponent.
  *
  * @return the RSA public exponent.
  */
   public BigInteger getPublicExponent() {
	 try {
	    return mpa_num.convertToBigInteger(publicExponent);
	 }
	 catch (Exception e) {
       System.out.println(e.getMessage());
	 }
     return null;
   }
   
  /**
   * Returns the public exponent - as an mpa_num.
   *
   * @return the RSA public exponent.
   */
  public mpa_num getPublicExponentMPA() {
  	return publicExponent;
  }
   
  /**
  * Returns the date from which the private key is valid.
  *
  * @return the date from which the private key is valid.
  */
   public Calendar getStartDate() {
   		// Still to do - add support for this.
   		return null;
   }
      
  /**
  * Gets information about implementation of this key - hardware BES, software or split key.
  *
  * @return the name of the implementation ("Software").
  */
   public String implementedIn() {
	   return "Software";
   }
   
  /**
  * Decodes this object from encoded data.
  *
  * @param encodedKey, the private key encoded data.
  */
   public void setEncoded(byte [] encodedKey) throws JCRYPTOException {
   	   // Fields change only when the decoded sequence has 2 or 9 components. Otherwise the
   	   // previous values remain.
   	   fromASN1Object(DERCoder.decode(encodedKey));
   }
   
  /**
  * Sets the date on which the private key expires.
  *
  * @param date the date (Calendar) on which the private key expires.
  */
   public void setEndDate(Calendar date) {
   	// still to do
   }
   
  /**
  * Sets a 'friendly' name for this key.
  *
  * @param name the a 'friendly' name for this key.
  */
   public void setFriendlyName(String name) {
   	// still to do
   }
   
  /**
  * Sets the ID of this key.
  *
  * @param id the ID associated with this key.
  */
   public void setID(byte[] id) {
   	// still to do
   }
   
  /**
  * Sets the key usage bits.
  *
  * @param bits the bit array, denoting the key usage (digital signature, non-repudiation, key encipherment, data encipherment, key agreement, certificate
  * signing, CRL signing).
  */
   public void setKeyUsage(boolean bits[]) {
   	// still to do
   }
   
  /**
  * Sets the date from which the private key is valid.
  *
  * @param date the date (Calendar) from which the private key is valid.
  */
   public void setStartDate(Calendar date) {
   	// still to do
   }

  /**
  * Returns an ASN.1 object that represents this object.
  *
  * @return an ASN.1 object that represents this object.
  */
	public ASN1Object toASN1Object() throws ASN1Exception {
        // When every CRT field equals the marker value 1, the two-element short form is written.
        // Otherwise all nine PKCS#1 fields are written, and any CRT field that was never set goes
        // out as 1.
        ASN1Sequence asn1Sequence = new ASN1Sequence();
        
        // check for any of the parts of the long key format != default, if all are default - use old style
        // TODO: store BaltimoreKey parameters date information
        if (publicExponent.mpa_equal(RSAPrivateKeyHolder.mpaDefault) && prime1.mpa_equal(RSAPrivateKeyHolder.mpaDefault) && prime2.mpa_equal(RSAPrivateKeyHolder.mpaDefault) &&
        	exponent1.mpa_equal(RSAPrivateKeyHolder.mpaDefault) && exponent2.mpa_equal(RSAPrivateKeyHolder.mpaDefault) && coefficient.mpa_equal(RSAPrivateKeyHolder.mpaDefault)) {
    	    // this is the original key format:
            asn1Sequence.addComponent(new ASN1Integer(modulus));
            asn1Sequence.addComponent(new ASN1Integer(privateExponent));
        }
        else {
    	    // this is the PKCS#1 key format:
            asn1Sequence.addComponent(new ASN1Integer(0));
		    // The version value 0 sits at index 0, and fromASN1Object skips it when decoding.
		    asn1Sequence.addComponent(new ASN1Integer(modulus));
            asn1Sequence.addComponent(new ASN1Integer(publicExponent));
            asn1Sequence.addComponent(new ASN1Integer(privateExponent));
            asn1Sequence.addComponent(new ASN1Integer(prime1));
            asn1Sequence.addComponent(new ASN1Integer(prime2));
            asn1Sequence.addComponent(new ASN1Integer(exponent1));
            asn1Sequence.addComponent(new ASN1Integer(exponent2));
            asn1Sequence.addComponent(new ASN1Integer(coefficient));
    	}
        return asn1Sequence;
    }
}
