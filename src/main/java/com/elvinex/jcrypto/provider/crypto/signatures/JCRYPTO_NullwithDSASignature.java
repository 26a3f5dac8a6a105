package com.elvinex.jcrypto.provider.crypto.signatures;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.InvalidParameterException;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.SecureRandom;
import clone.java.security.SignatureException;
import clone.java.security.SignatureSpi;
import clone.java.security.interfaces.DSAParams;
import clone.java.security.interfaces.DSAPrivateKey;
import clone.java.security.interfaces.DSAPublicKey;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.DSAParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.prng.prng;
import com.elvinex.jcrypto.utils.JCRYPTOException;

import java.math.BigInteger;

public class JCRYPTO_NullwithDSASignature extends SignatureSpi
{
	    
  // Raw DSA signatures (r followed by s) are 40 bytes long
  private final int DSA_SIGNATURE_LENGTH = 40;
  private final int HALF_DSA_SIGNATURE_LENGTH = 20;
	
	// Bit length of the DSA q parameter
  public static final int QLENGTH = 160;
  private DSAPublicKey publicKey = null;
  private DSAPrivateKey privateKey = null;
	private DSAParams params = null;
	
	// The SecureRandom used to generate k; prng.DefaultRandom unless the user
	// supplies one when invoking one of the signature initialisation method calls
  private SecureRandom random;
  
  // The hash of the data to be signed - passed from the Signature algorithm interface
  // through engineUpdate().  
	private byte hash[];
  
  // These three mpa_num vaiables r,s1 and kInverse are calculated from 
  // 1) the DSA x parameter
  // 2) the DSA p parameter
  // 3) the DSA q parameter
  // 4) DSA g parameter
  // These values can be pre-calculated and saved for the next signing operation - saving time
	private mpa_num r, s1, kInverse;
  

  protected Object engineGetParameter(String param) throws InvalidParameterException
  {
    throw new InvalidParameterException ("Method deprecated.");
  }
	
  
  protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
  {
    engineInitSign(privateKey, prng.DefaultRandom);
  }
	
	
	protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException
	{
  	this.random = random;
		if (privateKey == null)
    	throw new InvalidKeyException ("PrivateKey for JCRYPTO_DSASignature.InitSign() is null.");
		this.publicKey = null;
		this.privateKey = (DSAPrivateKey)privateKey;
    DSAParams ps = this.privateKey.getParams();
		if (ps != null)
		{
			this.params = ps;
      try
      {
        this.generateSignValues((DSAPrivateKey)privateKey, this.params);
      }
      catch (Exception e) { throw new InvalidKeyException(e.getMessage()); }
		}
	}
	
	
  protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
	{
		if (publicKey == null)
			throw new InvalidKeyException ("PublicKey for JCRYPTO_DSASignature.InitVerify() is null.");
		this.publicKey = (DSAPublicKey)publicKey;
		this.privateKey = null;
		DSAParams ps = this.publicKey.getParams();
		if (ps != null)
		{
			this.params = ps;
		}
	}
	
  
  protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException
	{
    if (params instanceof DSAParameterSpec) 
		{ this.params = (DSAParams)params;
    	if (this.privateKey != null)
      {
      	try
      	{
        	this.generateSignValues(this.privateKey, (DSAParams)params);
      	}
				catch (Exception e) { throw new InvalidAlgorithmParameterException(e.getMessage()); }
      }
    }
    else { throw new InvalidAlgorithmParameterException("JCRYPTO_NullwithDSASignature::engineSetParameters - only  parameters of type DSAParameterSpec supported."); }
	}
	
  
	protected void engineSetParameter(String s, Object param) throws InvalidParameterException
	{
		throw new InvalidParameterException ("Method deprecated. Use setParameter(AlgorithmParameterSpec).");
	}


	protected byte[] engineSign() throws SignatureException
	{
		if (this.hash == null)
			throw new SignatureException ("No pre-computed hash has been handed into the DSA signature function.");
    byte[] signature = rawSign(hash);
    // Prepare a fresh k for the next signature; reusing k would reveal the private key
    try
    {
      this.generateSignValues(this.privateKey, this.params);
    }
    catch (Exception e) { throw new SignatureException(e.getMessage()); }
    return signature;
	}
	
  
  protected void engineUpdate(byte input) throws SignatureException
  {
    throw new SignatureException("JCRYPTO_NUllWithDSASignature - this method is not implemented in this class.");    
  }
	  
  
  protected void engineUpdate(byte[] buff, int offset, int count) throws SignatureException
	{
    this.hash = new byte[count];
    System.arraycopy(buff, offset, this.hash, 0, count);
  }
	

