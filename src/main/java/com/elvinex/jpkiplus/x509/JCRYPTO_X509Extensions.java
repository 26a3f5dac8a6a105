package com.elvinex.jpkiplus.x509;

import com.elvinex.jcrypto.asn1.ASN1Boolean;
import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.elvinex.jpkiplus.x509.extensions.CRLNumber;
import com.elvinex.jpkiplus.x509.extensions.CertificatePolicies;
import com.elvinex.jpkiplus.x509.extensions.Extension;
import com.elvinex.jpkiplus.x509.extensions.ExtensionsException;
import com.elvinex.jpkiplus.x509.extensions.HoldInstructionCode;
import com.elvinex.jpkiplus.x509.extensions.KeyUsage;
import com.elvinex.jpkiplus.x509.extensions.ReasonCode;
import com.elvinex.jpkiplus.x509.extensions.SubjectKeyIdentifier;

import java.util.HashMap;
import java.util.Vector;

/**
 * A list of X.509 extensions: Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension. Extensions
 * of the supported types are read into their own classes (KeyUsage, CRLNumber, ...); any
 * other extension is kept as its value and written back unchanged.
 */
public class JCRYPTO_X509Extensions implements ASN1Interface {

    /** The OID (dotted) of each supported extension to its class. */
    private static final HashMap SUPPORTED = new HashMap();

    static {
        SUPPORTED.put(OIDs.keyUsage.toString(), KeyUsage.class);
        SUPPORTED.put(OIDs.cRLNumber.toString(), CRLNumber.class);
        SUPPORTED.put(OIDs.reasonCode.toString(), ReasonCode.class);
        SUPPORTED.put(OIDs.subjectKeyIdentifier.toString(), SubjectKeyIdentifier.class);
        SUPPORTED.put(OIDs.authorityKeyIdentifier.toString(), AuthorityKeyIdentifier.class);
        SUPPORTED.put(OIDs.certificatePolicies.toString(), CertificatePolicies.class);
        SUPPORTED.put(OIDs.holdInstructionCode.toString(), HoldInstructionCode.class);
    }

    /** The extensions in their order. */
    private Vector extensions = new Vector();

    /**
     * Constructs an empty list.
     */
    public JCRYPTO_X509Extensions() {
    }

    /**
     * Adds an extension, replacing one with the same OID.
     */
    public void addExtension(Extension extension) {
        Extension old = getExtension(extension.getOID());
        if (old != null) {
            extensions.setElementAt(extension, extensions.indexOf(old));
        } else {
            extensions.addElement(extension);
        }
    }

    /**
     * @return the extension with the OID, as its own class for the supported types, or null
     * when there is none.
     */
    public Extension getExtension(ASN1ObjectIdentifier oid) {
        for (int i = 0; i < extensions.size(); i++) {
            Extension e = (Extension) extensions.elementAt(i);
            if (e.getOID().equals(oid)) {
                return e;
            }
        }
        return null;
    }

    /**
     * @param oid the dotted OID of the extension.
     *
     * @return the DER encoding of the extnValue OCTET STRING, or null when there is no such
     * extension.
     */
    public byte[] getExtensionValue(String oid) throws ExtensionsException, CoderException {
        Extension e = getExtension(new ASN1ObjectIdentifier(oid));
        return e == null ? null : DERCoder.encode(e.getExtensionValue());
    }

    /**
     * @return the dotted OIDs of the critical extensions.
     */
    public Vector getCriticalExtensionOIDs() {
        return oids(true);
    }

    /**
     * @return the dotted OIDs of the non-critical extensions.
     */
    public Vector getNonCriticalExtensionOIDs() {
        return oids(false);
    }

    private Vector oids(boolean critical) {
        Vector v = new Vector();
        for (int i = 0; i < extensions.size(); i++) {
            Extension e = (Extension) extensions.elementAt(i);
            if (e.isCritical() == critical) {
                v.addElement(e.getOID().toString());
            }
        }
        return v;
    }

