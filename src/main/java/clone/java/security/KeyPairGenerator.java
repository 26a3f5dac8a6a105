package clone.java.security;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.prng.prng;

/**
 * This engineclass generates pairs of public and private keys.
 */
public class KeyPairGenerator
{
	private KeyPairGeneratorSpi spi;
	private Provider provider;
	private String algorithm;

	protected KeyPairGenerator( KeyPairGeneratorSpi spi, Provider provider, String algorithm )
	{
		this.spi = spi;
		this.provider = provider;
		this.algorithm = algorithm;
	}
	/**
	 * get a KeyPairGenerator for this algorithm, from the first provider that has one.
	 */
	public static KeyPairGenerator getInstance( String algorithm )
		throws NoSuchAlgorithmException
	{
		try
		{
			return getInstance( algorithm, null );
		}
		catch( NoSuchProviderException e )
		{
			throw new NoSuchAlgorithmException( e.getMessage() );
		}
	}
	/**
	 * get a KeyPairGenerator for this algorithm, from this provider.
	 */
	public static KeyPairGenerator getInstance( String algorithm, String provider )
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		Object[] objs = Security.getImpl( algorithm, "KeyPairGenerator", provider );
		return new KeyPairGenerator( ( KeyPairGeneratorSpi )objs[0], ( Provider )objs[1], algorithm );
	}
	public String getAlgorithm()
	{
		return algorithm;
	}
	public final Provider getProvider()
	{
		return provider;
	}
	/**
	 * initialize for keys of this size, with the default random source.
	 */
	public void initialize( int keysize )
	{
		spi.initialize( keysize, prng.DefaultRandom );
	}
	public void initialize( int keysize, SecureRandom random )
	{
		spi.initialize( keysize, random );
	}
	/**
	 * initialize with these parameters, with the default random source.
	 */
	public void initialize( AlgorithmParameterSpec params )
		throws InvalidAlgorithmParameterException
	{
		spi.initialize( params, prng.DefaultRandom );
	}
	public void initialize( AlgorithmParameterSpec params, SecureRandom random )
		throws InvalidAlgorithmParameterException
	{
		spi.initialize( params, random );
	}
	public KeyPair generateKeyPair()
	{
		return spi.generateKeyPair();
	}
}
