package clone.java.security;

/**
 * This engineclass computes the digest (hash) of data.
 */
public class MessageDigest
{
	private MessageDigestSpi spi;

	private MessageDigest( MessageDigestSpi spi )
	{
		this.spi = spi;
	}
	/**
	 * get a digest of this algorithm, from the first provider that has it.
	 * @param	algorithm the name of the digest, e.g. "SHA-1".
	 */
	public static MessageDigest getInstance( String algorithm )
		throws NoSuchAlgorithmException
	{
		try
		{
			Object[] objs = Security.getImpl( algorithm, "MessageDigest", null );
			return new MessageDigest( ( MessageDigestSpi )objs[0] );
		}
		catch( NoSuchProviderException e )
		{
			throw new NoSuchAlgorithmException( e.getMessage() );
		}
	}
	public void update( byte input )
	{
		spi.engineUpdate( input );
	}
	public void update( byte[] input, int offset, int len )
	{
		spi.engineUpdate( input, offset, len );
	}
	public void update( byte[] input )
	{
		spi.engineUpdate( input, 0, input.length );
	}
	/**
	 * @return	the digest of the data given since the last digest or reset.
	 */
	public byte[] digest()
	{
		return spi.engineDigest();
	}
	/**
	 * update with input, then digest.
	 */
	public byte[] digest( byte[] input )
	{
		update( input );
		return digest();
	}
	/**
	 * forget the data given since the last digest.
	 */
	public void reset()
	{
		spi.engineReset();
	}
	/**
	 * compare two digests byte for byte; two nulls are equal, a null and an array are not.
	 */
	public static boolean isEqual( byte[] digesta, byte[] digestb )
	{
		return java.util.Arrays.equals( digesta, digestb );
	}
}
