package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.provider.JCEAuthenticator;

/**
All of these calsses merely provide a wrapper
for the corresponding algorithm
*/
//For supporting algorithms that supports variable key-lengths for example RC2,RC4
public class				JCRYPTO_RC2KeyGenerator 
				extends		JCRYPTOKeyGenerator 

{
	// default key size in bytes
	private	static final	int				RC2_KEY_SIZE = 16	;	
	/**
	*	Constructs a new JCRYPTO_RC2KeyGenerator object.
	*/
	public						JCRYPTO_RC2KeyGenerator
						()
						{
							super("RC2");
							JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(getClass());
							//construct in super class
							strength = RC2_KEY_SIZE;
							//set default key size for RC2
						}
	/**
	*	Sets a variable key size.
	*	@param keysize the size in bits of the key to be generated
	*	@param rand the source of randomness, kept unchanged if null
	*/
	protected void 				engineInit
					 			(
									int				keysize
								,	SecureRandom				rand
								)
					{
						if(rand != null)
							this.rand = rand;
						
						if(keysize>=8 && keysize<=1024)
						{ // for variable key lengths
	
							strength = keysize/8;
				
						}else
							throw new InvalidParameterException("KeySize should be >= 8 and <= 1024 bit");
					}

	protected void 				engineInit
					 			(
									SecureRandom				rand
								)
					{
						if(rand != null)
							this.rand = rand;

						strength = RC2_KEY_SIZE;
					}
	/**
	*	Not supported by this key generator.
	*	@exception InvalidAlgorithmParameterException always
	*/
	protected void 					engineInit
										(
											AlgorithmParameterSpec		params
										,	SecureRandom				random
										)
									throws	InvalidAlgorithmParameterException
										{
											throw new InvalidAlgorithmParameterException("JCRYPTO_RC2KeyGenerator::engineInit(AlgorithmParameterSpec , SecureRandom) - this method is not supported in this class.");
										}
}
