package clone.java.security.cert;

/**
 * Thrown when a certificate cannot be encoded.
 */
public class CertificateEncodingException extends CertificateException
{
	public CertificateEncodingException()
	{
		super();
	}
	public CertificateEncodingException( String msg )
	{
		super( msg );
	}
}
