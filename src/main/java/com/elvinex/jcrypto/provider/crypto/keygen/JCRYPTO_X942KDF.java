package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.AlgorithmParameters;
import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.KDFParameterSpec;
import com.elvinex.jcrypto.utils.Utils;

import java.io.IOException;
import java.math.BigInteger;

/**
* This class represents the Key Derivator Function specified as part of the ANSI X9.42 standard.
*
*
*/

public class JCRYPTO_X942KDF  {
/**
 * deriveKey starts from this field in every call and works on its own copy, which carries the
 * next counter each round.
 */
private KDFParameterSpec params;
/**
 * Set by initialize to the caller's array itself, not a copy, so later changes to that array
 * affect derivation.
 */
byte [] sharedSecret = null;

   /**
    * Derives the symmetric key.
    * 
    * @return the symmetric key.
    * @exception NoSuchAlgorithmException 
    * @exception InvalidParameterSpecException 
    * @exception IOException 
    */   
    public byte[] deriveKey() throws NoSuchAlgorithmException, InvalidParameterSpecException,IOException {
    
    	KDFParameterSpec params = this.params;
    	BigInteger bi = new BigInteger(params.getSuppPubInfo());
    	
    	// suppPubInfo is read as a signed big-endian integer, and only its low 32 bits are kept.
    	// It is used as the key length in bits, and n counts the 160-bit SHA-1 blocks needed.
    	// Example: 256 gives n = 2, so 40 bytes are produced and then cut to 32.
    	int keyBits = bi.intValue();
    	// Next, determine 'n': "the number of 'iterations' that will be done before generating the keydata stream"
    	//   n = ceil( lenDatastring / hashLength )
        //   where "len" is "the length ... of the keydata to be generated"
        //   and   "lenDatastring" is "the ASN.1 length of the other data with the length field included"
        //   and "hashLength" is "the length of the cryptographic hash 
      
      int n = (keyBits / 160) + (((keyBits % 160) > 0)?1:0);

		// We now invoke the SHA-1 engine n times
	
		long Counter = 0x1;
		byte[] TempKey = new byte[0];
		// Rounds run with counter 1..n. Each round hashes the shared secret followed by the DER
		// encoding of the current params.
		while (Counter <= n) {
	    		// The parameters are re-encoded in every round because params changes at the end
	    		// of each round.
	    		AlgorithmParameters param = AlgorithmParameters.getInstance("KDF");
			param.init(params);
			byte[] ASN1suppInfo = param.getEncoded();
					
			byte[] inbytes = new byte[sharedSecret.length + ASN1suppInfo.length];
			System.arraycopy(sharedSecret,0,inbytes,0,sharedSecret.length);
			System.arraycopy(ASN1suppInfo, 0, inbytes, sharedSecret.length, ASN1suppInfo.length);
					
			MessageDigest SHA1 = MessageDigest.getInstance("SHA1");
			// Using a Message Digest:
			SHA1.update (inbytes);
        	// Now call digest () to return the result 
        	byte[] CurrentResult = SHA1.digest();
			// Concatenate this result to any previous result
			byte[] oldTempKey = new byte[TempKey.length + CurrentResult.length];
				
			System.arraycopy(TempKey, 0, oldTempKey, 0, TempKey.length);
				
			System.arraycopy(CurrentResult, 0, oldTempKey, TempKey.length, CurrentResult.length);
        	TempKey = new byte [oldTempKey.length];
			System.arraycopy(oldTempKey, 0, TempKey, 0, oldTempKey.length);	
					
			oldTempKey = null; CurrentResult = null;
					
			Counter ++;
       	 	// The counter is written in network (big-endian) byte order, and the other fields are
       	 	// carried over, so only the counter differs between rounds. The field params is left as
       	 	// initialize set it, so a further call derives the same key.
       	 	params = new KDFParameterSpec (params.getoid(), Utils.toNetworkBytes(Counter),
									params.getPartyAInfo(), params.getSuppPubInfo());

			}
			
		    // The output is trimmed to keyBits/8 bytes, which is what keyBytes works out to. Example:
		    // 40 bytes with 256 bits becomes 32. A bit count that is not a multiple of 8 is
		    // rounded down.
		    if (TempKey.length > (keyBits/8)) {
	            int keyBytes = TempKey.length - (TempKey.length - keyBits/8);
				byte[] tmp = new byte[keyBytes];
				System.arraycopy(TempKey, 0, tmp, 0, keyBytes);
	 	      	TempKey = new byte [tmp.length];
				System.arraycopy(tmp, 0, TempKey, 0, tmp.length);							
				tmp = null;
     		}
		
		return TempKey;
    } 

    /**
    * Initializes the key derivation function by providing key derivation parameters.
    *
    * @param algParamsSpec the algorithm parameter specification.
    * @param p_sharedSecret the input key data from which to derive the symmetric key.  
    * @exception InvalidAlgorithmParameterException if the given algorithm parameters are inappropriate for this key derivation function.
    */   
    public void initialize(AlgorithmParameterSpec algParamsSpec, byte[] p_sharedSecret) throws InvalidAlgorithmParameterException {
	 	 sharedSecret = p_sharedSecret;
      // sharedSecret has already been replaced when a wrong spec type is rejected here.
      if (algParamsSpec instanceof KDFParameterSpec) {
         params = (KDFParameterSpec)algParamsSpec;
      } 
      else {
         throw new InvalidAlgorithmParameterException("JCRYPTO_X942KDF::initialize(AlgorithmParameterSpec, byte[]) -  only AlgorithmParameterSpec of type KDFParameterSpec is supported by this method.");
      }
   }
}
