package clone.java.security;

import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidParameterSpecException;

import java.io.IOException;

/**
 * This engineclass holds the parameters of an algorithm, as a specification or DER encoded.
 */
public class AlgorithmParameters
{
	private AlgorithmParametersSpi spi;
	private Provider provider;
	private String algorithm;

	protected AlgorithmParameters( AlgorithmParametersSpi spi, Provider provider, String algorithm )
	{
		this.spi = spi;
		this.provider = provider;
		this.algorithm = algorithm;
	}
	/**
	 * get the parameters of this algorithm, from the first provider that has them.
	 */
	public static AlgorithmParameters getInstance( String algorithm )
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
	 * get the parameters of this algorithm, from this provider.
	 */
	public static AlgorithmParameters getInstance( String algorithm, String provider )
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		Object[] objs = Security.getImpl( algorithm, "AlgorithmParameters", provider );
		return new AlgorithmParameters( ( AlgorithmParametersSpi )objs[0], ( Provider )objs[1], algorithm );
	}
	public final String getAlgorithm()
	{
		return algorithm;
	}
	public final Provider getProvider()
	{
		return provider;
	}
	public final void init( AlgorithmParameterSpec paramSpec )
		throws InvalidParameterSpecException
	{
		spi.engineInit( paramSpec );
	}
	/**
	 * @param	params the DER encoding of the parameters.
	 */
	public final void init( byte[] params )
		throws IOException
	{
		spi.engineInit( params );
	}
	public final AlgorithmParameterSpec getParameterSpec( Class paramSpec )
		throws InvalidParameterSpecException
	{
		return spi.engineGetParameterSpec( paramSpec );
	}
	/**
	 * @return	the DER encoding of the parameters.
	 */
	public final byte[] getEncoded()
		throws IOException
	{
		return spi.engineGetEncoded();
	}
}
