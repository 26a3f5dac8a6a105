package clone.java.security;

/**
 * Thrown for an invalid parameter (unchecked).
 */
public class InvalidParameterException extends IllegalArgumentException
{
	public InvalidParameterException()
	{
		super();
	}
	public InvalidParameterException( String msg )
	{
		super( msg );
	}
}
