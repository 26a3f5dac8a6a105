package clone.java.security;

/**
 * Thrown when a provider is not registered.
 */
public class NoSuchProviderException extends GeneralSecurityException
{
	public NoSuchProviderException()
	{
		super();
	}
	public NoSuchProviderException( String msg )
	{
		super( msg );
	}
}
