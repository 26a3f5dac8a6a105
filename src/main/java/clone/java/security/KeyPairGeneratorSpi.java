/*
 * Abstract engine behind KeyPairGenerator; the KeyPairGenerator initialize forms without a
 * SecureRandom pass prng.DefaultRandom to these methods.
 */
package clone.java.security;

import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * The service provider interface of KeyPairGenerator.
 */
public abstract class KeyPairGeneratorSpi
{
	public abstract void initialize( int keysize, SecureRandom random );
	public abstract void initialize( AlgorithmParameterSpec params, SecureRandom random )
		throws InvalidAlgorithmParameterException;
	public abstract KeyPair generateKeyPair();
}
