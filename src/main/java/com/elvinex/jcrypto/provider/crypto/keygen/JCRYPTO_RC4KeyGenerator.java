package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.provider.JCEAuthenticator;

//For supporting algorithms with variable key lengths
public class				JCRYPTO_RC4KeyGenerator 
				extends		JCRYPTOKeyGenerator 

{
	/* Default key size in bytes. */
	private	static final	int				RC4_KEY_SIZE = 16;
	
	public						JCRYPTO_RC4KeyGenerator
						()
						{
							super("RC4");
							JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(getClass());
							
							
							//construct in super class
							strength = RC4_KEY_SIZE;
							//set default key size for RC4
						}
	/*Sets a variable key size.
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
						
						if(keysize>=8 && keysize<=256)
						{ // for variable key lengths
	
							strength = keysize/8;
				
						}else
							throw new InvalidParameterException("KeySize must not be less than 8 and greater than 256 bits");
					}

	protected void 				engineInit
					 			(
									SecureRandom				rand
								)
					{
						if(rand != null)
							this.rand = rand;

						strength = RC4_KEY_SIZE;
					}
	/*Not supported by this key generator.
	 @exception InvalidAlgorithmParameterException always*/
	protected void 					engineInit
										(
											AlgorithmParameterSpec		params
										,	SecureRandom				random
										)
									throws	InvalidAlgorithmParameterException
										{
											throw new InvalidAlgorithmParameterException("JCRYPTO_RC4KeyGenerator::engineInit(AlgorithmParameterSpec , SecureRandom) - this method is not supported in this class.");
										}
}
