package clone.java.security.cert;

import clone.java.security.Principal;

import java.math.BigInteger;
import java.util.Date;

/**
 * An X.509 certificate.
 */
public abstract class X509Certificate extends Certificate implements X509Extension
{
	protected X509Certificate()
	{
		super( "X.509" );
	}
	public abstract int getVersion();
	public abstract BigInteger getSerialNumber();
	public abstract Principal getIssuerDN();
	public abstract Principal getSubjectDN();
	public abstract Date getNotBefore();
	public abstract Date getNotAfter();
	/**
	 * @return	the DER encoded TBSCertificate.
	 */
	public abstract byte[] getTBSCertificate()
		throws CertificateEncodingException;
	public abstract byte[] getSignature();
	public abstract String getSigAlgName();
	public abstract String getSigAlgOID();
	public abstract byte[] getSigAlgParams();
	public abstract boolean[] getIssuerUniqueID();
	public abstract boolean[] getSubjectUniqueID();
	/**
	 * @return	the key usage bits, or null without a key usage extension.
	 */
	public abstract boolean[] getKeyUsage();
}
