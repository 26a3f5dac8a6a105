package com.elvinex.jpkiplus.pkcs12;

import com.elvinex.jcrypto.asn1.ASN1BMPString;
import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1String;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.Attributes;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.CRLBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.CertBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.KeyBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.PKCS8ShroudedKeyBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.SafeContentsBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.SecretBag;

/**
 * A PKCS#12 bag: SafeBag ::= SEQUENCE { bagId OBJECT IDENTIFIER, bagValue [0] EXPLICIT ANY,
 * bagAttributes SET OF Attribute OPTIONAL }. Each bag type is a subclass that gives the value.
 */
public abstract class SafeBag implements ASN1Interface {

    private ASN1ObjectIdentifier bagType;
    private Attributes bagAttributes = new Attributes();
    private ASN1ObjectIdentifier protectionAlgorithm;

    /**
     * @param bagType the bag identifier of the subclass.
     */
    protected SafeBag(ASN1ObjectIdentifier bagType) {
        this.bagType = bagType;
    }

    /**
     * Reads a bag of any of the six PKCS#12 bag types.
     *
     * @exception ASN1Exception if the object is not a SafeBag or its type is unknown.
     */
    public static SafeBag getInstance(ASN1Object aSN1Object) throws ASN1Exception {
        if (!(aSN1Object instanceof ASN1Sequence) || ((ASN1Sequence)aSN1Object).getNumberOfComponents() < 2) {
            throw new ASN1Exception("SafeBag::getInstance - the object is not a SafeBag.");
        }
        ASN1Object type = aSN1Object.getComponent(0);
        SafeBag bag;
        if (OIDs.keyBag.equals(type)) {
            bag = new KeyBag();
        } else if (OIDs.pkcs8ShroudedKeyBag.equals(type)) {
            bag = new PKCS8ShroudedKeyBag();
        } else if (OIDs.certBag.equals(type)) {
            bag = new CertBag();
        } else if (OIDs.crlBag.equals(type)) {
            bag = new CRLBag();
        } else if (OIDs.secretBag.equals(type)) {
            bag = new SecretBag();
        } else if (OIDs.safeContentsBag.equals(type)) {
            bag = new SafeContentsBag();
        } else {
            throw new ASN1Exception("SafeBag::getInstance - the bag type " + type + " is unknown.");
        }
        bag.fromASN1Object(aSN1Object);
        return bag;
    }

    /**
     * @return the bag identifier.
     */
    public ASN1ObjectIdentifier getBagType() {
        return bagType;
    }

    /**
     * @return the friendlyName attribute, or null when there is none.
     */
    public String getFriendlyName() {
        try {
            ASN1Object name = bagAttributes.getAttribute(OIDs.friendlyName);
            return name instanceof ASN1String ? ((ASN1String)name).getValue() : null;
        } catch (ASN1Exception e) {
            return null;
        }
    }

    /**
     * Sets the friendlyName attribute, a BMPString; null removes it.
     */
    public void setFriendlyName(String friendlyName) {
        bagAttributes.removeAttribute(OIDs.friendlyName);
        if (friendlyName != null) {
            bagAttributes.addAttribute(OIDs.friendlyName, new ASN1BMPString(friendlyName));
        }
    }

    /**
     * @return the localKeyID attribute, or null when there is none.
     */
    public byte[] getLocalKeyID() {
        try {
            ASN1Object id = bagAttributes.getAttribute(OIDs.localKeyID);
            return id instanceof ASN1OctetString ? ((ASN1OctetString)id).getValue() : null;
        } catch (ASN1Exception e) {
            return null;
        }
    }

    /**
     * Sets the localKeyID attribute, an OCTET STRING; null removes it.
     */
    public void setLocalKeyID(byte[] localKeyID) {
        bagAttributes.removeAttribute(OIDs.localKeyID);
        if (localKeyID != null) {
            bagAttributes.addAttribute(OIDs.localKeyID, new ASN1OctetString(localKeyID));
        }
    }

    /**
     * Replaces all the bag attributes, friendlyName and localKeyID included; null removes them all.
     */
    public void setBagAttributes(Attributes attributes) {
        bagAttributes = (attributes == null) ? new Attributes() : attributes;
    }

