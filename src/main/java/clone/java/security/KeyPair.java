/*
 * Holds a public key and its private key, set once in the constructor with no checks, so either
 * may be null; no method changes them afterwards.
 */
package clone.java.security;

/**
 * A public key and its private key.
 */
public final class KeyPair implements java.io.Serializable
{
	private PublicKey publicKey;
	private PrivateKey privateKey;

	public KeyPair( PublicKey publicKey, PrivateKey privateKey )
	{
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}
	public PublicKey getPublic()
	{
		return publicKey;
	}
	public PrivateKey getPrivate()
	{
		return privateKey;
	}
}
