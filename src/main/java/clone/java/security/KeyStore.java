/*
 * Wraps a KeyStoreSpi obtained through Security.getImpl under the service name "KeyStore" and
 * forwards every operation to it with the same arguments, so the keys and certificates held under
 * string aliases live in the provider's engine. Lookup failures are folded into KeyStoreException:
 * both getInstance forms turn a missing type into one, and the provider-less form does the same
 * for a missing provider, keeping only the message.
 */
package clone.java.security;

import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

/**
 * This engineclass holds keys and certificates under aliases.
 */
public class KeyStore
{
	/**
	 * The engine that receives every call; it is set once in the constructor and never replaced.
	 */
	private KeyStoreSpi spi;
	private Provider provider;
	private String type;

	/**
	 * Protected so that instances come from getInstance, which pairs the engine with the provider
	 * that supplied it.
	 */
	protected KeyStore( KeyStoreSpi spi, Provider provider, String type )
	{
		this.spi = spi;
		this.provider = provider;
		this.type = type;
	}
	/**
	 * get a KeyStore of this type, from the first provider that has one.
	 */
	public static KeyStore getInstance( String type )
		throws KeyStoreException
	{
		try
		{
			// A null provider name makes getImpl look for the first provider with this type; the
			// catch only narrows the declared exceptions to KeyStoreException.
			return getInstance( type, null );
		}
		catch( NoSuchProviderException e )
		{
			throw new KeyStoreException( e.getMessage() );
		}
	}
	/**
	 * get a KeyStore of this type, from this provider.
	 */
	public static KeyStore getInstance( String type, String provider )
		throws KeyStoreException, NoSuchProviderException
	{
		try
		{
			// getImpl returns the engine at index 0 and its Provider at index 1; the type string
			// is stored as the caller gave it.
			Object[] objs = Security.getImpl( type, "KeyStore", provider );
			return new KeyStore( ( KeyStoreSpi )objs[0], ( Provider )objs[1], type );
		}
		catch( NoSuchAlgorithmException e )
		{
			// Only the message is carried over; the NoSuchAlgorithmException itself is not
			// attached as the cause.
			throw new KeyStoreException( e.getMessage() );
		}
	}
	public final String getType()
	{
		return type;
	}
	public final Provider getProvider()
	{
		return provider;
	}
	/**
	 * load the keystore from this stream, or make it empty for a null stream.
	 */
	public final void load( InputStream stream, char[] password )
		throws IOException, NoSuchAlgorithmException, CertificateException
	{
		spi.engineLoad( stream, password );
	}
	public final void store( OutputStream stream, char[] password )
		throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException
	{
		spi.engineStore( stream, password );
	}
	public final Enumeration aliases()
		throws KeyStoreException
	{
		// engineAliases and the other query engines declare no checked exceptions, so for these
		// calls KeyStoreException is declared for callers but never comes from the engine.
		return spi.engineAliases();
	}
	public final boolean containsAlias( String alias )
		throws KeyStoreException
	{
		return spi.engineContainsAlias( alias );
	}
	public final int size()
		throws KeyStoreException
	{
		return spi.engineSize();
	}
	public final boolean isKeyEntry( String alias )
		throws KeyStoreException
	{
		return spi.engineIsKeyEntry( alias );
	}
	public final boolean isCertificateEntry( String alias )
		throws KeyStoreException
	{
		return spi.engineIsCertificateEntry( alias );
	}
	public final Key getKey( String alias, char[] password )
		throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		// NoSuchAlgorithmException and UnrecoverableKeyException come from engineGetKey and pass
		// through unchanged.
		return spi.engineGetKey( alias, password );
	}
	public final Certificate getCertificate( String alias )
		throws KeyStoreException
	{
		return spi.engineGetCertificate( alias );
	}
	public final Certificate[] getCertificateChain( String alias )
		throws KeyStoreException
	{
		return spi.engineGetCertificateChain( alias );
	}
	public final String getCertificateAlias( Certificate cert )
		throws KeyStoreException
	{
		return spi.engineGetCertificateAlias( cert );
	}
	public final Date getCreationDate( String alias )
		throws KeyStoreException
	{
		return spi.engineGetCreationDate( alias );
	}
	public final void setKeyEntry( String alias, Key key, char[] password, Certificate[] chain )
		throws KeyStoreException
	{
		// This form hands a Key object and a password to the engine; the overload below takes the
		// key as raw bytes and no password.
		spi.engineSetKeyEntry( alias, key, password, chain );
	}
	public final void setKeyEntry( String alias, byte[] key, Certificate[] chain )
		throws KeyStoreException
	{
		spi.engineSetKeyEntry( alias, key, chain );
	}
	public final void setCertificateEntry( String alias, Certificate cert )
		throws KeyStoreException
	{
		spi.engineSetCertificateEntry( alias, cert );
	}
	public final void deleteEntry( String alias )
		throws KeyStoreException
	{
		// engineDeleteEntry declares KeyStoreException, so a failure there reaches the caller as
		// is.
		spi.engineDeleteEntry( alias );
	}
}
