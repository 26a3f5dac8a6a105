/*
 * Converts X9.42 key derivation parameters between a KDFParameterSpec and their DER OtherInfo,
 * working with the engine methods of the base class that decode and encode the bytes.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;

import javax.crypto.spec.KDFParameterSpec;

/**
 * The X9.42 key derivation parameters, DER encoded as the OtherInfo of RFC 2631:
 * SEQUENCE{ SEQUENCE{algorithm, counter OCTET STRING}, [0] partyAInfo OPTIONAL, [2] suppPubInfo }.
 */
public class JCRYPTO_KDFParameters extends JCRYPTO_DERParameters {

    protected ASN1Object toASN1(AlgorithmParameterSpec spec) {
        KDFParameterSpec kdf = (KDFParameterSpec) spec;
        ASN1Sequence keyInfo = new ASN1Sequence();
        keyInfo.addComponent(kdf.getoid());
        keyInfo.addComponent(new ASN1OctetString(kdf.getCounter()));
        ASN1Sequence otherInfo = new ASN1Sequence();
        otherInfo.addComponent(keyInfo);
        // partyAInfo is written only when present, while suppPubInfo is written every time with
        // tag 2.
        if (kdf.getPartyAInfo() != null)
            otherInfo.addComponent(tagged(kdf.getPartyAInfo(), 0));
        otherInfo.addComponent(tagged(kdf.getSuppPubInfo(), 2));
        return otherInfo;
    }

    /**
     * Wraps the bytes in an OCTET STRING carrying the given explicit context tag, giving the [0]
     * or [2] field of OtherInfo.
     */
    private static ASN1Object tagged(byte[] value, int tag) {
        ASN1OctetString octets = new ASN1OctetString(value);
        octets.setExplicit(tag);
        return octets;
    }

    protected AlgorithmParameterSpec fromASN1(ASN1Sequence seq) throws ASN1Exception {
        ASN1Sequence keyInfo = (ASN1Sequence) seq.getComponent(0);
        byte[] partyAInfo = null;
        byte[] suppPubInfo = null;
        // Each field after keyInfo is matched by its tag, not its position: tag 0 sets partyAInfo
        // and any other tag sets suppPubInfo, so a missing [0] leaves partyAInfo null.
        for (int i = 1; i < seq.getNumberOfComponents(); i++) {
            ASN1ContextSpecific field = (ASN1ContextSpecific) seq.getComponent(i);
            byte[] value = ((ASN1OctetString) field.getValue()).getValue();
            if (field.taggedValue() == 0)
                partyAInfo = value;
            else
                suppPubInfo = value;
        }
        // keyInfo holds the algorithm OID at index 0 and the counter OCTET STRING at index 1, the
        // order toASN1 writes them.
        return new KDFParameterSpec((ASN1ObjectIdentifier) keyInfo.getComponent(0),
            ((ASN1OctetString) keyInfo.getComponent(1)).getValue(), partyAInfo, suppPubInfo);
    }

    protected Class getSpecClass() {
        return KDFParameterSpec.class;
    }
}
