package com.elvinex.pkcs11.provider.dataprovider;

import com.elvinex.jcryptoki.Templates.ckTemplate;
import com.elvinex.jcryptoki.ckConstants;
import com.elvinex.jcryptoki.ckSession;
import com.elvinex.pkcs11.exception.PKCS11Exception;
import com.elvinex.pkcs11.provider.PKCS11X509Certificate;

/**
 * The X.509 certificates on the token, found by label or ID through a session. Token errors in
 * the lookups become RuntimeExceptions.
 */
public class CertificateProvider extends TokenObjects
{
	/**
	 * @param session the session to reach the token through
	 */
	public CertificateProvider(ckSession session)
	{
		super(session);
	}

	ckTemplate kind()
	{
		ckTemplate template = new ckTemplate();
		template.addAttribute(ckConstants.CKA_CLASS, Long.valueOf(ckConstants.CKO_CERTIFICATE));
		template.addAttribute(ckConstants.CKA_CERTIFICATE_TYPE, Long.valueOf(ckConstants.CKC_X_509));
		return template;
	}

	/** @return the labels of the certificates that have one. */
	public String[] getLabels()
	{
		return labels("getLabels");
	}

	/** @return the IDs of the certificates that have one. */
	public byte[][] getIDs()
	{
		return ids("getIDs");
	}

	/** @return the first certificate with this label, or null. */
	public PKCS11X509Certificate getCertForLabel(String label)
	{
		return cert(first(ckConstants.CKA_LABEL, label, "getCertForLabel"), "getCertForLabel");
	}

	/** @return the first certificate with this ID, or null. */
	public PKCS11X509Certificate getCertForID(byte[] id)
	{
		return cert(first(ckConstants.CKA_ID, id, "getCertForID"), "getCertForID");
	}

	/**
	 * Removes the certificate from the token.
	 * @param cert a certificate found through this provider's session
	 */
	public void deleteCertificate(PKCS11X509Certificate cert) throws PKCS11Exception
	{
		if (cert.getckSession() != session)
			throw new PKCS11Exception("CertificateProvider::deleteCertificate - the certificate was not found through this session.");
		destroy(cert.getHandle(), "deleteCertificate");
	}

	private PKCS11X509Certificate cert(long handle, String method)
	{
		if (handle < 0)
			return null;
		return new PKCS11X509Certificate(session, handle,
			(byte[]) attribute(handle, ckConstants.CKA_VALUE, method));
	}
}