    /**
     * Records the algorithm that protects the safe this bag was read from (null when none).
     */
    public void setProtectionAlgorithm(ASN1ObjectIdentifier protectionAlgorithm) {
        this.protectionAlgorithm = protectionAlgorithm;
    }

    /**
     * @return the bag value, the element inside [0] EXPLICIT.
     */
    protected abstract ASN1Object getBagValue() throws ASN1Exception;

    /**
     * Takes the bag value read from a SafeBag.
     */
    protected abstract void setBagValue(ASN1Object bagValue) throws ASN1Exception;

    public ASN1Object toASN1Object() throws ASN1Exception {
        ASN1Sequence seq = new ASN1Sequence();
        seq.addComponent(bagType);
        seq.addComponent(explicit0(getBagValue()));
        if (bagAttributes.size() > 0) {
            seq.addComponent(bagAttributes);
        }
        return seq;
    }

    /**
     * @return an object that encodes as [0] EXPLICIT value; the value itself stays untagged.
     */
    protected static ASN1Object explicit0(ASN1Object value) throws ASN1Exception {
        ASN1Object tagged = new ASN1Object();
        try {
            tagged.setBERBytes(DERCoder.encode(value));
        } catch (CoderException e) {
            throw new ASN1Exception("SafeBag::explicit0 - the value cannot be encoded.", e);
        }
        tagged.setExplicit(0);
        return tagged;
    }

    /**
     * @return SEQUENCE { type, [0] EXPLICIT value }, the form of cert, CRL and secret bag values.
     */
    protected static ASN1Object typedValue(ASN1ObjectIdentifier type, ASN1Object value) throws ASN1Exception {
        ASN1Sequence seq = new ASN1Sequence();
        seq.addComponent(type);
        seq.addComponent(explicit0(value));
        return seq;
    }

    /**
     * @param type the type the value must have, or null for any.
     * @return the value inside SEQUENCE { type, [0] EXPLICIT value }.
     */
    protected static ASN1Object typedValue(ASN1Object typed, ASN1ObjectIdentifier type) throws ASN1Exception {
        if (!(typed instanceof ASN1Sequence) || ((ASN1Sequence)typed).getNumberOfComponents() != 2
                || !(typed.getComponent(0) instanceof ASN1ObjectIdentifier)
                || !(typed.getComponent(1) instanceof ASN1ContextSpecific) || typed.getComponent(1).taggedValue() != 0) {
            throw new ASN1Exception("SafeBag::typedValue - the bag value is not SEQUENCE { type, [0] EXPLICIT value }.");
        }
        if (type != null && !type.equals(typed.getComponent(0))) {
            throw new ASN1Exception("SafeBag::typedValue - the type " + typed.getComponent(0) + " is not supported.");
        }
        return ((ASN1ContextSpecific)typed.getComponent(1)).getValue();
    }

    public void fromASN1Object(ASN1Object aSN1Object) throws ASN1Exception {
        int n = (aSN1Object instanceof ASN1Sequence) ? ((ASN1Sequence)aSN1Object).getNumberOfComponents() : 0;
        if (n < 2 || n > 3 || !bagType.equals(aSN1Object.getComponent(0))
                || !(aSN1Object.getComponent(1) instanceof ASN1ContextSpecific)
                || aSN1Object.getComponent(1).taggedValue() != 0) {
            throw new ASN1Exception("SafeBag::fromASN1Object - the object is not a SafeBag of type " + bagType + ".");
        }
        setBagValue(((ASN1ContextSpecific)aSN1Object.getComponent(1)).getValue());
        bagAttributes = (n == 3) ? new Attributes(aSN1Object.getComponent(2)) : new Attributes();
    }

    public String toString() {
        return "SafeBag " + OIDs.getDescription(bagType)
            + (getFriendlyName() == null ? "" : " \"" + getFriendlyName() + "\"")
            + (protectionAlgorithm == null ? "" : ", protected with " + OIDs.getDescription(protectionAlgorithm))
            + "\n";
    }
}
