package clone.java.security;

/**
 * The root of the security exceptions of this framework.
 */
public class GeneralSecurityException extends Exception
{
	public GeneralSecurityException()
	{
		super();
	}
	public GeneralSecurityException( String msg )
	{
		super( msg );
	}
}