  protected boolean engineVerify(byte[] signature) throws SignatureException
	{
		if (this.hash == null)
			throw new SignatureException("Hash function not initialised within JCRYPTO_NullwithDSASignature.");
    return this.rawVerify(signature, 0, signature.length, this.hash);
	}
  

	
        private void generateSignValues(DSAPrivateKey privateKey, DSAParams params) throws JCRYPTOException
        {
    	mpa_num q, p, g, x, k, kS, kMinus1;
			
    	// Initialise the variables
    	kMinus1 = new mpa_num(0); x = mpa_num.convertTompa_num(privateKey.getX());
    	q = mpa_num.convertTompa_num(params.getQ());
    	p = mpa_num.convertTompa_num(params.getP());
    	g = mpa_num.convertTompa_num(params.getG());
	
			byte[] buffer = new byte[ ((params.getQ().toByteArray().length - 1) * 2) ];

    	this.random.nextBytes(buffer);
		kS = new mpa_num(buffer);
			
    	k = mpa_num.mpa_mod(kS , q);
	
    	// Perform k^{-1} mod q
      kInverse = mpa_num.mpa_mulinv(k , q);

    	// Notice that we cannot sign data by calculating Hash(signatureText+hash)
    	// instead we must always assume the hash() was pre-calculated i.e. hash=Hash(signatureText)
			
    	// Calculate r
  		r = mpa_num.mpa_expm( g, k, p);
    	r = mpa_num.mpa_mod( r, q);

			// Perform kInverse * x * r mod q
      		s1 = mpa_num.mpa_mul(x, r); s1 = mpa_num.mpa_mod(s1, q);
      		s1 = mpa_num.mpa_mul(kInverse, s1); s1 = mpa_num.mpa_mod(s1, q);
        }
	
        private byte[] rawSign(byte[] hash) throws SignatureException
        {
    	mpa_num s, q;
    	mpa_num m;
			byte signature[] = null;
			
			// First some simple checks indicating there still remains some pre-signing
			// work that needs to be done
			if (this.hash == null)
				throw new SignatureException("No pre-computed hash has been handed into the DSA signature function.");
    	if (this.privateKey == null) 
	    	throw new SignatureException("Error - DSASignature was not initialised to sign with a PrivateKey.");
    	else {
				try
				{
        // Load DSA parameters into new mpa_num types
      	q = mpa_num.convertTompa_num(this.params.getQ());
      	// Load the signature data into mpa_num type
      	m = new mpa_num(hash);
      
      	// Process s = (kInverse * Hash + s1) mod q, i.e. kInverse * (Hash + x * r) mod q.
      	// r and s1 were pre-calculated in generateSignValues()
      	s = mpa_num.mpa_mul( kInverse, m); mpa_num.mpa_add(s, s1, s);
      	s = mpa_num.mpa_mod(s, q);

				// Create the ASN.1 structure ready for DER encoding - SEQUENCE { r INTEGER, s INTEGER }
  			ASN1Sequence seq = new ASN1Sequence();
				ASN1Integer ri = new ASN1Integer(r);
				ASN1Integer si = new ASN1Integer(s);
  			
  			seq.addComponent(ri);
				seq.addComponent(si);
    		// Convert the ASN.1 structure into DER form
    		signature = DERCoder.encode(seq);
				}
				catch (Exception e)
				{
					throw new SignatureException("CoderException - " + e.getMessage());
				}
    	}
			return signature;
        }

	
	

