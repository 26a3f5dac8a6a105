package com.elvinex.jpkiplus.x509.extensions;

import clone.java.security.cert.CertificateException;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.utils.OIDs;

/**
 * This class represents the HoldInstructionCode Entry extension. This extension
 * enables indication of the action to be taken after encountering hold
 * instructions.
 * 
 */
public class HoldInstructionCode extends Extension {

	/**
	 * The three instruction values below sit under this holdInstruction arc.
	 */
	public final static ASN1ObjectIdentifier holdInstruction = new ASN1ObjectIdentifier(
			"1.2.840.10040.2");

	public final static ASN1ObjectIdentifier holdinstruction_none = new ASN1ObjectIdentifier(
			"1.2.840.10040.2.1");

	public final static ASN1ObjectIdentifier holdinstruction_callissuer = new ASN1ObjectIdentifier(
			"1.2.840.10040.2.2");

	public final static ASN1ObjectIdentifier holdinstruction_reject = new ASN1ObjectIdentifier(
			"1.2.840.10040.2.3");

	/**
	 * Null until set; neither constructor assigns it.
	 */
	ASN1ObjectIdentifier holdInstructionCode = null;

	/**
         * Construct an empty HoldInstructionCode object.
         */
	public HoldInstructionCode() {
		super(OIDs.holdInstructionCode);
	}

	/**
         * Construct a HoldInstructionCode object with the provided extension
         * identifier.
         * 
         * @param code
         *                the OID identifying this extension.
         */
	public HoldInstructionCode(ASN1ObjectIdentifier code) {

		// code becomes the extension's own OID, not the hold instruction value.
		super(code);
	}

	/**
         * Return the value of this extension.
         * 
         * @return the extensions value as an ASN1OctetString
         * @exception ExtensionsException.
         */
	public ASN1OctetString getExtensionValue() throws ExtensionsException {

		try {
			// Encodes only the instruction OID; the outer OCTET STRING is the extension value
			// wrapper.
			return new ASN1OctetString(BERCoder.encode(holdInstructionCode));

		} catch (CoderException e) {
			throw new ExtensionsException(e);
		}
	}

	/**
         * Return the hold instruction code of this extension.
         * 
         * @return the hold instruction code
         */
	public ASN1ObjectIdentifier getHoldInstructionCode() {
		return holdInstructionCode;
	}

	/**
         * If critical is set to true and this is a CRL entry extension an
         * exception is thrown.
         * 
         * @param critical
         *                the critical flag.
         * @param isCRLEntryExtension
         *                specify if the extension is a CRL entry extension.
         * @throws CertificateException
         * @throws ExtensionsException
         */
	public void setCritical(boolean critical, boolean isCRLEntryExtension)
			throws CertificateException, ExtensionsException {

		// Critical is refused only for a CRL entry extension; in any other use the flag passes
		// through unchanged.
		if (isCRLEntryExtension && critical) {
			throw new CertificateException(
					"HoldInstructionCode.setCritical(),"
							+ "The hold instruction code is a "
							+ "non-critical CRL entry extension.");
		}
		setCritical(critical);
	}

	/**
         * Set the value of this extension.
         * 
         * @param _holdInstructionCode
         *                the HoldInstructionCode value as an ASN1OctetString
         * @exception ExtensionsException.
         */
	public void setExtensionValue(ASN1OctetString _holdInstructionCode)
			throws ExtensionsException {
		try {

			// A value that decodes to something other than an OBJECT IDENTIFIER fails with a
			// ClassCastException, reported as an ExtensionsException like a decoding failure.
			holdInstructionCode = (ASN1ObjectIdentifier) BERCoder
					.decode(_holdInstructionCode.getValue());

		} catch (CoderException e) {
			throw new ExtensionsException(e);
		} catch (ClassCastException e) {
			throw new ExtensionsException(e);
		}
	}

	/**
         * Set the hold instruction code of this extension.
         * 
         * @param holdInstructionCode
         *                the hold instruction code.
         */
	public void setHoldInstructionCode(ASN1ObjectIdentifier holdInstructionCode) {
		this.holdInstructionCode = holdInstructionCode;
	}

}
