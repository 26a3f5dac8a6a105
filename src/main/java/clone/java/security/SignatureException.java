package clone.java.security;

/**
 * this exception covers all the cases errors that occur with a 
 * Signature.
 */
public class SignatureException extends GeneralSecurityException
{
	/**
	 * The no-argument form leaves the message null.
	 */
	public SignatureException() {}
	public SignatureException( String msg )
	{
		super( msg );
	}
}