        private boolean rawVerify(byte[] signature, int offset, int length, byte[] hash) throws SignatureException
        {
    	mpa_num  m, w, u1, u2, v;
			mpa_num p = null, q = null, g = null, y = null;
			boolean verified = false;
    	ASN1Integer sInt = null;
    	ASN1Integer rInt = null;
    	ASN1Sequence sequence = null;
			byte rBytes[] = new byte[HALF_DSA_SIGNATURE_LENGTH];
			byte sBytes[] = new byte[HALF_DSA_SIGNATURE_LENGTH];
			mpa_num r, s;
			byte buff[] = new byte[DSA_SIGNATURE_LENGTH];
			ASN1BitString bitString = null;
			ASN1Object  asn1Object = null;
    
    	try
    	{
      // Load DSA parameters and public key into new mpa_num types
			p = mpa_num.convertTompa_num(this.params.getP());
			q = mpa_num.convertTompa_num(this.params.getQ());
			g = mpa_num.convertTompa_num(this.params.getG());
			y = mpa_num.convertTompa_num(this.publicKey.getY());
      
			bitString = null;
      
		
			r = null; s = null; 
			// The signature may be 40 raw bytes (r followed by s), an ASN.1 Sequence,
			// or an ASN.1 Sequence wrapped in a bit string

			if (length != DSA_SIGNATURE_LENGTH)
			{
	 			// first deal with the "Bit String" type of signature
				asn1Object = DERCoder.decode(signature);
				if (asn1Object.getTagValue() == ASN1.BIT_STRING)
			 	{		
					bitString = (ASN1BitString) asn1Object;
					sequence = (ASN1Sequence) DERCoder.decode(bitString.getValue());
			  }
				else
			 		sequence = (ASN1Sequence)asn1Object;
				// A sequence of exactly 1 component holds r and s in a single octet string
				if (sequence.getNumberOfComponents() == 1)
				{
		  		ASN1OctetString octetString = (ASN1OctetString)sequence.getComponent(0);	
		  		byte[] pass = octetString.getValue();
		  		for (int i=0; i!=DSA_SIGNATURE_LENGTH/2; i++)
		  		{ rBytes[i] = pass[i]; sBytes[i] = pass[i+DSA_SIGNATURE_LENGTH/2]; }
				  r = new mpa_num(rBytes); s = new mpa_num(sBytes);
				}
				else
				{
		  		rInt = (ASN1Integer)sequence.getComponent(0);
		  		sInt = (ASN1Integer)sequence.getComponent(1);
				  r = rInt.getValue(); s = sInt.getValue();
				}
			}
			else
			{
				System.arraycopy(signature, offset, rBytes, 0, HALF_DSA_SIGNATURE_LENGTH);
				System.arraycopy(signature, offset+HALF_DSA_SIGNATURE_LENGTH, sBytes, 0, HALF_DSA_SIGNATURE_LENGTH);
				r = new mpa_num(rBytes); s = new mpa_num(sBytes);
			}
			

      
      // Both r and s must lie in the range 0 < value < q
      mpa_num zero = new mpa_num(0);
      if (r.mpa_equal(zero) || s.mpa_equal(zero)
          || !mpa_num.mpa_mod(r, q).mpa_equal(r)
          || !mpa_num.mpa_mod(s, q).mpa_equal(s))
        return false;

      // Load hash data into mpa_num type
      m = new mpa_num(hash);

			// Perform the calculation w = s^{-1} mod q; 
			// Notice that we cannot verify data by calculating Hash(signatureText+hash), instead
			// we must assume that the hash() was pre-calculated i.e. hash=Hash(signatureText)
			w = mpa_num.mpa_mulinv( s, q); w = mpa_num.mpa_mod( w, q); 

      // Perform the calculation u1 = (m * w) mod q;
      u1 = mpa_num.mpa_mul( m, w); u1 = mpa_num.mpa_mod( u1, q);

			// Perform the calculation u2 = r * w mod q;
      u2 = mpa_num.mpa_mul( r, w); u2 = mpa_num.mpa_mod( u2, q);

			// Perform the calculation v = ((g^u1 mod p * y^u2 mod p) mod p) mod q
  		v = mpa_num.mpa_expm( g, u1, p);

      m = mpa_num.mpa_expm( y, u2, p);

  		v = mpa_num.mpa_mul(v, m); v = mpa_num.mpa_mod(v, p); v = mpa_num.mpa_mod(v, q);
			
      // Indicate whether the two signatures are equal or not
    	if (v.mpa_equal(r)) 
      	verified = true;
			else
      	verified = false;
    }
    catch (Exception e)
    {
      throw new SignatureException(e.getMessage());
    }
    
		return verified;
	}
}
