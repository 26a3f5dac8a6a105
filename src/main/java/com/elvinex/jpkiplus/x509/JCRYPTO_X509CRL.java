package com.elvinex.jpkiplus.x509;

import clone.java.security.InvalidKeyException;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Principal;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.Signature;
import clone.java.security.SignatureException;
import clone.java.security.cert.CRLException;
import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateException;
import clone.java.security.cert.X509CRL;
import clone.java.security.cert.X509CRLEntry;
import clone.java.security.cert.X509Certificate;
import clone.java.util.HashSet;
import clone.java.util.Iterator;
import clone.java.util.Set;

import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.coders.DERInterface;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.extensions.CRLNumber;
import com.elvinex.jpkiplus.x509.extensions.Extension;
import com.elvinex.jpkiplus.x509.extensions.ReasonCode;
import com.elvinex.jpkiplus.x509.utils.TBSCertList;
import com.elvinex.jpkiplus.x509.utils.Validity;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

/**
 * The default implementation of the abstract X509CRL class.
 */
public class JCRYPTO_X509CRL extends X509CRL implements ASN1Interface, DERInterface {

    //the tbsCertList inside the CRL
    private TBSCertList tbsCertList = null;

    //The signature Algorithm
    private AlgorithmIdentifier signatureAlgorithm;

    //the actual signature
    private byte[] signature = null;

    //the encoded versions of the tbsCertList
    private byte[] tbsCertListBytes = null;

    //the encoded version of the entire object
    private byte[] encodedBytes = null;

    /** Constructs an empty JCRYPTO_X509CRL object */
    public JCRYPTO_X509CRL() {
	tbsCertList = new TBSCertList();
	// Default signature algorithm. Through setSignatureAlgorithm it is also written into the new
	// empty TBSCertList.
	setSignatureAlgorithm(new AlgorithmIdentifier(OIDs.sha_1WithRSAEncryption, new ASN1Null()));
    }

    /**
     * Constructs a JCRYPTO_X509CRL object, setting the issuer name, this update date and the
     * next update date. The issuer distinguished name (DN) is the same as the subject DN of the
     * issuer's certificate.
     *
     * @param    issuerDN    The name of the CA that is issuing this CRL.
     *
     * @param    thisUpdate    The date this CRL was issued at.
     *
     * @param    nextUpdate    The date the next CRL will be issued at.
     *
     * @exception    CertificateException    If the issuer's DN cannot be added to the CRL.
     */
    public JCRYPTO_X509CRL(Principal issuerDN, Date thisUpdate, Date nextUpdate) throws CertificateException {
	this();
	setIssuerDN(issuerDN);
	setThisUpdate(thisUpdate);
	setNextUpdate(nextUpdate);
    }


    /**
     * Constructs a JCRYPTO_X509CRL object, setting the issuer name and the signature
     * algorithm. The issuer distinguished name (DN) is the same as the subject DN of the
     * issuer's certificate, and the signature algorithm is derived from its public key.
     *
     *
     * @param    issuerCert    The certificate of the CA that is issuing this CRL.
     *
     * @exception    CertificateException    If the issuer's DN cannot be added to the CRL.
     */
    public JCRYPTO_X509CRL(X509Certificate issuerCert)
	throws NoSuchAlgorithmException, CertificateException {
	this();
	setIssuerDN(issuerCert.getSubjectDN());
	// Replaces the default algorithm set by this() with one derived from the issuer's public key.
	setSignatureAlgorithm(AlgorithmIdentifier.getSignatureAlgorithmIdentifier(issuerCert.getPublicKey()));
    }

    /**
     * Constructs a JCRYPTO_X509CRL object from a TBSCertList object and a PrivateKey. This method calls the
     * setTBSCertList and sign methods internally.
     *
     * @param    tbsCertList    The tbsCertList of the CRL.
     *
     * @param     signingKey    The PrivateKey to sign the CRL with.
     *
     * @exception    CRLException    If the CRL is not signed or there are errors signing the
     * CRL.
     */
    public JCRYPTO_X509CRL(TBSCertList tbsCertList, PrivateKey signingKey) throws CRLException {
	this();
	setTBSCertList(tbsCertList);
	// The algorithm is taken from the supplied tbsCertList so that the inner and outer OIDs agree
	// when sign compares them.
	setSignatureAlgorithm(tbsCertList.getSignatureAlgorithm());
	sign(signingKey);
    }

