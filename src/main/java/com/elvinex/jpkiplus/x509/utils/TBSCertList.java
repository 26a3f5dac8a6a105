/*
 * Holds the to-be-signed body of an X.509 CRL: version, signature algorithm, issuer, update times,
 * revoked entries keyed by serial number, and CRL extensions. An object is filled from explicit
 * values, addRevokedCertificate and the setters, or by parsing a DER sequence in fromASN1Object,
 * and toASN1Object writes it back. The version is stored zero-based, so 0 means v1 and 1 means v2;
 * getVersion adds one. Adding extensions, or an entry with extensions, raises the stored version
 * to 1. Entries live in a HashMap, so a repeated serial number replaces the earlier entry, and the
 * output order follows the map's iteration order.
 */
package com.elvinex.jpkiplus.x509.utils;

import clone.java.security.Principal;
import clone.java.security.cert.CRLException;
import clone.java.security.cert.CertificateException;
import clone.java.security.cert.X509CRLEntry;
import clone.java.util.Collection;
import clone.java.util.HashMap;
import clone.java.util.Iterator;
import clone.java.util.Map;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1GeneralizedTime;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Time;
import com.elvinex.jcrypto.asn1.ASN1UTCTime;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Extensions;
import com.elvinex.jpkiplus.x509.Name;
import com.elvinex.jpkiplus.x509.X509CRLEntryImpl;

import java.math.BigInteger;
import java.util.Date;

/**
 *   This class implements the TBSCertList part of the X.509 v2 CRL structure.
 */
public class TBSCertList implements ASN1Interface {

        /**
         * Stored zero-based. A value of 0 is left out of the encoding, and 1 is written as the
         * explicit version INTEGER.
         */
        int version = 0;
        AlgorithmIdentifier signatureAlgorithm;
        Name issuerDN = null;
        Date thisUpdate, nextUpdate;
        /**
         * Keys are BigInteger serial numbers and values are CRL entries; a second entry with the
         * same serial overwrites the first.
         */
        private Map revokedCertificates = new HashMap();
        JCRYPTO_X509Extensions crlExtensions;


        //----------------------------------------------------------------------------
        public TBSCertList() {
        }


        //----------------------------------------------------------------------------
        /**
         *   Construct a CRL with the given information.
         */
        public TBSCertList(int version,
                           AlgorithmIdentifier signatureAlgorithm,
                           Name issuerDN,
                           Date thisUpdate,
                           Date nextUpdate,
                           Collection revokedCertificates,
                           JCRYPTO_X509Extensions crlExtensions)
                throws CRLException {

                // if there are any extensions present then the version
                // must be 2.
                if (crlExtensions != null) {
                        // Non-null extensions force v2 no matter what version argument was passed
                        // in.
                        version = 1;
                }

                this.version = version;
                this.signatureAlgorithm = signatureAlgorithm;
                this.issuerDN = issuerDN;
                this.thisUpdate = thisUpdate;
                this.nextUpdate = nextUpdate;

                if (revokedCertificates != null) {
						Iterator iterator = revokedCertificates.iterator();
						while (iterator.hasNext()) {
							X509CRLEntry crlEntry =
								(X509CRLEntry)iterator.next();

							// Entries are keyed by serial number, so when the collection holds
							// duplicates only the last one for each serial remains.
							this.revokedCertificates.put
									(crlEntry.getSerialNumber(), crlEntry);

							// A single entry with extensions is enough to raise the whole list to
							// v2.
							if (crlEntry.hasExtensions()) {
								this.version = 1;
							}
						}
                }

                this.crlExtensions = crlExtensions;
        }

		// position of the issuer within the encoded sequence
		int issuerIndex =2;
        //----------------------------------------------------------------------------
        /**
         *   Construct the CRL based on the ASN.1 representation of this object.
         */
        public TBSCertList(ASN1Object tbsCertList) throws Exception {
                this();
                fromASN1Object(tbsCertList);
        }

        public TBSCertList(byte[] data) throws Exception {
        	this();
        	fromASN1Object(DERCoder.decode(data));
			// After parsing, the issuer is rebuilt from the raw DER component of the original
			// bytes at the position the parse recorded.
			issuerDN = new Name(DERCoder.getComponent(data, issuerIndex));
        }

		public void addRevokedCertificate(BigInteger certSerialNumber,
										  Date revocationDate,
										  JCRYPTO_X509Extensions crlExtensions) {

			// Entry extensions raise the version to v2, but a null argument never lowers it.
			if (crlExtensions != null) {
				this.version = 1;
			}

			this.revokedCertificates.put
					(certSerialNumber, new X509CRLEntryImpl(certSerialNumber,
														revocationDate,
														crlExtensions));
		}

