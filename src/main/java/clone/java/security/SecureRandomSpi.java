/*
 * Abstract engine for random bytes: it seeds the generator, fills a caller's array in place and
 * produces seed bytes of a requested length.
 */
package clone.java.security;

/**
 * The service provider interface of SecureRandom.
 */
public abstract class SecureRandomSpi implements java.io.Serializable
{
	protected abstract byte[] engineGenerateSeed( int numBytes );
	protected abstract void engineNextBytes( byte[] bytes );
	protected abstract void engineSetSeed( byte[] seed );
}
