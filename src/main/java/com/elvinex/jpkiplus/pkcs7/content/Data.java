package com.elvinex.jpkiplus.pkcs7.content;

import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.utils.OIDs;

/**
 * PKCS #7 data as a whole ContentInfo: SEQUENCE { contentType data, content [0] EXPLICIT
 * OCTET STRING OPTIONAL }.
 */
public class Data implements ASN1Interface {

    private byte[] data;

    /**
     * @param data the octets of the content.
     */
    public Data(byte[] data) {
        this.data = data;
    }

    /**
     * Reads the data from a ContentInfo of type data; the OCTET STRING may be a constructed
     * BER one.
     */
    public Data(ASN1Object contentInfo) throws ASN1Exception {
        fromASN1Object(contentInfo);
    }

    /**
     * @return the octets of the content, or null when the ContentInfo has none.
     */
    public byte[] getData() {
        return data;
    }

    public void fromASN1Object(ASN1Object contentInfo) throws ASN1Exception {
        int n = contentInfo instanceof ASN1Sequence ? ((ASN1Sequence) contentInfo).getNumberOfComponents() : 0;
        if (n < 1 || n > 2 || !OIDs.data.equals(contentInfo.getComponent(0))) {
            throw new ASN1Exception("Data::fromASN1Object - the object is not a ContentInfo of type data.");
        }
        ASN1Object content = n == 2 ? contentInfo.getComponent(1) : null;
        if (content instanceof ASN1ContextSpecific && content.taggedValue() == 0) {
            content = ((ASN1ContextSpecific) content).getValue();
        } else if (content != null && (content.taggedContext() != 2 || content.taggedValue() != 0)) {
            throw new ASN1Exception("Data::fromASN1Object - the content is not tagged [0].");
        }
        if (content != null && !(content instanceof ASN1OctetString)) {
            throw new ASN1Exception("Data::fromASN1Object - the content is not an OCTET STRING.");
        }
        data = content == null ? null : ((ASN1OctetString) content).getValue();
    }

    /**
     * @return the ContentInfo.
     */
    public ASN1Object toASN1Object() {
        ASN1Sequence seq = new ASN1Sequence();
        seq.addComponent(OIDs.data);
        if (data != null) {
            ASN1OctetString content = new ASN1OctetString(data);
            content.setExplicit(0);
            seq.addComponent(content);
        }
        return seq;
    }
}
