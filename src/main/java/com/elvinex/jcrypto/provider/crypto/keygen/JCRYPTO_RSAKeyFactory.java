/*
 * Builds RSA private and public keys from key specifications, and exports RSA keys to encoded
 * specifications, for the JCE KeyFactory service. Generation dispatches on the spec's runtime
 * type. Component specs go to the RSA key holder constructors, and encoded byte specs go to the
 * holders' parsing constructors or to the PKCS #8 decoder. A PEM spec yields the key it already
 * carries. Export compares the requested Class by identity against Class objects that are loaded
 * on first use and cached in static fields. Failures other than InvalidKeySpecException are
 * wrapped in one, so callers see a single checked exception type.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.KeyFactorySpi;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.interfaces.RSAPrivateKey;
import clone.java.security.interfaces.RSAPublicKey;
import clone.java.security.spec.EncodedKeySpec;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;
import clone.java.security.spec.PKCS8EncodedKeySpec;
import clone.java.security.spec.RSAPrivateCrtKeySpec;
import clone.java.security.spec.RSAPrivateKeySpec;
import clone.java.security.spec.RSAPublicKeySpec;
import clone.java.security.spec.X509EncodedKeySpec;

import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.PKCS_1;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.provider.spec.PEMPrivateKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS1EncodedKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedKeySpec;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jpkiplus.x509.utils.SubjectPublicKeyInfo;

/**
*
* This class is the JCE KeyFactory Service Provider Interface
*for RSA keys
*/         

