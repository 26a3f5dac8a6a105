package clone.java.security;

/**
 * The service provider interface of MessageDigest.
 */
public abstract class MessageDigestSpi
{
	protected abstract void engineUpdate( byte input );
	protected abstract void engineUpdate( byte[] input, int offset, int len );
	/**
	 * @return	the digest of the data given since the last reset; the engine is reset.
	 */
	protected abstract byte[] engineDigest();
	protected abstract void engineReset();
}