    /**
     * Constructs a JCRYPTO_X509CRL object from a TBSCertList object, a signature Algorithm and a
     * byte containing the signature value. This method calls the setTBSCertList,
     * setSignatureAlgorithm, setSignature, and setTBSCertListBytes methods internally.
     *
     * @param tbsCertList    The tbsCertList of the CRL.
     *
     * @param signatureAlgorithm The signature algorithm
     *
     * @param     signature    The signature
     */
    public JCRYPTO_X509CRL(TBSCertList tbsCertList, AlgorithmIdentifier signatureAlgorithm,
			   byte[] signature) {
	this();
	setTBSCertList(tbsCertList);
	setSignatureAlgorithm(signatureAlgorithm);
	setSignature(signature);
	// A null argument makes the tbsCertList encode now. The signature given is stored as is and
	// not checked.
	setTBSCertListBytes(null);
    }

    /**
     * Constructs a JCRYPTO_X509CRL object, setting the issuer name, this update date and the
     * next update date.
     *
     *
     * @param    issuerDN    The name of the CA that is issuing this CRL.
     *
     * @param    thisUpdate    The date this CRL was issued at.
     *
     * @param    nextUpdate    The date the next CRL will be issued at.
     *
     * @exception    CertificateException    If the issuer's DN cannot be added to the CRL.
     */
    public JCRYPTO_X509CRL(String issuerDN, Date thisUpdate, Date nextUpdate) throws CertificateException {
	this();
	setIssuerDN(new Name(issuerDN));
	setThisUpdate(thisUpdate);
	setNextUpdate(nextUpdate);
    }

    /**
     * Constructs a JCRYPTO_X509CRL object from an encoded array of bytes. Note that if you construct a JCRYPTO_X509CRL as above
     * or from the empty constructor you can call the toDER method on the CRL to DER
     * encode the CRL and then call the fromDER method of this object on the encoded bytes to get
     * the same object back.
     *
     * @param encoded    The encoded bytes
     *
     * @exception CoderException    If there is an error decoding the CRL.
     *
     * @exception ASN1Exception    If there is an error decoding the CRL.
     */
    public JCRYPTO_X509CRL(byte[] encoded) throws CoderException, ASN1Exception {
	this();
	fromDER(encoded);
    }


    /**
     * A method to cast an X509CRL to a JCRYPTO_X509CRL.
     *
     * @param crl    The CRL to cast to a JCRYPTO_X509CRL.
     *
     * @exception CRLException If there is an error with the CRL.
     */
    public static JCRYPTO_X509CRL cast(X509CRL crl) throws CRLException {
	// Instances of this class are returned as they are, not copied. Any other CRL is re-parsed
	// from its encoded form, and decoding errors become a CRLException carrying only the message.
	if (crl instanceof JCRYPTO_X509CRL) {
	    return (JCRYPTO_X509CRL) crl;
	}
	try {
	    return new JCRYPTO_X509CRL(crl.getEncoded());
	} catch (CoderException ce) {
	    throw new CRLException(ce.getMessage());
	} catch (ASN1Exception ae) {
	    throw new CRLException(ae.getMessage());
	}
    }


    /**
     * Sets the fields of the JCRYPTO_X509CRL based on the value of an ASN1Object. The Object will
     * typically have been decoded from an ASN1Coder type BER or DER by using one of the
     * decoder's decode() method.
     *
     * @param obj    The ASN1Object, which is an ASN1Sequence
     *
     * @exception ASN1Exception    If the tbsCertList cannot be decoded
     */
    public void fromASN1Object(ASN1Object obj) throws ASN1Exception {
	// The object's own BER bytes, and those of its component 0, become the cached encodings. An
	// object built by hand has none, and is then encoded on first use.
	this.encodedBytes = obj.getBERBytes();
	ASN1Sequence seq = (ASN1Sequence)obj;
	this.tbsCertListBytes = seq.getComponent(0).getBERBytes();
	try {
	    setTBSCertList(new TBSCertList(seq.getComponent(0)));
	} catch (Exception e) {
	    throw new ASN1Exception(e);
	}
	setSignatureAlgorithm(new AlgorithmIdentifier(seq.getComponent(1)));
	// The signature is optional here. With only two components the CRL stays unsigned and isSigned
	// returns false.
	if (seq.getNumberOfComponents() > 2) {
	    setSignature(((ASN1BitString)seq.getComponent(2)).getValue());
	}
    }