        //----------------------------------------------------------------------------
        /**
         *   Parse the ASN.1 object to create the given structure.
         */
        public void fromASN1Object(ASN1Object seq) throws ASN1Exception {

                ASN1Sequence sequence = (ASN1Sequence)seq;
                int numComponents = sequence.getNumberOfComponents();
                int lastComp = 0;
                // lastComp is a cursor into the sequence, and every ++lastComp below moves it to
                // the next component.
                ASN1Object component = sequence.getComponent(lastComp);

                // if there is an explicit version then there will be an
                // ASN.1 integer as the first component.
                if (component.getTagValue() == ASN1.INTEGER) {
                        // Without an INTEGER first, the version keeps its current value, which is
                        // 0 on a freshly built object.
                        this.version = ((ASN1Integer)component).getIntValue();
                        component = sequence.getComponent(++lastComp);
                }

                this.signatureAlgorithm = new AlgorithmIdentifier(component);
				this.issuerDN = new Name(sequence.getComponent(++lastComp));
				issuerIndex = lastComp;
                // thisUpdate is read as a UTCTime when tagged that way; any other tag is cast to
                // GeneralizedTime.
                component = sequence.getComponent(++lastComp);
                // check for either UTC or generalized time.
                if (component.getTagValue() == ASN1.UTC_TIME) {
                        this.thisUpdate =
                         ((ASN1UTCTime)component).getTimeValue();
                } else {
                        this.thisUpdate =
                         ((ASN1GeneralizedTime)component).getTimeValue();
                }

                // Clearing first means a repeated parse replaces the revoked entries instead of
                // adding to them.
                revokedCertificates.clear();
                // Each optional block runs only while a component remains after lastComp. For
                // example, with 7 components and a version, lastComp is 3 after thisUpdate, and 7
                // - 3 = 4 > 1, so index 4 is read.
                if ((numComponents - lastComp) > 1) {
                        component = sequence.getComponent(++lastComp);

                        if (component.getTagValue() == ASN1.UTC_TIME) {
                                this.nextUpdate =
                                 ((ASN1UTCTime)component).getTimeValue();
                        } else if (component.getTagValue() == ASN1.GENERALIZED_TIME) {
                                this.nextUpdate =
                                 ((ASN1GeneralizedTime)component).getTimeValue();
                        } else if ((component.taggedContext() == 2) ||
                                   (component instanceof ASN1ContextSpecific)) {
                                try {
                                        JCRYPTO_X509Extensions extensions = new JCRYPTO_X509Extensions();
                                        extensions.fromASN1Object(component);
                                        this.crlExtensions = extensions;
                                } catch (Exception x) {
                                        throw new ASN1Exception(x);
                                }
                        } else {
                                ASN1Sequence revokedSequence = (ASN1Sequence)component;
                                for (int i = 0; i < revokedSequence.getNumberOfComponents(); i++) {
                                        X509CRLEntryImpl crlEntry = new X509CRLEntryImpl();
                                        crlEntry.fromASN1Object(revokedSequence.getComponent(i));
                                        this.revokedCertificates.put
                                         (crlEntry.getSerialNumber(), crlEntry);
                                }
                        }
                }

                // The second optional slot accepts only extensions or the revoked list; a time
                // value here would fall into the SEQUENCE cast.
                if ((numComponents - lastComp) > 1) {
                        component = sequence.getComponent(++lastComp);

                        if (component.taggedContext() == 2 ||
                                   (component instanceof ASN1ContextSpecific)) {
                                try {
                                        JCRYPTO_X509Extensions extensions = new JCRYPTO_X509Extensions();
                                        extensions.fromASN1Object(component);
                                        this.crlExtensions = extensions;
                                } catch (Exception x) {
                                        throw new ASN1Exception(x);
                                }
                        } else {
                                ASN1Sequence revokedSequence = (ASN1Sequence)component;
                                for (int i = 0; i < revokedSequence.getNumberOfComponents(); i++) {
                                        X509CRLEntryImpl crlEntry = new X509CRLEntryImpl();
                                        crlEntry.fromASN1Object(revokedSequence.getComponent(i));
                                        this.revokedCertificates.put
                                         (crlEntry.getSerialNumber(), crlEntry);
                                }
                        }
                }

                // A third optional component is always parsed as extensions.
                if ((numComponents - lastComp) > 1) {
                        component = sequence.getComponent(++lastComp);
                        try {
                                JCRYPTO_X509Extensions extensions = new JCRYPTO_X509Extensions();
                                extensions.fromASN1Object(component);
                                this.crlExtensions = extensions;
                        } catch (Exception x) {
                                throw new ASN1Exception(x);
                        }
                }
        }

        //----------------------------------------------------------------------------
        /**
         *   Return the extensions of the CRL.
         *
         *@return the extensions of the CRL.
         */
        public JCRYPTO_X509Extensions getCRLExtensions() {
                return this.crlExtensions;
        }

        //----------------------------------------------------------------------------
        /**
         *   Return the issuer of the CRL.
         *
         *@return the issuer DN of the CRL.
         */
        public Name getIssuerDN() {
                return this.issuerDN;
        }

        //----------------------------------------------------------------------------
        /**
         *   Return the date at which the next revocation check should occur.
         *
         *@return the next update date.
         */
        public Date getNextUpdate() {
                return this.nextUpdate;
        }

        public Map getRevokedCertificates() {
                // The live internal map is returned, so changes made by the caller affect
                // isRevoked and the encoding.
                return this.revokedCertificates;
        }

