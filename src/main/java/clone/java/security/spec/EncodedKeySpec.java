package clone.java.security.spec;

/**
 * A key in an encoded form.
 */
public abstract class EncodedKeySpec implements KeySpec
{
	private byte[] encodedKey;

	public EncodedKeySpec( byte[] encodedKey )
	{
		this.encodedKey = encodedKey.clone();
	}
	/**
	 * @return	a copy of the encoded key.
	 */
	public byte[] getEncoded()
	{
		return encodedKey.clone();
	}
	/**
	 * @return	the name of the encoding.
	 */
	public abstract String getFormat();
}