    /**
     * Sets the fields of the JCRYPTO_X509CRL object based on a byte array.
     *
     * @param encoded    The encoded bytes
     *
     * @exception CoderException    If an errors occurs decoding the bytes.
     */
    public void fromDER(byte[] encoded) throws ASN1Exception, CoderException {
	//the encoded tbsCertList
	byte[] tbsBytes = DERCoder.getComponent(encoded, 0);
	setTBSCertListBytes(tbsBytes);
	try {
	    setTBSCertList(new TBSCertList(tbsBytes));
	} catch (Exception e) {
	    throw new ASN1Exception(e);
	}
	try {
	    // Unlike fromASN1Object, this requires a third component. A missing or non-bit-string
	    // signature is reported as a CoderException.
	    setSignatureAlgorithm(new AlgorithmIdentifier(DERCoder.decode(DERCoder.getComponent(encoded, 1))));

            setSignature(((ASN1BitString)DERCoder.decode(DERCoder.getComponent(encoded, 2))).getValue());
	} catch (Exception ex) {
	    throw new CoderException(ex);
	}
	// The full input is cached last, only after every component has decoded.
	setEncodedBytes(encoded);
    }

    /**
     * Encodes the whole CRL once, on first request, and then reuses the cached bytes. Later
     * changes to the fields do not change what is returned until sign drops them.
     */
    private byte[] getEncodedBytes() {
	if (encodedBytes == null) {
	    setEncodedBytes(null);
	}
	return encodedBytes;
    }


    /**
     * Returns the value of the extension from the CRL entry for the given certificate.
     *
     * @param cert   The certificate to retrieve the extension for.
     *
     * @exception  CRLException If there is an error while retrieving the extensions.
     *
     * @return    The extension for the entry matching <code>cert</code>.
     */
    public JCRYPTO_X509Extensions getCRLEntryExtensions(JCRYPTO_X509Certificate cert) throws CRLException {
	// Only certificates whose issuer DN equals this CRL's issuer are accepted. Null is returned
	// when the serial number is not listed.
	if (!this.getIssuerDN().equals(cert.getIssuerDN())) {
	    throw new CRLException("JCRYPTO_X%)(" +
				   "CRL::getCRLEntryExtensions - this certificate- " +
				   cert
				   + " does not belong to this CRL.");
	}

	// Assumes every entry in the revoked-certificate map is an X509CRLEntryImpl.
	X509CRLEntryImpl crlEntry =
	    (X509CRLEntryImpl)getRevokedCertificate(cert.getSerialNumber());
	if (crlEntry == null) {
	    return null;
	}
	return crlEntry.getEntryExtensions();
    }


    /**
     * Retrieves the CRL-level extensions from the CRL.
     *
     * @return   The CRL-level extensions in the CRL.
     */
    public JCRYPTO_X509Extensions getCRLExtensions() {
	return tbsCertList.getCRLExtensions();
    }


    /**
     * Retrieves the CRL number extension (if present) from the CRL.
     *
     * @return    the CRL number, or <code>null</code> if the CRL contains no the CRL number
     * extension.
     */
    public mpa_num getCRLNumber() {
	// The cast assumes the extension stored under the cRLNumber OID is a CRLNumber. Null means the
	// CRL has no extensions or not this one.
	JCRYPTO_X509Extensions exts = tbsCertList.getCRLExtensions();
	CRLNumber crlNumberExt = exts == null ? null : (CRLNumber)exts.getExtension(OIDs.cRLNumber);
	if (crlNumberExt != null) {
	    return crlNumberExt.getCRLNumber();
	}
	return null;
    }

    /**
     * Retrieves a set of the X509 CRL critical extension OIDs in the CRL.
     *
     * @return    The OID strings of the critical extensions
     */
    public Set getCriticalExtensionOIDs() {
	// No CRL extensions yields an empty set, never null.
	JCRYPTO_X509Extensions exts = tbsCertList.getCRLExtensions();
	Set set = new HashSet();
	if (exts != null) {
	    Vector critical_vec = exts.getCriticalExtensionOIDs();
	    for (int i = 0; i < critical_vec.size(); i++) {
		set.add(critical_vec.elementAt(i));
	    }
	    return set;
	} else {
	    return set; //empty set
	}
    }


    /**
     * Retrieves the encoded form of the CRL.
     *
     * @return    The byte array representing the encoded CRL.
     *
     * @exception    CRLException    If an error occurs encoding the CRL.
     */
    public byte[] getEncoded() throws CRLException {
	try {
	    return getEncodedBytes();
	} catch (Exception e) {
	    throw new CRLException(e.getMessage());
	}
    }


