package clone.java.security;

/**
 * The service provider interface of AlgorithmParameterGenerator.
 */
public abstract class AlgorithmParameterGeneratorSpi
{
	protected abstract void engineInit( int size, SecureRandom random );
	protected abstract AlgorithmParameters engineGenerateParameters();
}