    /**
     * @return true if a critical extension is of a type this class does not read.
     */
    public boolean hasUnsupportedCriticalExtension() {
        for (int i = 0; i < extensions.size(); i++) {
            Extension e = (Extension) extensions.elementAt(i);
            if (e.isCritical() && !SUPPORTED.containsKey(e.getOID().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the list holds no extension.
     */
    public boolean isEmpty() {
        return extensions.isEmpty();
    }

    /**
     * Reads the list from a SEQUENCE OF Extension, or from one wrapped in an explicit
     * context-specific tag (as in a TBSCertList or a TBSCertificate).
     */
    public void fromASN1Object(ASN1Object object) throws ASN1Exception {
        if (object instanceof ASN1ContextSpecific) {
            object = ((ASN1ContextSpecific) object).getValue();
        }
        if (!(object instanceof ASN1Sequence)) {
            throw new ASN1Exception("JCRYPTO_X509Extensions::fromASN1Object - the object is not a SEQUENCE OF Extension.");
        }
        ASN1Sequence seq = (ASN1Sequence) object;
        Vector read = new Vector();
        for (int i = 0; i < seq.getNumberOfComponents(); i++) {
            ASN1Object ext = seq.getComponent(i);
            int n = ext instanceof ASN1Sequence ? ((ASN1Sequence) ext).getNumberOfComponents() : 0;
            if (n < 2 || n > 3 || !(ext.getComponent(0) instanceof ASN1ObjectIdentifier)
                || !(ext.getComponent(n - 1) instanceof ASN1OctetString)
                || n == 3 && !(ext.getComponent(1) instanceof ASN1Boolean)) {
                throw new ASN1Exception("JCRYPTO_X509Extensions::fromASN1Object - extension " + i + " is malformed.");
            }
            Extension e = newExtension((ASN1ObjectIdentifier) ext.getComponent(0));
            e.setExtensionValue((ASN1OctetString) ext.getComponent(n - 1));
            e.setCritical(n == 3 && ((ASN1Boolean) ext.getComponent(1)).getValue());
            read.addElement(e);
        }
        extensions = read;
    }

    private static Extension newExtension(ASN1ObjectIdentifier oid) throws ASN1Exception {
        Class c = (Class) SUPPORTED.get(oid.toString());
        if (c == null) {
            return new Other(oid);
        }
        try {
            return (Extension) c.newInstance();
        } catch (Exception e) {
            throw new ASN1Exception("JCRYPTO_X509Extensions::newExtension - cannot make a " + c.getName() + ".", e);
        }
    }

    /**
     * @return a new SEQUENCE OF Extension; the critical flag is written only when true.
     */
    public ASN1Object toASN1Object() throws ASN1Exception {
        ASN1Sequence seq = new ASN1Sequence();
        for (int i = 0; i < extensions.size(); i++) {
            Extension e = (Extension) extensions.elementAt(i);
            ASN1Sequence ext = new ASN1Sequence();
            ext.addComponent(e.getOID());
            if (e.isCritical()) {
                ext.addComponent(new ASN1Boolean(true));
            }
            ext.addComponent(e.getExtensionValue());
            seq.addComponent(ext);
        }
        return seq;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Extensions:\n");
        for (int i = 0; i < extensions.size(); i++) {
            Extension e = (Extension) extensions.elementAt(i);
            sb.append("  ").append(e.getOID().getDescription()).append(e.isCritical() ? " (critical): " : ": ")
              .append(e).append('\n');
        }
        return sb.toString();
    }

    /**
     * An extension of a type without a class of its own, kept as its value.
     */
    private static class Other extends Extension {

        private ASN1OctetString value;

        Other(ASN1ObjectIdentifier oid) {
            super(oid);
        }

        public ASN1OctetString getExtensionValue() {
            return value;
        }

        public void setExtensionValue(ASN1OctetString value) {
            this.value = value;
        }

        public String toString() {
            return Utils.toByteString(value.getValue());
        }
    }
}