    /**
     * Gets a byte array representing the value of the specified extension.
     *
     * @param   oid    The OID of the extension
     *
     * @return    The byte array of the value of the extension, or <code>null</code> if it
     * cannot be retrieved.
     */
    public byte[] getExtensionValue(String oid) {
	JCRYPTO_X509Extensions exts = tbsCertList.getCRLExtensions();
	if (exts == null) {
	    return null;
	}
	// Any failure while reading the value is reported as null, the same as an absent extension.
	try {
	    return exts.getExtensionValue(oid);
	} catch (Exception ce) {
	    return null;
	}
    }

    /**
     * Gets the name of the CA that issued this CRL.
     *
     * @return   The name of the CA that issued this CRL.
     */
    public Principal getIssuerDN() {
	return tbsCertList.getIssuerDN();
    }

    /**
     * Returns the date the next CRL will be issued.
     *
     * @return   The date when the next CRL will be issued.
     */
    public Date getNextUpdate() {
	return tbsCertList.getNextUpdate();
    }


    /**
     * Retrieves a set of the X509 CRL non-critical extension OIDs in the CRL.
     *
     * @return    The OID strings of the non critical extensions
     */
    public Set getNonCriticalExtensionOIDs() {
	JCRYPTO_X509Extensions exts = tbsCertList.getCRLExtensions();
	Set set = new HashSet();
	if (exts != null) {
	    Vector non_critical_vec = exts.getNonCriticalExtensionOIDs();
	    for (int i = 0; i < non_critical_vec.size(); i++) {
		set.add(non_critical_vec.elementAt(i));
	    }
	    return set;
	} else {
	    return set; //empty set
	}
    }

    /**
     * Returns the reason code for the extension from the CRL entry for the given certificate.
     *
     * @param cert   The certificate to retrieve the reason code for.
     *
     * @exception  CRLException If there is an error while retrieving the extensions.
     *
     * @return    The reason code for the entry matching <code>cert</code>.
     */
    public ReasonCode getReasonCode(JCRYPTO_X509Certificate cert) throws CRLException {
	// A null result covers both a certificate that is not revoked and an entry with no extensions.
	JCRYPTO_X509Extensions crlEntryExts = getCRLEntryExtensions(cert);
	if (crlEntryExts == null) {
	    return null;
	}
	Extension ext = crlEntryExts.getExtension(OIDs.reasonCode);
	if (ext != null) {
	    // Assumes the extension registered under the reasonCode OID is a ReasonCode.
	    return (ReasonCode)ext;
	} else {
	    return null;
	}
    }

    /**
     * Gets the revocation date for a specified certificate.
     *
     * @param cert    The certificate for which you want the revocation date.
     *
     * @return     The revocation date.
     */
    public Date getRevocationDate(JCRYPTO_X509Certificate cert) throws CRLException {
	// Same issuer DN rule as getCRLEntryExtensions. Null means the serial number is not listed.
	if (!this.getIssuerDN().equals(cert.getIssuerDN())) {
	    throw new CRLException("JCRYPTO_X%)(" +
				   "CRL::getRevocationDate - this certificate- " +
				   cert
				   + " does not belong to this CRL.");
	}
	X509CRLEntry revokedCert = getRevokedCertificate(cert.getSerialNumber());
	if (revokedCert == null) {
	    return null;
	} else {
	    return revokedCert.getRevocationDate();
	}
    }


    /**
     * Returns a X509CRLEntry associated with the specified serial number.
     *
     * @param serial The serial number of the revoked certificate
     *
     * @return The X509CRLEntry with that serial number or null if none exists.
     */
    public X509CRLEntry getRevokedCertificate(BigInteger serial) {
	// The revoked entries are looked up by serial number. Null is returned when there is no entry.
	return (X509CRLEntry)tbsCertList.getRevokedCertificates().get(serial);
    }



    /**
     * Gets the revoked certificates in a new set.
     *
     * @return    The revoked certificates in this CRL as a set.
     */

    public Set getRevokedCertificates() {
	// The returned set is new, so adding or removing items does not change the CRL. The entries
	// themselves are shared.
	return new HashSet(tbsCertList.getRevokedCertificates().values());

    }

    /**
     * Returns the signature algorithm name.
     *
     * @return    The signature algorithm
     */

