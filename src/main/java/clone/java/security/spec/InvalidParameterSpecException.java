/*
 * A GeneralSecurityException for an unusable algorithm parameter specification; both constructors
 * pass straight to the superclass, with or without a message.
 */
package clone.java.security.spec;

import clone.java.security.GeneralSecurityException;

/**
 * Thrown for an invalid parameter specification.
 */
public class InvalidParameterSpecException extends GeneralSecurityException
{
	public InvalidParameterSpecException()
	{
		super();
	}
	public InvalidParameterSpecException( String msg )
	{
		super( msg );
	}
}
