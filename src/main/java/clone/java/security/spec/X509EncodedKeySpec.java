package clone.java.security.spec;

/**
 * A key encoded as a DER SubjectPublicKeyInfo.
 */
public class X509EncodedKeySpec extends EncodedKeySpec
{
	public X509EncodedKeySpec( byte[] encodedKey )
	{
		super( encodedKey );
	}
	public final String getFormat()
	{
		return "X.509";
	}
}
