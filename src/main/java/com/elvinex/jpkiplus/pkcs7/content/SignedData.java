package com.elvinex.jpkiplus.pkcs7.content;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Set;
import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs7.CertificateChain;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509CRL;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;

import java.util.Vector;

/**
 * PKCS #7 signed data read from a whole ContentInfo, for the content, certificates and CRLs it
 * carries; the signatures are not checked. ContentInfo ::= SEQUENCE { contentType signedData,
 * content [0] EXPLICIT SignedData }, SignedData ::= SEQUENCE { version INTEGER,
 * digestAlgorithms SET, contentInfo ContentInfo, certificates [0] IMPLICIT SET OF Certificate
 * OPTIONAL, crls [1] IMPLICIT SET OF CertificateList OPTIONAL, signerInfos SET }.
 */
public class SignedData {

    private Data content;
    private CertificateChain certificates = new CertificateChain();
    private Vector crls = new Vector();

    /**
     * Reads signed data from the BER encoding of its ContentInfo.
     */
    public SignedData(byte[] encoded) throws ASN1Exception, CoderException {
        this(BERCoder.decode(encoded));
    }

    /**
     * Reads signed data from its ContentInfo.
     */
    public SignedData(ASN1Object contentInfo) throws ASN1Exception, CoderException {
        if (!(contentInfo instanceof ASN1Sequence) || ((ASN1Sequence) contentInfo).getNumberOfComponents() != 2
            || !OIDs.signedData.equals(contentInfo.getComponent(0))
            || !(contentInfo.getComponent(1) instanceof ASN1ContextSpecific)) {
            throw new ASN1Exception("SignedData::SignedData - the object is not a ContentInfo of type signedData.");
        }
        ASN1Object signedData = ((ASN1ContextSpecific) contentInfo.getComponent(1)).getValue();
        int n = signedData instanceof ASN1Sequence ? ((ASN1Sequence) signedData).getNumberOfComponents() : 0;
        if (n < 4 || !(signedData.getComponent(2) instanceof ASN1Sequence)) {
            throw new ASN1Exception("SignedData::SignedData - the SignedData is malformed.");
        }
        ASN1Object encapsulated = signedData.getComponent(2);
        if (OIDs.data.equals(encapsulated.getComponent(0))) {
            content = new Data(encapsulated);
        }
        for (int i = 3; i < n - 1; i++) {
            ASN1Object o = signedData.getComponent(i);
            if (!(o instanceof ASN1ContextSpecific) || o.taggedValue() > 1) {
                throw new ASN1Exception("SignedData::SignedData - component " + i + " is neither certificates nor crls.");
            }
            // The implicit [0] or [1] read as the SET OF it stands for; BER, as it may have an
            // indefinite length.
            byte[] b = o.getBERBytes().clone();
            b[0] = (byte) (ASN1.SET | ASN1.CONSTRUCTED);
            ASN1Set set = (ASN1Set) BERCoder.decode(b);
            for (int j = 0; j < set.getNumberOfComponents(); j++) {
                byte[] element = set.getComponent(j).getBERBytes();
                if (o.taggedValue() == 0) {
                    certificates.addCertificate(new JCRYPTO_X509Certificate(element));
                } else {
                    crls.addElement(new JCRYPTO_X509CRL(element));
                }
            }
        }
    }

    /**
     * @return the encapsulated content, or null when it is not of type data.
     */
    public Data getContent() {
        return content;
    }

    /**
     * @return the certificates, in their order.
     */
    public CertificateChain getCertificates() {
        return certificates;
    }

    /**
     * @return the CRLs (JCRYPTO_X509CRL), in their order.
     */
    public Vector getCrls() {
        return crls;
    }
}
