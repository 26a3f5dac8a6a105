package com.elvinex.jpkiplus.x509.utils;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1String;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.Utils;

/**
 * A qualifier of a certificate policy (RFC 5280 4.2.1.4):
 * PolicyQualifierInfo ::= SEQUENCE { policyQualifierId OBJECT IDENTIFIER, qualifier ANY }.
 */
public class PolicyQualifierInfo implements ASN1Interface {

    private ASN1ObjectIdentifier policyQualifierId;
    private ASN1Object qualifier;

    /**
     * Reads a PolicyQualifierInfo from its ASN.1 object.
     */
    public PolicyQualifierInfo(ASN1Object asn1Object) throws ASN1Exception {
        fromASN1Object(asn1Object);
    }

    public void fromASN1Object(ASN1Object asn1Object) throws ASN1Exception {
        if (!(asn1Object instanceof ASN1Sequence) || ((ASN1Sequence) asn1Object).getNumberOfComponents() != 2
            || !(asn1Object.getComponent(0) instanceof ASN1ObjectIdentifier)) {
            throw new ASN1Exception("PolicyQualifierInfo::fromASN1Object - the object is not a PolicyQualifierInfo.");
        }
        policyQualifierId = (ASN1ObjectIdentifier) asn1Object.getComponent(0);
        qualifier = asn1Object.getComponent(1);
    }

    public ASN1Object toASN1Object() {
        ASN1Sequence seq = new ASN1Sequence();
        seq.addComponent(policyQualifierId);
        seq.addComponent(qualifier);
        return seq;
    }

    /**
     * Two qualifiers are equal when their identifiers and values are.
     */
    public boolean equals(Object o) {
        return o instanceof PolicyQualifierInfo && policyQualifierId.equals(((PolicyQualifierInfo) o).policyQualifierId)
            && qualifier.equals(((PolicyQualifierInfo) o).qualifier);
    }

    public int hashCode() {
        return policyQualifierId.hashCode() ^ qualifier.hashCode();
    }

    /**
     * @return the identifier and the qualifier: a string as its text, any other value as the hex
     * of its encoding.
     */
    public String toString() {
        String value;
        try {
            value = qualifier instanceof ASN1String ? ((ASN1String) qualifier).getValue()
                : Utils.toByteString(DERCoder.encode(qualifier));
        } catch (Exception e) {
            value = "unreadable";
        }
        return "PolicyQualifierInfo[" + policyQualifierId + "=" + value + "]";
    }
}