    public String getSigAlgName() {
	String algName;
	ASN1ObjectIdentifier sig_oid = signatureAlgorithm.getAlgorithm();
	algName = OIDs.getStringFromOID(sig_oid);
	// OIDs missing from the table are shown as "unknown[" followed by the OID and "]" rather than
	// null.
	if (algName == null) {
	    algName = "unknown[" + sig_oid + "]";
	}
	return algName;

    }

    /**
     * Returns the OID for the algorithm.
     *
     * @return    The OID for the algorithm.
     */

    public String getSigAlgOID() {
	return signatureAlgorithm.getAlgorithm().toString();
    }


    /**
     * Gets the signature algorithm parameters.
     *
     * @return    The signature algorithm parameters as a byte array.
     */
    public byte[] getSigAlgParams() {
	try {
	    // Null is returned when the parameters cannot be DER-encoded.
	    return DERCoder.encode(signatureAlgorithm.getParameters());
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Returns the signature.
     *
     * @return    The signature.
     */
    public byte[] getSignature() {
	return signature;
    }

    /**
     * Returns the encoded form of the CertList.
     *
     * @return    The encoded CertList.
     */
    public byte[] getTBSCertList() {
	return getTBSCertListBytes();
    }

    private byte[] getTBSCertListBytes() {
	if (tbsCertListBytes == null) {
	    setTBSCertListBytes(null);
	}
	return tbsCertListBytes;
    }


    /**
     * Returns the date the CRL was issued.
     *
     * @return   The date the CRL was issued.
     */
    public Date getThisUpdate() {
	return tbsCertList.getThisUpdate();
    }


    /**
     * Retrieves the version of the CRL.
     *
     * @return    The version of the CRL.
     */
    public int getVersion() {
	return tbsCertList.getVersion();
    }

    /**
     * This method is used for checking if a CRL has unsupported critical extension.
     *
     * @return true if we encounter an unsupported critical extension
     *         false if all critical extensions are supported.
     */
    public boolean hasUnsupportedCriticalExtension() {
	JCRYPTO_X509Extensions crlExts = tbsCertList.getCRLExtensions();
	// A CRL with no extensions has no unsupported critical extensions.
	return crlExts != null && crlExts.hasUnsupportedCriticalExtension();
    }

    /**
     * Checks whether the CRL contains an entry with the serial number for the specified
     * certificate.
     *
     * @param cert    The certificate to check for.
     *
     * @return     True if the CRL contains an entry with the serial number for the specified
     * certificate. False otherwise.
     */
    public boolean isRevoked(Certificate cert) {
	// A certificate that is not an X509Certificate causes a ClassCastException. A certificate from
	// another issuer is reported as not revoked, without any lookup.
	X509Certificate X509cert = (X509Certificate)cert;
	if (X509cert.getIssuerDN().equals(this.getIssuerDN())) {
	    return tbsCertList.isRevoked(X509cert.getSerialNumber());
	} else {
	    return false;
	}
    }

    /**
     * Checks whether the CRL contains an entry for the specified certificate serial number.
     *
     *
     * @param serialNo    The serial number of the certificate to check for.
     *
     * @return     True if the CRL contains an entry with the serial number for the specified
     * certificate. False otherwise.
     */
    public boolean isRevoked(BigInteger serialNo) {
	return tbsCertList.isRevoked(serialNo);
    }

    /**
     * Checks whether this CRL has been signed.
     *
     * @return     True if this CRL has been signed, false otherwise.
     */
    public boolean isSigned() {
	// This reports only that signature bytes are present. It does not check them.
	return (signature == null) ? false : true;
    }


    /**
     * Revokes a certificate. The date of revocation is set to the current system time. The CRL
     * entry extensions are set to null.
     *
     * @param cert    The certificate to revoke.
     */
    public void revokeCertificate(X509Certificate cert) {
	// The revocation date is the current system time and the entry carries no extensions.
	tbsCertList.addRevokedCertificate(cert.getSerialNumber(), new Date(), null);
    }

    /**
     * Revokes a certificate with the given revocation date and CRL entry extensions.
     *
     * @param    serialNo    The serial number of the certificate to revoke.
     * @param    revocationDate  The revocation date.
     * @param    extensions  The CRL entry extensions
     */
    public void revokeCertificate(BigInteger serialNo, Date revocationDate,
				  JCRYPTO_X509Extensions extensions) {
	tbsCertList.addRevokedCertificate(serialNo, revocationDate, extensions);
    }


    /**
     * A null argument means encode this object now. On failure the previous cache, possibly null,
     * is kept, and no exception reaches the caller.
     */
    private void setEncodedBytes(byte[] encoded) {
	try {
	    if (encoded == null) {
		this.encodedBytes = DERCoder.encode(this);
	    } else {
		this.encodedBytes = encoded;
	    }
	} catch (Exception e) {
	    //encoding failures are ignored
	}

    }

    /**
     * Sets the CRL-level extensions for the CRL. This must be called before the CRL is signed.
     *
     * @param extension    The CRL-level extensions for the CRL.
     */
    public void setCRLExtensions(JCRYPTO_X509Extensions extension) {
	tbsCertList.setCRLExtensions(extension);
    }

    /**
     * Sets the issuer name of the CA certificate that issues the CRL. Since it is used for
     * constructing the issuer DN of the CRL, it is the same as the subject DN of the CA
     * certificate.
     *
     * @param  issuerDN    The issuer DN Name for the CRL.
     *
     * @exception  CertificateException If there is an error while setting this name.
     */
    public void setIssuerDN(Principal issuerDN) throws CertificateException {
	tbsCertList.setIssuerDN(issuerDN);
    }


    /**
     * Sets the next update date for the CRL.
     *
     * @param date    The next update date.
     */
    public void setNextUpdate(Date date) {
	tbsCertList.setNextUpdate(date);
    }

    private void setSignature(byte[] signature) {
	this.signature = signature;
    }

    /**
     * Keeps the outer algorithm and the copy inside the tbsCertList in step. Both sign and verify
     * refuse to work when the two OIDs differ.
     */
    private void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
	this.signatureAlgorithm = signatureAlgorithm;
	tbsCertList.setSignatureAlgorithm(this.signatureAlgorithm);
    }

    private void setTBSCertList(TBSCertList tbsCertList) {
	this.tbsCertList = tbsCertList;
    }

    /**
     * A null argument means encode the current tbsCertList now. If encoding fails, the previous
     * value stays, which may be null.
     */
    private void setTBSCertListBytes(byte[] encoded) {
	try {
	    if (encoded == null) {
		this.tbsCertListBytes = DERCoder.encode(tbsCertList);
	    } else {
		this.tbsCertListBytes = encoded;
	    }
	} catch (Exception e) {
	    //encoding failures are ignored
	}
    }

    /**
     * Sets the time of issuing the CRL.
     *
     * @param date    The time the CRL was issued.
     */
    public void setThisUpdate(Date date) {
	tbsCertList.setThisUpdate(date);
    }



    /**
     * Signs a CRL and adds the signature to the CRL.
     *
     * @param privateKey    The private key to sign the CRL with.
     *
     * @exception  CRLException If there is an error while signing the CRL object.
     */
    public void sign(PrivateKey privateKey) throws CRLException {
	sign(privateKey, null, null);
    }

    /**
     * Signs the CRL and adds the signature to the CRL. This version of sign allows one to
     * specify a validity during signing which sets the "this" and "next" updates
     * internally, ignoring what previously had been set.
     *
     * @param privateKey    The private key to sign the CRL with.
     *
     * @param    revocationTime    the time of revocation
     * @exception  CRLException If there is an error while signing the CRL object.
     */
    public void sign(PrivateKey privateKey, Validity revocationTime)  throws CRLException{
	sign(privateKey, null, revocationTime);
    }

    /**
     * Signs a CRL and adds the signature to the CRL. <code>provider</code> specifies the
     * Provider that creates the Signature Algorithm, the class which specifies and
     * implements the logic of the Signature Algorithm.
     *
     * @param privateKey    The private key to sign the CRL with.
     *
     * @param    provider    The name of the provider.
     *
     *
     * @exception  CRLException If there is problem while signing the CRL object.
     */
    public void sign(PrivateKey privateKey, String provider) throws CRLException {
	this.sign(privateKey, provider, null);
    }



    /**
     * Signs the CRL and adds the signature to the CRL. <code>provider</code> specifies the
     * Provider that creates the Signature Algorithm, the class which specifies and
     * implements the logic of the Signature Algorithm.
     * This version of sign allows one to
     * specify a validity during signing which sets the "this" and "next" updates
     * internally, ignoring what previously had been set.
     *
     * @param privateKey    The private key to sign the CRL with.
     *
     * @param    provider    The name of the provider.
     *
     * @param    revocationTime    the time of revocation
     *
     *
     * @exception  CRLException If there is problem while signing the CRL object.
     */
    public void sign(PrivateKey privateKey, String provider, Validity revocationTime) throws CRLException {
	try {
	    if (this.signatureAlgorithm == null) {
		setSignatureAlgorithm(AlgorithmIdentifier.getSignatureAlgorithmIdentifier(privateKey));
	    } else {
		// Only a substring test: the upper-cased key algorithm name must appear somewhere in the
		// upper-cased description of the signature algorithm OID. Any other form of mismatch is
		// not caught here.
		String keyAlg = privateKey.getAlgorithm().toUpperCase();
		String sigAlg = signatureAlgorithm.getAlgorithm().getDescription().toUpperCase();
		if (sigAlg.lastIndexOf(keyAlg) == -1) {
		    throw new CRLException("The public key algorithm referred to in the private key - "
					   + keyAlg + " - does not match the public key algorithm in the " +
					   "signature algorithm - " + sigAlg);
		}
	    }
	    if (tbsCertList == null && tbsCertListBytes == null) {
		throw new CRLException("JCRYPTO_X509CRL::sign(PrivateKey) - " +
				       "the tbsCertList has not been set.");
	    } else if (!signatureAlgorithm.getAlgorithm().equals(tbsCertList.getSignatureAlgorithm().getAlgorithm())) {
		throw new CRLException("JCRYPTO_X509CRL::sign(PrivateKey) - the signature algorithm inside the "
				       + "TBS Cert List is not the same as the one outside it.");
	    }
	    // A supplied Validity overrides both dates. Without one, only a missing thisUpdate is
	    // filled in with the current time, and nextUpdate is left as it is.
	    if (revocationTime != null) {
		tbsCertList.setThisUpdate(revocationTime.getNotBeforeDate());
		tbsCertList.setNextUpdate(revocationTime.getNotAfterDate());
	    } else {
		// Only thisUpdate gets a default.
		if (tbsCertList.getThisUpdate() == null) {		
		    tbsCertList.setThisUpdate(new Date());
		}
	    }

	    // The name comes from the OIDs table. An OID with no entry fails here, before any key or
	    // provider is used.
	    String sigAlgName =
		OIDs.getStringFromOID(signatureAlgorithm.getAlgorithm());
	    if (sigAlgName == null) {
		throw new CRLException("JCRYPTO_X509CRL::sign(PrivateKey) - The Signature Algorithm " +
				       "is not one of the available signature algorithms.");
	    }
	    Signature s = null;

	    if (provider != null) {
		s = Signature.getInstance(sigAlgName, provider);
	    } else {
		s = Signature.getInstance(sigAlgName);
	    }
	    // The encodings cached earlier (for example by fromDER) are dropped, so what is signed and
	    // encoded afterwards is the current tbsCertList.
	    tbsCertListBytes = null;
	    byte[] certListBytes = getTBSCertListBytes();
	    s.initSign(privateKey);
	    s.update(certListBytes);
	    setSignature(s.sign());
	    encodedBytes = null;
	} catch (Exception e) {
	    throw new CRLException(e.getMessage());
	}
    }

    /**
     * Returns this object as an ASN1Object.
     *
     * @return     This object converted into an ASN1Object.
     */
    public ASN1Object toASN1Object()
	throws ASN1Exception {
	ASN1Sequence seq = new ASN1Sequence();

	// Null fields are left out, so the sequence can have fewer than three components.
	// fromASN1Object accepts a missing signature.
	if (tbsCertList != null) {
	    seq.addComponent(tbsCertList);
	}

	if (signatureAlgorithm != null) {
	    seq.addComponent(signatureAlgorithm);
	}
	if (signature != null) {
	    ASN1BitString actual_signature = new ASN1BitString(signature, 0);
	    seq.addComponent(actual_signature);
	}

	//set the encoded bytes
	seq.setBERBytes(encodedBytes);
	return seq;
    }

    public String toString() {
	String result = "";
	// On any exception the stack trace is printed and the text built so far is returned.
	try {
	    result += "This crl was issued by: \n\n";
	    result += this.getIssuerDN() + "\n\n";
	    result += "This crl was issued at: \n ";
	    result += Utils.dateToString(this.getThisUpdate()) + "\n";
	    if (this.getNextUpdate() != null) {
		result += "The next crl will be issued before:\n  ";
		result += Utils.dateToString(this.getNextUpdate()) + "\n\n\n";
	    } else {
		result += "No indication of when the next CRL will be issued by.\n\n\n";
	    }
	    Set set = this.getRevokedCertificates();
	    int numRevoked = set.size();
	    if (numRevoked > 0) {
		result += "This CRL contains information about "
		    + numRevoked + " certificates.\n";
		Iterator i = set.iterator();
		while (i.hasNext()) {
		    X509CRLEntry crlEntry = (X509CRLEntry)i.next();
		    result += "Revoked cert:\n";
		    result += " Serial Number   " + crlEntry.getSerialNumber() + "\n";
		    result += " Revocation Date " + crlEntry.getRevocationDate() + "\n";
		    if (crlEntry.hasExtensions()) {
			result += " CRL Entry Critical Extensions:\n  "
			    + crlEntry.getCriticalExtensionOIDs() + "\n";
			result += " CRL Entry Non-Critical Extensions:\n  "
			    + crlEntry.getNonCriticalExtensionOIDs() + "\n";
		    }
		}
	    } else {
		result += "No revoked certificates in this CRL.\n";
	    }
	    result += "\n";
	    if (this.getCRLExtensions() != null) {
		result += this.getCRLExtensions();
	    } else {
		result += "This CRL has no CRL extensions.";
	    }
	    result += "\n\n";
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }



    /**
     * This method verifies whether the CRL was signed by the private key that corresponds
     * to the passed in public key.
     *
     * @param publicKey    The public key
     *
     * @exception  CRLException If there is an error in verifying.
     */
    public void verify(PublicKey publicKey) throws CRLException, NoSuchAlgorithmException,
    InvalidKeyException, NoSuchProviderException,
    SignatureException {
	verify(publicKey, null);
    }


    /**
     * This method verifies whether the CRL was signed by the private key that corresponds
     * to the passed in public key.
     *
     * @param publicKey    The public key
     *
     * @exception  CRLException If there is an error in verifying.
     */
    public void verify(PublicKey publicKey, String provider) throws CRLException,
    NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
    SignatureException {
	// The algorithm check runs before the signature is checked for presence, so a mismatch is
	// reported even on an unsigned CRL.
	if (!tbsCertList.getSignatureAlgorithm().getAlgorithm().equals(this.signatureAlgorithm.getAlgorithm())) {
	    throw new CRLException("JCRYPTO_X509CRL::verify - The Signature " +
				   "Algorithm inside the CRL does not agree " +
				   "with the Signature Algorithm used to sign the CRL");
	}
	Signature s = null;
	if (signature != null) {
	    //we have a signature
	    byte[] tbsCertListBytes = getTBSCertListBytes();
	    String sigAlgName =
		OIDs.getStringFromOID(signatureAlgorithm.getAlgorithm());
	    if (sigAlgName == null) {
		throw new CRLException("JCRYPTO_X509CRL::verify(PublicKey) - The Signature Algorithm" +
				       " is not one of the available signature algorithms.");
	    }
	    if (provider == null) {
		s = Signature.getInstance(sigAlgName);
	    } else {
		s = Signature.getInstance(sigAlgName, provider);
	    }
	    s.initVerify(publicKey);
	    s.update(tbsCertListBytes);
	    // A signature that does not match raises SignatureException. A missing signature raises
	    // CRLException instead.
	    if (s.verify(signature)) {
		//valid signature
	    } else {
		throw new SignatureException("CRL signature check failed");
	    }
	} else {

	    throw new CRLException("CRL is not signed");
	}
    }


    /**
     * Verify the CRL based on the passed in certificate. This method checks that the
     * subject name of the certificate matches the name of the issuer of this CRL and then
     * verifies the signature on the CRL with the public key of the certificate.
     *
     *
     * @param cert    The certificate to verify this CRL against.
     *
     * @exception  CRLException If there is an error in verifying this CRL.
     *
     * @return     True if the CRL can be verified.
     */
    public boolean verify(JCRYPTO_X509Certificate cert) throws CRLException {

	// The issuer is matched by DN equality with the certificate's subject. Every verification
	// failure is wrapped in CRLException, so this returns true or throws, and never returns false.
	if (!cert.getSubjectDN().equals(this.getIssuerDN())) {
	    throw new CRLException("JCRYPTO_X509CRL::verify(JCRYPTO_X509Certificate cert) - " +
				   "the subject of the certificate is not " +
				   "the issuer of the CRL.");
	} else {
	    try {
		this.verify(cert.getPublicKey());
	    } catch (Exception e) {
		throw new CRLException("CRL verification error: " + e);
	    }
	}
	return true;
    }
}
