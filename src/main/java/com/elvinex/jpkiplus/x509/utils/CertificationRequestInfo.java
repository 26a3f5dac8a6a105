package com.elvinex.jpkiplus.x509.utils;

import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Set;
import com.elvinex.jpkiplus.x509.Name;

/**
 * The body of a PKCS #10 request (RFC 2986):
 * CertificationRequestInfo ::= SEQUENCE { version INTEGER { v1(0) }, subject Name,
 * subjectPKInfo SubjectPublicKeyInfo, attributes [0] IMPLICIT SET OF Attribute }.
 * Attributes read are written back unchanged; a request built here has none.
 */
public class CertificationRequestInfo implements ASN1Interface {

    private Name subject;
    private SubjectPublicKeyInfo subjectPublicKeyInfo;
    private ASN1Object attributes;
    private boolean faulty = false;

    /**
     * Constructs the body of a request with no attributes.
     */
    public CertificationRequestInfo(Name subject, SubjectPublicKeyInfo subjectPublicKeyInfo) {
        this.subject = subject;
        this.subjectPublicKeyInfo = subjectPublicKeyInfo;
    }

    /**
     * Reads the body of a request from its ASN.1 object.
     */
    public CertificationRequestInfo(ASN1Object asn1Object) throws ASN1Exception {
        fromASN1Object(asn1Object);
    }

    public Name getSubject() {
        return subject;
    }

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return subjectPublicKeyInfo;
    }

    /**
     * Makes the body deliberately wrong, for testing the party that checks the request: a faulty
     * body is written with version 1 where RFC 2986 allows only v1(0).
     */
    public void setFaulty(boolean faulty) {
        this.faulty = faulty;
    }

    public void fromASN1Object(ASN1Object asn1Object) throws ASN1Exception {
        if (!(asn1Object instanceof ASN1Sequence) || ((ASN1Sequence) asn1Object).getNumberOfComponents() != 4
            || !(asn1Object.getComponent(0) instanceof ASN1Integer)
            || !(asn1Object.getComponent(3) instanceof ASN1ContextSpecific) || asn1Object.getComponent(3).taggedValue() != 0) {
            throw new ASN1Exception("CertificationRequestInfo::fromASN1Object - the object is not a CertificationRequestInfo.");
        }
        subject = new Name(asn1Object.getComponent(1));
        subjectPublicKeyInfo = new SubjectPublicKeyInfo(asn1Object.getComponent(2));
        attributes = asn1Object.getComponent(3);
        faulty = ((ASN1Integer) asn1Object.getComponent(0)).getIntValue() != 0;
    }

    public ASN1Object toASN1Object() throws ASN1Exception {
        ASN1Sequence seq = new ASN1Sequence();
        seq.addComponent(new ASN1Integer(faulty ? 1 : 0));
        seq.addComponent(subject);
        seq.addComponent(subjectPublicKeyInfo);
        if (attributes != null) {
            seq.addComponent(attributes);
        } else {
            ASN1Set none = new ASN1Set();
            none.setImplicit(0);
            seq.addComponent(none);
        }
        return seq;
    }
}
