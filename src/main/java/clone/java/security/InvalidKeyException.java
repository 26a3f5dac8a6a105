package clone.java.security;

/**
 * Thrown for a key that is invalid for its use.
 */
public class InvalidKeyException extends GeneralSecurityException
{
	public InvalidKeyException()
	{
		super();
	}
	public InvalidKeyException( String msg )
	{
		super( msg );
	}
}
