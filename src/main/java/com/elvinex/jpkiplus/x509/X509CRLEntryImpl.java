package com.elvinex.jpkiplus.x509;

import clone.java.security.cert.X509CRLEntry;
import clone.java.util.HashSet;
import clone.java.util.HashtableSet;
import clone.java.util.Set;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1GeneralizedTime;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Time;
import com.elvinex.jcrypto.asn1.ASN1UTCTime;
import com.elvinex.jcrypto.coders.DERCoder;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

/**
  * Implements the <b>X509CRLEntry</b> element.
  *
  * A CRL consists of a sequence of one or
  * more <code>X509CRLEntry</code> elements.
  *
  * The <code>X509CRLEntry</code> elements provide for the following defined types:  <p>
  *
  * Field<td width = 320>Type</td> <br>
  * serialNumber (INTEGER)   Certificate serial number<br>
  * revocationDate           Date of revocation<br>
  * extensions   (SEQUENCE) Extension objects describing
  *   the certificate or CRL
  *
  */
public class X509CRLEntryImpl
extends X509CRLEntry implements ASN1Interface {
    /**
     * An instance from the no-argument constructor has all three fields null until fromASN1Object
     * fills them.
     */
    private BigInteger serialNumber;
    private Date revocationDate;
    private JCRYPTO_X509Extensions entryExtensions;

    /**
      * Construct an <code>X509CRLEntryImpl</code> object.
      */
    public X509CRLEntryImpl() {
    }
    /**
      * Construct a <code>X509CRLEntryImpl</code> object
      * using the <code>serialNumber</code>, <code>revocationDate</code>
      * and <code>entryExtensions</code> parts.
      *
      * @param serialNumber the serial number of the revoked certificate.
      * @param revocationDate The date the certificate was revoked.
      * @param entryExtensions The integrity extensions on the entry,
      */
    public X509CRLEntryImpl( BigInteger      serialNumber,
                             Date            revocationDate,
                             JCRYPTO_X509Extensions entryExtensions ){
        // The arguments are kept by reference, not copied, so later changes to the caller's Date
        // show here. A null extensions argument means the entry has none.
        this.serialNumber     = serialNumber;
        this.revocationDate   = revocationDate;
        this.entryExtensions  = entryExtensions;
    }

    /**
      * Initialize the <code>X509CRLEntryImpl</code> using the
      * corresponding ASN.1 base implementation.
      */
    public void fromASN1Object(ASN1Object object) throws ASN1Exception
    {
        // Expects SEQUENCE { serial INTEGER, revocation time, optional extensions }; any other
        // shape fails with a ClassCastException rather than an ASN1Exception.
        ASN1Sequence entry = (ASN1Sequence) object;
        serialNumber       =  ((ASN1Integer) (
            entry.getComponent(0))).getValue().toBigInteger();

        // Any tag other than UTCTime is taken to be GeneralizedTime and cast as such.
        ASN1Object time = entry.getComponent(1);
        // 23 is the UTCTime tag
        if (time.getTagValue() == ASN1.UTC_TIME) {
            revocationDate =  ((ASN1UTCTime)time).getTimeValue();
        } else {
            revocationDate =  ((ASN1GeneralizedTime)time).getTimeValue();
        }

        // Now we're done if there aren't any extensions.  Otherwise
        // make sure there are entries in the sequence.
        if (entry.getNumberOfComponents() > 2) {
            entryExtensions = new JCRYPTO_X509Extensions();
            entryExtensions.fromASN1Object(entry.getComponent(2));

        } else {
            // Cleared so that parsing into a reused object does not keep the extensions of an
            // earlier entry.
            entryExtensions = null;
        }
    }

    /**
      * Returns the critical extension OIDs for this entry
      *
      * @return the critical extension OIDs for this certificate.
      */
    public Set getCriticalExtensionOIDs() {
        // Never returns null: an entry without extensions yields a new, empty, modifiable set.
        HashtableSet criticalExtensionOIDs = new HashSet();
        if (entryExtensions != null) {
            Vector extensions = entryExtensions.getCriticalExtensionOIDs();
            for (int i = 0; i < extensions.size(); i++) {
                criticalExtensionOIDs.add(extensions.elementAt(i));
            }
            return criticalExtensionOIDs;
        }
        return criticalExtensionOIDs;
    }

    /**
      * Returns the DER encoding of this entry.
      *
      * @return the encoded entry, or null if it cannot be encoded.
      */
    public byte[] getEncoded() {
        try {
            // Encoding errors are swallowed here, so callers must check for null.
            return DERCoder.encode(this);
        } catch (Exception e) {
            return null;
        }
    }
    /**
      * Returns the certificate list extensions.
      * @return certificate list extensions.
      */
    public JCRYPTO_X509Extensions getEntryExtensions() {
        return entryExtensions;
    }

    /**
      * Get the value of a particular extension.
      * @param oid extension oid values.
      * @return the extension value
      */
    public byte[] getExtensionValue(String oid) {
        // Null both when the entry has no extensions and when the lookup fails.
        if (entryExtensions == null) {
            return null;
        }
        try {
            return entryExtensions.getExtensionValue(oid);
        } catch (Exception e) {
            return null;
        }
    }
    /**
      * Returns the non-critical extension values
      * of this certificate.
      *
      * @return Set the set of non-critical extensions oids.
      */
    public Set getNonCriticalExtensionOIDs() {
        // Same rule as for critical OIDs: an empty set, never null.
        HashtableSet nonCriticalExtensionOIDs = new HashSet();
        if (entryExtensions != null) {
            Vector extensions = entryExtensions.getNonCriticalExtensionOIDs();
            for (int i = 0; i < extensions.size(); i++) {
                nonCriticalExtensionOIDs.add(extensions.elementAt(i));
            }
            return nonCriticalExtensionOIDs;
        }
        return nonCriticalExtensionOIDs;
    }

    /**
      * Returns the date at which this element in the CertList was revoked.
      * @return the revocation date.
      *
      */
    public Date getRevocationDate() {
        return revocationDate;
    }
    /**
      * Returns the serial number of this element in the certList.
      * The serial number is  unique to this certList for the
      * certificate issuer.
      * @return the CRL Entry Serial Number.
      */
    public BigInteger getSerialNumber() {
        return serialNumber;
    }
    public boolean hasExtensions() {
        // True even when a parsed extensions field holds no entries, although toASN1Object leaves
        // such an empty field out.
        return entryExtensions != null;
    }

    /**
      *
      * Return <code>true</code> if this CertList has any critical extensions
      * that are not supported, <code>false</code> otherwise.
      * @return boolean <code>true</code> if this CertList has any critical
      * extensions that are not supported, <code>false</code> otherwise
      *
      */
    public boolean hasUnsupportedCriticalExtension() {
        return ((entryExtensions != null)
             && entryExtensions.hasUnsupportedCriticalExtension() );
    }
    /**
      * Creates an ASN.1 representation of this object. An
      * ASN1Object of the appropriate sub-class is created
      * and each of the sub-components initialized using the
      * ASN1Objects for each component of the Crl.
      * @returns ASN1Object
      * @exception ASN1Exception
      * @see #fromASN1Object(ASN1Object) fromASN1Object
      */
    public ASN1Object toASN1Object() throws ASN1Exception {

        ASN1Sequence entry = new ASN1Sequence();
        entry.addComponent(new ASN1Integer(serialNumber));

        ASN1Time time = ASN1Time.getTime(revocationDate);
        entry.addComponent(time);

        // An empty extensions object is omitted, so the entry stays two components long, which
        // fromASN1Object reads back as having no extensions.
        if (entryExtensions != null && !entryExtensions.isEmpty()) {
            entry.addComponent(entryExtensions.toASN1Object());
        }
        return entry;
    }
    public String toString() {
        return "CRLEntry[serialNumber=" + serialNumber +
                        ",revocationDate=" + revocationDate +
                        ",extensions=" + entryExtensions + "]";
    }
}
