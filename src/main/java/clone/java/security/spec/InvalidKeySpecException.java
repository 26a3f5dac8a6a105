/*
 * A GeneralSecurityException for a key specification that cannot be used; both constructors pass
 * straight to the superclass.
 */
package clone.java.security.spec;

import clone.java.security.GeneralSecurityException;

/**
 * Thrown for an invalid key specification.
 */
public class InvalidKeySpecException extends GeneralSecurityException
{
	public InvalidKeySpecException()
	{
		super();
	}
	public InvalidKeySpecException( String msg )
	{
		super( msg );
	}
}
