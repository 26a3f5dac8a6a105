package clone.java.security.cert;

import clone.java.security.InvalidKeyException;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Principal;
import clone.java.security.PublicKey;
import clone.java.security.SignatureException;
import clone.java.util.Set;

import java.math.BigInteger;
import java.util.Date;

/**
 * An X.509 certificate revocation list.
 */
public abstract class X509CRL extends CRL implements X509Extension
{
	protected X509CRL()
	{
		super( "X.509" );
	}
	public abstract byte[] getEncoded()
		throws CRLException;
	/**
	 * verify that the CRL was signed with the private key of this public key.
	 */
	public abstract void verify( PublicKey key )
		throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
		NoSuchProviderException, SignatureException;
	public abstract void verify( PublicKey key, String sigProvider )
		throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
		NoSuchProviderException, SignatureException;
	public abstract int getVersion();
	public abstract Principal getIssuerDN();
	public abstract Date getThisUpdate();
	public abstract Date getNextUpdate();
	public abstract X509CRLEntry getRevokedCertificate( BigInteger serialNumber );
	/**
	 * @return	the X509CRLEntry objects of the revoked certificates.
	 */
	public abstract Set getRevokedCertificates();
	/**
	 * @return	the DER encoded TBSCertList.
	 */
	public abstract byte[] getTBSCertList()
		throws CRLException;
	public abstract byte[] getSignature();
	public abstract String getSigAlgName();
	public abstract String getSigAlgOID();
	public abstract byte[] getSigAlgParams();
}
