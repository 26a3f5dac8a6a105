/*
 * Wraps a CertificateFactorySpi obtained from Security.getImpl under the service name
 * "CertificateFactory" and forwards each parse request to it unchanged. Certificate parsing
 * reports CertificateException and CRL parsing reports CRLException. A missing type becomes a
 * CertificateException that keeps only the message, and the provider-less getInstance does the
 * same for a missing provider.
 */
package clone.java.security.cert;

import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Provider;
import clone.java.security.Security;
import clone.java.util.Collection;

import java.io.InputStream;

/**
 * This engineclass reads certificates and CRLs from their encodings.
 */
public class CertificateFactory
{
	private CertificateFactorySpi spi;
	private Provider provider;
	private String type;

	protected CertificateFactory( CertificateFactorySpi spi, Provider provider, String type )
	{
		this.spi = spi;
		this.provider = provider;
		this.type = type;
	}
	/**
	 * get a CertificateFactory for this type, from the first provider that has one.
	 */
	public static final CertificateFactory getInstance( String type )
		throws CertificateException
	{
		try
		{
			// A null provider name lets getImpl pick the first provider that offers this type.
			return getInstance( type, null );
		}
		catch( NoSuchProviderException e )
		{
			throw new CertificateException( e.getMessage() );
		}
	}
	/**
	 * get a CertificateFactory for this type, from this provider.
	 */
	public static final CertificateFactory getInstance( String type, String provider )
		throws CertificateException, NoSuchProviderException
	{
		try
		{
			Object[] objs = Security.getImpl( type, "CertificateFactory", provider );
			// The engine is at index 0 and its Provider at index 1 of the array getImpl returns.
			return new CertificateFactory( ( CertificateFactorySpi )objs[0], ( Provider )objs[1], type );
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new CertificateException( e.getMessage() );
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
	public final Certificate generateCertificate( InputStream inStream )
		throws CertificateException
	{
		return spi.engineGenerateCertificate( inStream );
	}
	/**
	 * Returns the engine's clone.java.util.Collection, not a java.util one.
	 */
	public final Collection generateCertificates( InputStream inStream )
		throws CertificateException
	{
		return spi.engineGenerateCertificates( inStream );
	}
	public final CRL generateCRL( InputStream inStream )
		throws CRLException
	{
		return spi.engineGenerateCRL( inStream );
	}
	public final Collection generateCRLs( InputStream inStream )
		throws CRLException
	{
		return spi.engineGenerateCRLs( inStream );
	}
}
