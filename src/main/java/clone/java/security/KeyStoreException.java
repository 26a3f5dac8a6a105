package clone.java.security;

/**
 * Thrown by a KeyStore on a failure.
 */
public class KeyStoreException extends GeneralSecurityException
{
	public KeyStoreException()
	{
		super();
	}
	public KeyStoreException( String msg )
	{
		super( msg );
	}
}
