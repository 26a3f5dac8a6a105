package com.elvinex.jpkiplus.x509.utils;

import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.Name;

import java.util.Vector;

/**
 * GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName (RFC 5280 4.2.1.6). Directory names,
 * directoryName [4] Name, can be added; names of the other kinds are kept as they were read.
 */
public class GeneralNames implements ASN1Interface {

    /** The GeneralName elements: a Name added, or a context-specific tagged object read. */
    private Vector names = new Vector();

    /**
     * Constructs an empty list.
     */
    public GeneralNames() {
    }

    /**
     * Constructs the list from a SEQUENCE OF GeneralName.
     */
    public GeneralNames(ASN1Sequence generalNames) throws ASN1Exception {
        fromASN1Object(generalNames);
    }

    /**
     * Adds a directoryName.
     */
    public void addDirectoryName(Name name) {
        names.addElement(name);
    }

    public void fromASN1Object(ASN1Object object) throws ASN1Exception {
        if (!(object instanceof ASN1Sequence)) {
            throw new ASN1Exception("GeneralNames::fromASN1Object - the object is not a SEQUENCE.");
        }
        ASN1Sequence seq = (ASN1Sequence) object;
        Vector read = new Vector();
        for (int i = 0; i < seq.getNumberOfComponents(); i++) {
            if (!(seq.getComponent(i) instanceof ASN1ContextSpecific)) {
                throw new ASN1Exception("GeneralNames::fromASN1Object - name " + i + " is not a GeneralName.");
            }
            read.addElement(seq.getComponent(i));
        }
        names = read;
    }

    /**
     * @return a new SEQUENCE OF GeneralName.
     */
    public ASN1Object toASN1Object() throws ASN1Exception {
        ASN1Sequence seq = new ASN1Sequence();
        for (int i = 0; i < names.size(); i++) {
            ASN1Object o = ((ASN1Interface) names.elementAt(i)).toASN1Object();
            if (names.elementAt(i) instanceof Name) {
                // Name is a CHOICE, so its tag is explicit.
                o.setExplicit(4);
            }
            seq.addComponent(o);
        }
        return seq;
    }

    /**
     * @return the names split by "; ", a directory name as its text form, a name of another
     * kind as its tag number and the hex of its encoding.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            sb.append(i > 0 ? "; " : "");
            if (names.elementAt(i) instanceof Name) {
                sb.append("DirName: ").append(names.elementAt(i));
                continue;
            }
            ASN1ContextSpecific o = (ASN1ContextSpecific) names.elementAt(i);
            try {
                if (o.taggedValue() == 4) {
                    sb.append("DirName: ").append(new Name(o.getValue()));
                } else {
                    sb.append("[").append(o.taggedValue()).append("] ").append(Utils.toByteString(o.getBERBytes()));
                }
            } catch (ASN1Exception e) {
                sb.append("[").append(o.taggedValue()).append("] unreadable");
            }
        }
        return sb.toString();
    }
}
