package clone.java.security.cert;

import clone.java.util.Set;

/**
 * An object that carries X.509 extensions.
 */
public interface X509Extension
{
	/**
	 * @return	the OIDs, in dotted form, of the critical extensions, or null.
	 */
	public Set getCriticalExtensionOIDs();
	/**
	 * @return	the OIDs, in dotted form, of the non-critical extensions, or null.
	 */
	public Set getNonCriticalExtensionOIDs();
	/**
	 * @return	the DER encoded OCTET STRING of the extension with this OID, or null.
	 */
	public byte[] getExtensionValue( String oid );
	public boolean hasUnsupportedCriticalExtension();
}
