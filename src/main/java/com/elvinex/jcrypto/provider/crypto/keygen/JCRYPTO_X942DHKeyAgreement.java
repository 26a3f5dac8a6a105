/*
 * Performs two-party Diffie-Hellman key agreement with X942DH keys for the JCE KeyAgreement
 * service. Either engineInit stores the local private key together with the prime p and generator
 * g. These come from the key's own parameters or from an explicit X942DHParameterSpec.
 * engineDoPhase then stores the peer's public key, and the engineGenerateSecret variants raise the
 * peer value to the private exponent modulo p. Calls must follow that order. Because the stored
 * keys are not cleared, later secret requests repeat the same result until a new phase or init.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.provider.JCEAuthenticator;
import com.elvinex.jcrypto.provider.interfaces.X942DHPrivateKey;
import com.elvinex.jcrypto.provider.interfaces.X942DHPublicKey;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class					JCRYPTO_X942DHKeyAgreement
				extends			KeyAgreementSpi
{
	private					X942DHPrivateKey	priv;
	private					X942DHPublicKey		pub;
	private					mpa_num					p;
	private					mpa_num					g;
	private					SecureRandom			random;


	//	public constructor
	//
	public				JCRYPTO_X942DHKeyAgreement()
						{
							JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(getClass());

						}

	//
	//	KeyAgreementSpi methods
	//
	protected			Key		engineDoPhase
										(
											Key			key
										,	boolean		lastPhase
										)
										throws	InvalidKeyException
											,	IllegalStateException
						{
							// A foreign key is rebuilt from its encoded bytes. Parse failures are
							// ignored so that the type check below reports the rejection.
							if (!(key instanceof X942DHPublicKey))
								try {
									key=new X942DHPublicKeyHolder(key.getEncoded());
								}catch(Exception e){}

							if (!(key instanceof X942DHPublicKey))
								throw new InvalidKeyException("JCRYPTO_X942DHKeyAgreement::engineDoPhase(Key, boolean) - the only supported key type is X942DHPublicKey");

							// lastPhase is not consulted; each call replaces the stored peer key.
							pub = (X942DHPublicKey)key;
							// we can only execute two-phase key agreement protocol
							//
							return null;
						}

	protected		byte[]	engineGenerateSecret
										(
										)
										throws	IllegalStateException
						{
							// doPhase must come first. Without engineInit, priv is null, and the
							// resulting NullPointerException is caught below and reported as
							// IllegalStateException.
							if (pub == null)
								throw new IllegalStateException("JCRYPTO_X942DHKeyAgreement::engineGenerateSecret() - no public value  to generate shared secret with.");
							
							try {
								mpa_num r = null;
								// Example: p = 23, g = 5, private x = 6 and peer y = 5^15 mod 23 =
								// 19 give 19^6 mod 23 = 2. The peer gets the same value from 8^15
								// mod 23, where 8 = 5^6 mod 23.
								r = mpa_num.mpa_expm (mpa_num.convertTompa_num(pub.getY()), mpa_num.convertTompa_num(priv.getX()), p);
								return r.mpa_getbytearray(null);
							}catch(Exception e)
							{
								throw new IllegalStateException(e.getMessage());
							}

						}

	protected			SecretKey
						engineGenerateSecret
										(
											String		algo
									)
								throws	IllegalStateException
									,	NoSuchAlgorithmException
									,	InvalidKeyException
						{
							byte[] key=engineGenerateSecret();
							// The whole secret becomes the key bytes, under whatever algorithm
							// name was passed.
							return  new SecretKeySpec(key, algo);
						}

	protected			int		engineGenerateSecret
										(
											byte					secret[]
										,	int						offset
										)
										throws	IllegalStateException
											,	ShortBufferException
						{
							byte s[] = engineGenerateSecret();

							// Space is counted from offset to the end of the array. For example, a
							// 128-byte secret at offset 10 in a 130-byte buffer has 120 bytes free
							// and is refused.
							if (s.length > secret.length - offset)
								throw new ShortBufferException("JCRYPTO_X942DHKeyAgreement::engineGenerateSecret(byte[], int) - the secret needs " + s.length + " bytes.");
							int l = s.length;
							
							System.arraycopy(s, 0, secret, offset, l);

							return l;
						}

	protected			void	engineInit
										(
											Key					key
										,	SecureRandom		random
										)
										throws	InvalidKeyException
						{
							if (!(key instanceof X942DHPrivateKey))
								throw new InvalidKeyException("JCRYPTO_X942DHKeyAgreement::engineInit(Key, SecureRandom) - the only supported key type is X942DHPrivateKey");
							
							this.random = random;
							priv = (X942DHPrivateKey)key;

							// extract DH domain parameters from the D-H key
							//
							try {
								DHParameterSpec params = priv.getX942Params();
								// A missing parameter set is raised inside the try, so the handler
								// below rethrows it as a new InvalidKeyException with the same
								// message.
								if	(params==null)
									throw new InvalidKeyException("JCRYPTO_X942DHKeyAgreement::engineInit(Key, SecureRandom) - the D-H private key does not contain any D-H parameters.");
								
								p = mpa_num.convertTompa_num(params.getP());
								g = mpa_num.convertTompa_num(params.getG());
							}catch(Exception e)
							{
								throw new InvalidKeyException(e.getMessage());
							}
						}

	protected			void	engineInit
										(
											Key						key
										,	AlgorithmParameterSpec	params
										,	SecureRandom			random
										)
										throws	InvalidKeyException
											,	InvalidAlgorithmParameterException
						{
							if (!(key instanceof X942DHPrivateKey))
								throw new InvalidKeyException("JCRYPTO_X942DHKeyAgreement::engineInit(Key, AlgorithmParameterSpec, SecureRandom) - the only supported key type is X942DHPrivateKey");

							// An explicit spec is required here, and its p and g take precedence;
							// the private key's own parameters are not read.
							if (!(params instanceof X942DHParameterSpec))
								throw new InvalidAlgorithmParameterException("JCRYPTO_X942DHKeyAgreement::engineInit(Key, AlgorithmParameterSpec, SecureRandom) - the only supported algorithm parameter spec type is X942DHParameterSpec");

							this.random = random;
							priv = (X942DHPrivateKey)key;

							try {

								p = mpa_num.convertTompa_num(((X942DHParameterSpec)params).getP());
								g = mpa_num.convertTompa_num(((X942DHParameterSpec)params).getG());
							}catch(Exception e)
							{
								throw new InvalidAlgorithmParameterException(e.getMessage());
							}
						}
}