        public AlgorithmIdentifier getSignatureAlgorithm() {
                return this.signatureAlgorithm;
        }

        //----------------------------------------------------------------------------
        /**
         *   Return the date when this CRL was generated.
         *
         *@return  the generation date
         *             of the CRL.
         */
        public Date getThisUpdate() {
                return this.thisUpdate;
        }


        //----------------------------------------------------------------------------
        /**
         *   Return the version number of the TBSCertList object.
         */
        public int getVersion() {
                // Converts the zero-based field to the number a caller expects, for example stored
                // 1 returns 2.
                return this.version + 1;
        }

        //----------------------------------------------------------------------------
        /**
         *   Has the certificate with the serial number passed in been revoked?
         *
         *@param  serialNumber Serial number of the certificate
         *@return true if the certificate appears in the CRL, false if not.
         */
        public boolean isRevoked(BigInteger serialNumber) {
                // The lookup uses BigInteger equality against the map's keys, the serial numbers.
                return (this.revokedCertificates.containsKey(serialNumber));
        }

        //----------------------------------------------------------------------------
        /**
         *   Set the CRL extensions.
         *
         *@param  extensions the extension set to apply to this CRL. 
         */
        public void setCRLExtensions(JCRYPTO_X509Extensions extensions) {
                if (extensions != null) {
                        // Setting null removes the extensions but leaves the version at whatever
                        // it already was.
                        this.version = 1;
                }

                this.crlExtensions = extensions;
        }

        //----------------------------------------------------------------------------
        /**
         *   Set the issuer of this CRL.
         *
         *@param  issuer name of the CRL issuer.
         */
        public void setIssuerDN(Principal issuer) throws CertificateException {
    		// A Name is kept as is, while any other Principal is rebuilt from its getName string.
    		if (issuer instanceof Name)
			{
				this.issuerDN = (Name)issuer;
			}
			else
			{
	        	this.issuerDN = new Name(issuer.getName());
			}
        }

        //----------------------------------------------------------------------------
        /**
         *   Set the time for which an update to this CRL is expected.
         *
         *@param  nextUpdate Date for the next update.
         */
        public void setNextUpdate(Date nextUpdate) {
                this.nextUpdate = nextUpdate;
        }

        //----------------------------------------------------------------------------
        /**
         *   Set the signature algorithm identifier associated with the CRL.
         *
         *@param  signatureAlgorithm identifier of the signature algorithm.
         */
        public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
                this.signatureAlgorithm = signatureAlgorithm;
        }

        //----------------------------------------------------------------------------
        /**
         *   Set the time for which this CRL was generated.
         *
         *@param  thisUpdate Date for when this CRL was generated.
         */
        public void setThisUpdate(Date thisUpdate) {
                this.thisUpdate = thisUpdate;
        }


        //----------------------------------------------------------------------------
        /**
         *   Return the ASN.1 object that represents this CRL.
         *
         *@exception  ASN1Exception if this object does not have all relevant information.
         */
        public ASN1Object toASN1Object() throws ASN1Exception {
                ASN1Sequence sequence = new ASN1Sequence();

                // Version 0 (v1) is omitted from the sequence, as described for the version field
                // above.
                if (this.version != 0) {
                        sequence.addComponent(new ASN1Integer(this.version));
                }

                sequence.addComponent(this.signatureAlgorithm);

                // The issuer is required and checked here; signatureAlgorithm, added just above,
                // is not checked.
                if (this.issuerDN == null) {
                        throw new ASN1Exception
                         ("TBSCertList::toASN1Object() - the issuer has not been set");
                }
                sequence.addComponent(this.issuerDN);

                if (this.thisUpdate == null) {
                        // A missing thisUpdate is set to the current time and stored, so later
                        // encodings reuse that same instant.
                        this.thisUpdate = new Date();
                }
                sequence.addComponent(ASN1Time.getTime(this.thisUpdate));

                if (this.nextUpdate != null) {
                        sequence.addComponent(ASN1Time.getTime(this.nextUpdate));
                }

                // An empty map leaves out the revoked list. Every value must be an
                // X509CRLEntryImpl for the cast below, and the entries come out in HashMap order.
                if (!this.revokedCertificates.isEmpty()) {
                        ASN1Sequence sq = new ASN1Sequence();
                        Iterator it =  this.revokedCertificates.values().iterator();
                        while (it.hasNext()) {
                                X509CRLEntryImpl entry = (X509CRLEntryImpl)it.next();
                                sq.addComponent(entry);
                        }
                        sequence.addComponent(sq);
                }

                ASN1Object obj = null;

                if (this.crlExtensions != null) {
                        // An extensions object that is present but empty is omitted completely.
                        if (!this.crlExtensions.isEmpty()) {
                                try {
                                        obj = this.crlExtensions.toASN1Object();
                                } catch (Exception x) {
                                        throw new ASN1Exception(x);
                                }

                                // The extensions are marked explicit with tag number 0 before they
                                // are appended as the last component.
                                obj.setExplicit(0);

                                sequence.addComponent(obj);
                        }
                }

                return sequence;
        }
}
