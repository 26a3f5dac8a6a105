package clone.java.security;

/**
 * Thrown when an algorithm is not available.
 */
public class NoSuchAlgorithmException extends GeneralSecurityException
{
	public NoSuchAlgorithmException()
	{
		super();
	}
	public NoSuchAlgorithmException( String msg )
	{
		super( msg );
	}
}