public class				JCRYPTO_RSAKeyFactory
				extends		KeyFactorySpi
{
	protected PrivateKey	engineGeneratePrivate
										(
											KeySpec		keySpec
										)
										throws	InvalidKeySpecException
						{
								try{

									// The CRT spec is tested first; a spec that is also an
									// RSAPrivateKeySpec would otherwise take the two-value branch
									// below and lose the primes and CRT values.
									if(keySpec instanceof RSAPrivateCrtKeySpec)
									{
										// RSAPrivateCrtKeySpec 
										return new RSAPrivateKeyHolder(	
														((RSAPrivateCrtKeySpec)keySpec).getModulus(),
														((RSAPrivateCrtKeySpec)keySpec).getPublicExponent(),
														((RSAPrivateCrtKeySpec)keySpec).getPrivateExponent(),
														((RSAPrivateCrtKeySpec)keySpec).getPrimeP(),
														((RSAPrivateCrtKeySpec)keySpec).getPrimeQ(),
														((RSAPrivateCrtKeySpec)keySpec).getPrimeExponentP(),
														((RSAPrivateCrtKeySpec)keySpec).getPrimeExponentQ(),
														((RSAPrivateCrtKeySpec)keySpec).getCrtCoefficient()
												);

									}
									else 
									if(keySpec instanceof RSAPrivateKeySpec)
									{
										/* RSAPrivateKeySpec */
										return new RSAPrivateKeyHolder(	
														((RSAPrivateKeySpec)keySpec).getModulus(),
														((RSAPrivateKeySpec)keySpec).getPrivateExponent()
												);
									}
									else
									if((keySpec instanceof X509EncodedKeySpec) ||
											(keySpec instanceof	PKCS1EncodedKeySpec))
									{
										// Both encodings pass their raw bytes to the holder's
										// byte-array constructor, which does the parsing.
										return new RSAPrivateKeyHolder(((EncodedKeySpec)(keySpec)).getEncoded());
									}
									else
									if(keySpec instanceof PKCS8EncodedKeySpec){
										// The PKCS #8 bytes are DER-decoded into a structure
										// first, and PKCS_8 then maps that PrivateKeyInfo to a
										// private key.
										return PKCS_8.decodePrivateKeyInfo(DERCoder.decode(((EncodedKeySpec)keySpec).getEncoded())) ;
									}
									else 
									if(keySpec instanceof PKCS8EncryptedKeySpec){
										// The passphrase is wrapped in a Buffer and handed,
										// together with the encrypted bytes, to PKCS_8 for
										// decryption and decoding.
										return PKCS_8.decode(new Buffer(((PKCS8EncryptedKeySpec)keySpec).getPassphrase()), ((PKCS8EncryptedKeySpec)keySpec).getEncoded()) ;										
									}
									else 
									if(keySpec instanceof PEMPrivateKeySpec)
									{
										return ((PEMPrivateKeySpec)keySpec).getPrivateKey();
									}
									else
										throw 
											new InvalidKeySpecException("JCRYPTO_RSAkeyFactory::engineGeneratePrivate(KeySpec) - only key specs of type RSAPrivateKeySpec, RSAPrivateCrtKeySpec, PKCS8EncryptedKeySpec, PKCS8EncodedKeySpec, PKCS1EncodedKeySpec and X509EncodedKeySpec supported.");

									}catch(InvalidKeySpecException invalidKeySpecException)
									{
										// Rethrown unchanged so that the unsupported-spec message
										// is not wrapped again by the generic handler below.
										throw invalidKeySpecException;
									}
									catch(Exception e) 
									{ 
										// Decoding or construction failures become
										// InvalidKeySpecException, and the message keeps the
										// cause's toString text, class name included.
										throw new InvalidKeySpecException("Error generating key spec: " + e); 
									}
						}

	protected PublicKey		engineGeneratePublic
										(
											KeySpec		keySpec
										)
										throws	InvalidKeySpecException
						{
							if(keySpec instanceof RSAPublicKeySpec)
							{
								return new RSAPublicKeyHolder(	
												((RSAPublicKeySpec)keySpec).getModulus(),
												((RSAPublicKeySpec)keySpec).getPublicExponent()
										);
							}
							else
							if((keySpec instanceof X509EncodedKeySpec) ||
									(keySpec instanceof	PKCS1EncodedKeySpec))
							{

									// Only parse failures of the encoded forms are wrapped here,
									// and just the cause's message is kept.
									try {
										return new RSAPublicKeyHolder(((EncodedKeySpec)keySpec).getEncoded());
									}

									catch(Exception e)
									{
										throw new InvalidKeySpecException(e.getMessage());
								
									}

							}
							else
								throw 
									new InvalidKeySpecException("JCRYPTO_RSAKeyFactory::engineGeneratePublic(KeySpec) - only key specs of type RSAPublicKeySpec and X509EncodedKeySpec supported.");
						}

	//
	//	loads a class by name; the result is cached
	//	in the static Class fields below
	//
	static				Class 				loadClass
										(
											String		name
										)
						{
							try
							{
								return Class.forName(name);
							}
							catch(ClassNotFoundException e)
							{
								// ClassNotFoundException is turned into NoClassDefFoundError,
								// which is an Error. It therefore escapes the catch of Exception
								// in engineGetKeySpec instead of becoming InvalidKeySpecException.
								throw new NoClassDefFoundError(e.getMessage());
							}
						}
	//
	// static Class objects
	//
	static				Class 				pkcs1EncodedKeySpecClass;
	/**
	 * Each cache stays null until engineGetKeySpec first compares against that spec type, and from
	 * then on it holds the loaded Class.
	 */
	static				Class 				x509EncodedKeySpecClass;
	static				Class 				pkcs8EncodedKeySpecClass;
	//
	//	engineGetKeySpec()
	//
	protected KeySpec		engineGetKeySpec
										(
											Key			key
										,	Class		keySpec
										)
										throws	InvalidKeySpecException
						{
							try {
								// The algorithm name must equal "RSA" exactly; a key reporting any
								// other name or case is rejected before any encoding.
								if(!("RSA").equals(key.getAlgorithm()))
									throw new InvalidKeySpecException("Not a RSA key: " + key);

								// The comparison is by Class identity, so a subclass of a
								// supported spec type matches no branch and ends at the
								// unsupported-spec exception.
								if(keySpec==(pkcs1EncodedKeySpecClass!=null?pkcs1EncodedKeySpecClass:(pkcs1EncodedKeySpecClass=loadClass("com.elvinex.jcrypto.provider.spec.PKCS1EncodedKeySpec"))))
								{
									// No public or private check is made here; the key is passed
									// to PKCS_1.encode as given.
									return new PKCS1EncodedKeySpec(PKCS_1.encode(key));
								}
								else
								if(keySpec==(x509EncodedKeySpecClass!=null?x509EncodedKeySpecClass:(x509EncodedKeySpecClass=loadClass("clone.java.security.spec.X509EncodedKeySpec"))))
								{
									if (!(key instanceof RSAPublicKey))
										throw new InvalidKeySpecException("Not a RSA public key: " + key);
									// The public key is wrapped in a SubjectPublicKeyInfo and
									// DER-encoded into the X.509 form.
									return new X509EncodedKeySpec(DERCoder.encode(new SubjectPublicKeyInfo((PublicKey)key)));
								}
								else
								if(keySpec==(pkcs8EncodedKeySpecClass!=null?pkcs8EncodedKeySpecClass:(pkcs8EncodedKeySpecClass=loadClass("clone.java.security.spec.PKCS8EncodedKeySpec"))))
								{
									if (!(key instanceof RSAPrivateKey))
										throw new InvalidKeySpecException("Not a RSA private key: " + key);
									// The private key is converted to a PKCS #8 PrivateKeyInfo and
									// DER-encoded.
									return new PKCS8EncodedKeySpec(DERCoder.encode(PKCS_8.encodePrivateKeyInfo((PrivateKey)key)));
								}

								// Reached when no branch matched. A null keySpec also lands here,
								// where getName throws NullPointerException, which the handler
								// below wraps.
								throw new InvalidKeySpecException("Unsupported key spec: " + keySpec.getName());
							}											
							catch(InvalidKeySpecException failure) { throw failure; }
							catch(Exception e)
							{
								throw new InvalidKeySpecException("Error generating key spec: " + e); 
							}

						}
			protected Key 			engineTranslateKey
										(
											Key			key
										)
										throws	InvalidKeyException
						{
							// Translation is refused for every key passed in.
							throw 
								new InvalidKeyException("JCRYPTO_RSAkeyFactory::engineTranslateKey(Key) - method mot supported yet.");
						}	
}
