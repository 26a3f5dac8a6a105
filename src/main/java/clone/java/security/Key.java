package clone.java.security;

/**
 * The top of all keys.
 */
public interface Key extends java.io.Serializable
{
	public String getAlgorithm();
	public String getFormat();
	public byte[] getEncoded();
}
