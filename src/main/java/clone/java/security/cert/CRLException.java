package clone.java.security.cert;

/**
 * Thrown on a failure with a CRL.
 */
public class CRLException extends clone.java.security.GeneralSecurityException
{
	public CRLException()
	{
		super();
	}
	public CRLException( String msg )
	{
		super( msg );
	}
}
