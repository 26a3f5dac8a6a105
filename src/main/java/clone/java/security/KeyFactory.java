package clone.java.security;

import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

/**
 * This engineclass turns public and private keys into key specifications and back.
 */
public class KeyFactory
{
	private KeyFactorySpi spi;
	private Provider provider;
	private String algorithm;

	protected KeyFactory( KeyFactorySpi spi, Provider provider, String algorithm )
	{
		this.spi = spi;
		this.provider = provider;
		this.algorithm = algorithm;
	}
	/**
	 * get a KeyFactory for this algorithm, from the first provider that has one.
	 */
	public static KeyFactory getInstance( String algorithm )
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
	 * get a KeyFactory for this algorithm, from this provider.
	 */
	public static KeyFactory getInstance( String algorithm, String provider )
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		Object[] objs = Security.getImpl( algorithm, "KeyFactory", provider );
		return new KeyFactory( ( KeyFactorySpi )objs[0], ( Provider )objs[1], algorithm );
	}
	public final String getAlgorithm()
	{
		return algorithm;
	}
	public final Provider getProvider()
	{
		return provider;
	}
	public final PublicKey generatePublic( KeySpec keySpec )
		throws InvalidKeySpecException
	{
		return spi.engineGeneratePublic( keySpec );
	}
	public final PrivateKey generatePrivate( KeySpec keySpec )
		throws InvalidKeySpecException
	{
		return spi.engineGeneratePrivate( keySpec );
	}
	public final KeySpec getKeySpec( Key key, Class keySpec )
		throws InvalidKeySpecException
	{
		return spi.engineGetKeySpec( key, keySpec );
	}
	public final Key translateKey( Key key )
		throws InvalidKeyException
	{
		return spi.engineTranslateKey( key );
	}
}
