/*
 * Base of typed certificates whose identity rests on their encoded form: equals and hashCode both
 * call getEncoded, so two certificates with the same bytes are equal and hash alike even across
 * subclasses. A failure to encode makes a certificate unequal to everything, itself included.
 */
package clone.java.security.cert;

import clone.java.security.InvalidKeyException;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.PublicKey;
import clone.java.security.SignatureException;

import java.util.Arrays;

/**
 * A certificate of some type. Two certificates are equal when their encodings are.
 */
public abstract class Certificate
{
	private String type;

	protected Certificate( String type )
	{
		this.type = type;
	}
	public final String getType()
	{
		return type;
	}
	public abstract byte[] getEncoded()
		throws CertificateEncodingException;
	/**
	 * verify that the certificate was signed with the private key of this public key.
	 */
	public abstract void verify( PublicKey key )
		throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
		NoSuchProviderException, SignatureException;
	public abstract void verify( PublicKey key, String sigProvider )
		throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
		NoSuchProviderException, SignatureException;
	public abstract PublicKey getPublicKey();
	public abstract String toString();

	public boolean equals( Object other )
	{
		try
		{
			// The instanceof test also rules out null before the cast.
			return other instanceof Certificate
				&& Arrays.equals( getEncoded(), ( ( Certificate )other ).getEncoded() );
		}
		catch( CertificateEncodingException e )
		{
			return false;
		}
	}
	public int hashCode()
	{
		try
		{
			return Arrays.hashCode( getEncoded() );
		}
		catch( CertificateEncodingException e )
		{
			// A fixed 0 keeps hashCode consistent with equals, because a certificate that cannot
			// be encoded equals nothing.
			return 0;
		}
	}
}
