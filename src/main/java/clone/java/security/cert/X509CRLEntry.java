/*
 * Describes a revocation record by serial number and date; X509CRL.getRevokedCertificate looks up
 * entries by the same BigInteger serial.
 */
package clone.java.security.cert;

import java.math.BigInteger;
import java.util.Date;

/**
 * One revoked certificate in an X.509 CRL.
 */
public abstract class X509CRLEntry implements X509Extension
{
	public abstract byte[] getEncoded()
		throws CRLException;
	public abstract BigInteger getSerialNumber();
	public abstract Date getRevocationDate();
	public abstract boolean hasExtensions();
	public abstract String toString();
}
