/*
 * Generates RSA key pairs from a modulus length, a public exponent and a random source set by
 * either initialize method. generateKeyPair draws two primes of half the modulus length each. It
 * retries until their product has exactly the requested bit length and the exponent is coprime to
 * (p-1)(q-1). It then derives the private exponent, the CRT exponents and the CRT coefficient. The
 * public and private holders share the same modulus and exponent objects. Fields persist between
 * calls, so one initialization serves any number of generated pairs.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.KeyPair;
import clone.java.security.KeyPairGeneratorSpi;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.mpa.Prime;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.prng.prng;
import com.elvinex.jcrypto.provider.interfaces.RSAGenParams;
import com.elvinex.jcrypto.provider.spec.RSAGenParameterSpec;

public class					JCRYPTO_RSAKeyPairGenerator
				extends			KeyPairGeneratorSpi
{
	private	static	final	int				RSA_SIZEOF_PRIVATEKEY =			9;
	private	static	final	int				RSA_SIZEOF_PUBLICKEY =			2;
	private	static	final	int				RSA_DEFAULT_MODLEN =			1024;
	/**
	 * In the key-size initializer, sizes below this are replaced by the default rather than
	 * rejected.
	 */
	private	static	final	int				RSA_MIN_MODULUS_LEN =			96;

	private					int				modlen;
	private					mpa_num			publicExponent;
	private					SecureRandom	rand				=		prng.DefaultRandom;
	public static			String			type				=		null;

	//	public constructor
	//	
	public						JCRYPTO_RSAKeyPairGenerator
								()
								{
									// -1 marks an unset length, which generateKeyPair replaces
									// with the default.
									modlen =				-1;
									publicExponent =		null;
								}

	//
	//	KeyPairGeneratorSpi methods
	//
	public				KeyPair	generateKeyPair()
						{
							mpa_num					p=				null
								,					q=				null
								,					n=				null
								,					d=				null
								,					p1=				null
								,					q1=				null
								,					phiExponentP=				null
								,					phi=				null
								,					phiExponentQ=				null
								,					crtCoefficient=				null
								;

								try {
									// Each prime gets half the modulus bits. A length of 1024
									// gives two 512-bit primes, and an odd 1025 is rounded down to
									// 512 each, so the modulus comes out as 1024 bits.
									if (modlen < 0)
										modlen = RSA_DEFAULT_MODLEN;

										// current sizeof each of p and q
										//
										int sizeofprime = modlen >>> 1;
								
									// no public exponent set: use a random prime
									if(publicExponent==null){
										publicExponent = Prime.generatePrime(sizeofprime,rand);

									}

									// generate two large primes p and q
									//
									boolean done =false;

									while(!done)
									{
										p = Prime.generatePrime(sizeofprime, rand, true);
										q = Prime.generatePrime(sizeofprime, rand, true);
										// Two 512-bit primes give a 1023- or 1024-bit product;
										// only the 1024-bit result passes the length test below.
										n = mpa_num.mpa_mul(p, q);
										// final check...
										//
										// high bit must be set to prohibit attacks based on
										// a smaller than expected size of the modulus N=p*q.
										//
										done = (n.mpa_bits() == sizeofprime * 2);
										
										// After the swap p is never larger than q, and the CRT
										// coefficient below is computed for this order.
										if (!p.mpa_lessthan(q))// swap p and q over so that: (p.mpa_lessthan(q)==true)
										{ 
											// swap p and q
											//
											mpa_num pt = p;
											p = q;
											q = pt;
										}

										p1 =				mpa_num.mpa_sub(p, mpa_num.MPA_ONE);
										q1 =				mpa_num.mpa_sub(q, mpa_num.MPA_ONE);
										// phi = (p-1)*(q-1)
										phi =				mpa_num.mpa_mul(p1,q1);
										
										// i.e.: if(GCD(publicExponent, phi)=1 ) means that: publicExponent & phi are coprime
										done = done && mpa_num.mpa_gcd(publicExponent, phi).equals(mpa_num.MPA_ONE);
									}

									// d is the inverse of e modulo phi, which exists because the
									// loop demanded gcd 1. Example: p = 5, q = 11 and e = 3 give
									// phi = 40 and d = 27, since 3 × 27 = 81 ≡ 1 mod 40. The CRT
									// values are then d mod 4 = 3, d mod 10 = 7, and q⁻¹ mod p =
									// 1.
									d = mpa_num.mpa_mulinv(publicExponent, phi);
								
									//
									// phiExponentP                    = d mod (p-1)
									//
									phiExponentP = mpa_num.mpa_mod(d, (mpa_num.mpa_sub(p, mpa_num.MPA_ONE)));

									//
									// phiExponentQ                    = d mod (q-1)
									//
									phiExponentQ = mpa_num.mpa_mod(d, (mpa_num.mpa_sub(q, mpa_num.MPA_ONE)));

									//
									// crtCoefficient          = (inverse of q) mod p
									//
									crtCoefficient = mpa_num.mpa_mulinv(q, p);


								}catch(Exception e)
								{
									// generateKeyPair declares no checked exceptions, so any
									// failure from the prime or arithmetic routines surfaces as
									// IllegalStateException.
									throw new IllegalStateException("JCRYPTO_RSAKeyPairGenerator::generateKeyPair - " + e.getMessage());
								}

							return new KeyPair(	new RSAPublicKeyHolder(n, publicExponent)
											,	new RSAPrivateKeyHolder	
													(
														n
													,	publicExponent
													,	d
													,	p
													,	q
													,	phiExponentP
													,	phiExponentQ
													,	crtCoefficient
													)
											);
						}

	public				void	initialize
							 	(
								 	int					keysize
								,	SecureRandom		random
								)
								{
									// Example: a key size of 64 becomes 1024, while 2048 is kept.
									if (keysize < RSA_MIN_MODULUS_LEN)
										keysize = RSA_DEFAULT_MODLEN;
									
										// number of bits in modulus
										this.modlen = keysize ;
										// The given source replaces the default even when it is
										// null.
										this.rand = random;
									try {
									
										this.publicExponent = mpa_num.convertTompa_num(RSAGenParameterSpec.Fermat4) ;
										//set default public exponent to the fourth Fermat number
										
									}catch(Exception e)
									{
										// If conversion fails, the message is printed and the
										// exponent keeps its previous value.
										System.out.println(e.getMessage());
									}
								}

	public				void	initialize
									(
										AlgorithmParameterSpec		params
									,	SecureRandom				random
									)
									throws	InvalidAlgorithmParameterException
								{
									// Any other spec type, null included, is rejected before any
									// state changes.
									if(!(params instanceof RSAGenParameterSpec))
										throw new InvalidAlgorithmParameterException("JCRYPTO_RSAKeyPairGenerator::initialize(AlgorithmParameterSpec, SecureRandom) - Not an RSA parameter spec");
									try 
									{
											this.publicExponent = mpa_num.convertTompa_num(((RSAGenParams)params).getPublicExponent()) ;
											// An exponent of one or zero is rejected. Such a
											// failure leaves publicExponent holding the refused
											// value, since it was assigned first.
											if(publicExponent.mpa_isOne()==true)
												throw new InvalidAlgorithmParameterException("One is not a valid public exponent.");
											if(publicExponent.mpa_isZero()==true)
												throw new InvalidAlgorithmParameterException("Zero os not a valid public exponent.");
									}catch(InvalidAlgorithmParameterException invalidParameter)
									{
										throw invalidParameter;
									}catch(Exception e)
									{
										System.out.println(e.getMessage());
									}

									// number of bits in modulus
									// 
									modlen = ((RSAGenParams)params).getModulusLength();

									
									// The spec's modulus length above is taken without the minimum
									// check that the key-size initializer applies.
									this.rand = random;
								}
}
