/*
 * Checked exception for a bad algorithm parameter; KeyPairGenerator's initialize methods that take
 * a specification pass it up from their engine.
 */
package clone.java.security;

/**
 * Thrown for invalid algorithm parameters.
 */
public class InvalidAlgorithmParameterException extends GeneralSecurityException
{
	public InvalidAlgorithmParameterException()
	{
		super();
	}
	public InvalidAlgorithmParameterException( String msg )
	{
		super( msg );
	}
}
