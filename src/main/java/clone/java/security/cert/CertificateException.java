package clone.java.security.cert;

/**
 * Thrown on a failure with a certificate.
 */
public class CertificateException extends clone.java.security.GeneralSecurityException
{
	public CertificateException()
	{
		super();
	}
	public CertificateException( String msg )
	{
		super( msg );
	}
}
