/*
 * Abstract engine behind CertificateFactory, which calls these four methods with the caller's
 * stream unchanged; the plural forms return a clone.java.util.Collection instead of a single
 * object.
 */
package clone.java.security.cert;

import clone.java.util.Collection;

import java.io.InputStream;

/**
 * The service provider interface of CertificateFactory.
 */
public abstract class CertificateFactorySpi
{
	public abstract Certificate engineGenerateCertificate( InputStream inStream )
		throws CertificateException;
	public abstract Collection engineGenerateCertificates( InputStream inStream )
		throws CertificateException;
	public abstract CRL engineGenerateCRL( InputStream inStream )
		throws CRLException;
	public abstract Collection engineGenerateCRLs( InputStream inStream )
		throws CRLException;
}
