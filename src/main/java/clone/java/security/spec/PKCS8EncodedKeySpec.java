package clone.java.security.spec;

/**
 * A key encoded as a DER PrivateKeyInfo.
 */
public class PKCS8EncodedKeySpec extends EncodedKeySpec
{
	public PKCS8EncodedKeySpec( byte[] encodedKey )
	{
		super( encodedKey );
	}
	public final String getFormat()
	{
		return "PKCS#8";
	}
}
