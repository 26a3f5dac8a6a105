package com.elvinex.jpkiplus.x509;

import clone.java.util.ArrayList;
import clone.java.util.Collection;

import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;

/**
 * The relative distinguished names (RDNs) of a Name, in their encoded order (the most general,
 * e.g. the country, first). Each RDN is a collection of attribute type and value assertions.
 */
public class DistinguishedName {

    private final ArrayList rdns;

    /**
     * @param rdns one Collection of AVA a RDN.
     */
    DistinguishedName(ArrayList rdns) {
        this.rdns = rdns;
    }

    /**
     * @return the RDNs, each a Collection of AVA.
     */
    public Collection getRDNs() {
        return rdns;
    }

    /**
     * An attribute type and value: AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER,
     * value ANY }.
     */
    public static class AVA {

        private final ASN1ObjectIdentifier type;
        private final ASN1Object value;
        private final byte[] data;

        /**
         * @param data the DER encoding of the value.
         */
        AVA(ASN1ObjectIdentifier type, ASN1Object value, byte[] data) {
            this.type = type;
            this.value = value;
            this.data = data;
        }

        /**
         * @return the attribute type as a dotted OID.
         */
        public String getOID() {
            return type.toString();
        }

        /**
         * @return the DER encoding of the value.
         */
        public byte[] getData() {
            return data.clone();
        }

        ASN1ObjectIdentifier getType() {
            return type;
        }

        ASN1Object getValue() {
            return value;
        }
    }
}
