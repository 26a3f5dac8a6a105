package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.AlgorithmParameterGenerator;
import clone.java.security.AlgorithmParameters;
import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.KeyPair;
import clone.java.security.KeyPairGeneratorSpi;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;

import java.math.BigInteger;

/**
* This class represents the "Diffie-Hellman" key-pair generator from ANSI X9.42.
*
*
*/

public class JCRYPTO_X942DHKeyPairGenerator extends KeyPairGeneratorSpi {

  /**
   * Stays null until an initialize call succeeds. If it is still null, generateKeyPair throws
   * IllegalStateException.
   */
  private X942DHParameterSpec params = null;
  private SecureRandom random;
  
 /**
  * "Empty" constructor.
  */
   public JCRYPTO_X942DHKeyPairGenerator () {
      super();
   }
   
	static Class classForName(String name) {
		try {
		    return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
   
  /**
  * Generates a key-pair of private key - public key.
  * 
  * @return the private key - public key pair.
  */
   public KeyPair generateKeyPair() {
   	 PublicKey		pk = null;
   	 PrivateKey		sk = null;
   	 
    try {
     
     mpa_num p = mpa_num.convertTompa_num(params.getP());
     mpa_num q = mpa_num.convertTompa_num(params.getQ());
     mpa_num g = mpa_num.convertTompa_num(params.getG());
     
   	 mpa_num x, y;
   	 
   	 // The private value x may range up to q-2. Candidates are drawn with the bit length of q-2
   	 // and then filtered. Example: q = 11 gives max_x = 9 and qBits = 4, so candidates are 0..15
   	 // and only 2..9 are kept.
   	 mpa_num max_x = mpa_num.mpa_sub(q,new mpa_num(2));
   	 int qBits = max_x.mpa_bits();
      java.util.Random rng = random != null ? random : new java.security.SecureRandom();
   	 boolean generating = true;
  	    
   	 // This is rejection sampling, which keeps x uniform over [2, q-2]. Because 2^qBits is at most
   	 // twice q-2, roughly half or more of the draws are accepted.
   	 while (generating) {
   	 	// the private value x must lie in [2, q-2]
        x = mpa_num.convertTompa_num (new BigInteger(qBits, rng));
        if (x.mpa_lessthan(new mpa_num(2)) || x.mpa_greaterthan(max_x))
          continue;
   	 		
        // The public value is y = g^x mod p.
        y = mpa_num.mpa_expm(g, x, p);
   	 		
   	 	pk = new X942DHPublicKeyHolder(y, params);
   	 	sk = new X942DHPrivateKeyHolder(x, params);
   	 	generating = false;
   	 }
   	}
    catch (Exception e) {
       throw new IllegalStateException("JCRYPTO_X942DHKeyPairGenerator::generateKeyPair - " + e.getMessage());
    }
   	return new KeyPair(pk, sk);
   }  

  /**
  * Initializes the KeyPairGenerator to generate keys with size dependant default algorithm parameters.
  * 
  * @param keySize the key size.
  * @param p_random the secure random.
  */
   public void initialize(int keySize, SecureRandom p_random) {
   	 // Parameters come from the "X942DH" AlgorithmParameterGenerator. On failure
   	 // InvalidParameterException is thrown and params keeps its earlier value, which is null if it
   	 // was never set.
   	 random = p_random;
	 	try {
   	   AlgorithmParameterGenerator apg = AlgorithmParameterGenerator.getInstance("X942DH");
   	   apg.init(keySize, random);
        AlgorithmParameters parms = apg.generateParameters();
        // The Class lookup is cached in x942DHParameterSpecClass after the first call.
        params = (X942DHParameterSpec)parms.getParameterSpec(x942DHParameterSpecClass != null ? x942DHParameterSpecClass : (x942DHParameterSpecClass = classForName("com.elvinex.jcrypto.provider.spec.X942DHParameterSpec")));
   	 }
    catch (Exception e) {
       throw new InvalidParameterException("JCRYPTO_X942DHKeyPairGenerator::initialize - " + e.getMessage());
    }
   }
   
  /**
  * Initializes the KeyPairGenerator to generate keys with given algorithm parameters.
  * 
  * @param algParamsSpec the algorithm parameter specification.
  * @param p_random the secure random.
  * @exception InvalidAlgorithmParameterException if the given algorithm parameters are inappropriate for this key-pair generator.
  */
   public void initialize(AlgorithmParameterSpec algParamsSpec, SecureRandom p_random) throws InvalidAlgorithmParameterException {
   	 random = p_random;
      // Null and every other spec type are rejected, but random has already been replaced by then.
      if (algParamsSpec instanceof X942DHParameterSpec) {
         params = (X942DHParameterSpec)algParamsSpec;
      } 
      else {
         throw new InvalidAlgorithmParameterException("JCRYPTO_X942DHkeyPairGenerator::initialize(AlgorithmParameterSpec, SecureRandom) -  only AlgorithmParameterSpec of type X942DHParameterSpec is supported by this method.");
      }
   }   
   
	private static Class x942DHParameterSpecClass;
}
