package clone.java.security;

/**
 * This engineclass generates the parameters of an algorithm.
 */
public class AlgorithmParameterGenerator
{
	private AlgorithmParameterGeneratorSpi spi;
	private Provider provider;
	private String algorithm;

	protected AlgorithmParameterGenerator( AlgorithmParameterGeneratorSpi spi, Provider provider, String algorithm )
	{
		this.spi = spi;
		this.provider = provider;
		this.algorithm = algorithm;
	}
	/**
	 * get a generator for this algorithm, from the first provider that has one.
	 */
	public static AlgorithmParameterGenerator getInstance( String algorithm )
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
	 * get a generator for this algorithm, from this provider.
	 */
	public static AlgorithmParameterGenerator getInstance( String algorithm, String provider )
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		Object[] objs = Security.getImpl( algorithm, "AlgorithmParameterGenerator", provider );
		return new AlgorithmParameterGenerator( ( AlgorithmParameterGeneratorSpi )objs[0], ( Provider )objs[1], algorithm );
	}
	public final String getAlgorithm()
	{
		return algorithm;
	}
	public final Provider getProvider()
	{
		return provider;
	}
	public final void init( int size, SecureRandom random )
	{
		spi.engineInit( size, random );
	}
	public final AlgorithmParameters generateParameters()
	{
		return spi.engineGenerateParameters();
	}
}
