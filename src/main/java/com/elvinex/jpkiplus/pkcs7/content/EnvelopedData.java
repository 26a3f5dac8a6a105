package com.elvinex.jpkiplus.pkcs7.content;

import clone.java.security.PrivateKey;
import clone.java.security.cert.X509Certificate;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Set;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.jpkiplus.x509.utils.IssuerAndSerialNumber;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PKCS #7 enveloped data as a whole ContentInfo: SEQUENCE { contentType envelopedData,
 * content [0] EXPLICIT EnvelopedData }, EnvelopedData ::= SEQUENCE { version INTEGER 0,
 * recipientInfos SET OF RecipientInfo, encryptedContentInfo }. The content is encrypted with a
 * fresh DESede-CBC key, which is sent to the recipient encrypted with its RSA key (PKCS #1 v1.5):
 * RecipientInfo ::= SEQUENCE { version INTEGER 0, issuerAndSerialNumber,
 * keyEncryptionAlgorithm rsaEncryption, encryptedKey OCTET STRING }.
 */
public class EnvelopedData implements ASN1Interface {

    private JCRYPTO_X509Certificate recipient;
    private PrivateKey privateKey;
    private X509Certificate certificate;
    private Data content;

    /**
     * Enveloped data to be read with the key given to setPrivateKeyAndCertificate.
     */
    public EnvelopedData() {
    }

    /**
     * @param recipient the certificate whose RSA public key the content key is sent under.
     */
    public EnvelopedData(JCRYPTO_X509Certificate recipient) {
        this.recipient = recipient;
    }

    /**
     * Sets the key that fromASN1Object decrypts with.
     *
     * @param certificate the certificate of the key, which picks its RecipientInfo; when null,
     * each RecipientInfo is tried in turn.
     */
    public void setPrivateKeyAndCertificate(PrivateKey privateKey, X509Certificate certificate) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    /**
     * @return the content, decrypted by fromASN1Object or set with setContent.
     */
    public Data getContent() {
        return content;
    }

    /**
     * Sets the content to envelope.
     */
    public void setContent(Data content) {
        this.content = content;
    }

    /**
     * @return the ContentInfo, with the content encrypted for the recipient.
     * @exception ASN1Exception if there is no recipient or content, or the encryption fails.
     */
    public ASN1Object toASN1Object() throws ASN1Exception {
        if (recipient == null || content == null) {
            throw new ASN1Exception("EnvelopedData::toASN1Object - the recipient or the content is missing.");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("DESede");
            SecretKey contentKey = generator.generateKey();
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, contentKey);
            byte[] encryptedContent = cipher.doFinal(content.getData());
            byte[] iv = cipher.getIV();

            Cipher rsa = Cipher.getInstance("RSA");
            rsa.init(Cipher.ENCRYPT_MODE, recipient.getPublicKey());
            byte[] encryptedKey = rsa.doFinal(contentKey.getEncoded());

            ASN1Sequence recipientInfo = new ASN1Sequence();
            recipientInfo.addComponent(new ASN1Integer(0));
            recipientInfo.addComponent(issuerAndSerialNumber(recipient));
            recipientInfo.addComponent(AlgorithmIdentifier.rsaEncryption);
            recipientInfo.addComponent(new ASN1OctetString(encryptedKey));
            ASN1Set recipientInfos = new ASN1Set();
            recipientInfos.addComponent(recipientInfo);

            ASN1Sequence encryptedContentInfo = new ASN1Sequence();
            encryptedContentInfo.addComponent(OIDs.data);
            encryptedContentInfo.addComponent(new AlgorithmIdentifier(OIDs.des_EDE3_CBC, new ASN1OctetString(iv)));
            ASN1OctetString encrypted = new ASN1OctetString(encryptedContent);
            encrypted.setImplicit(0);
            encryptedContentInfo.addComponent(encrypted);

            ASN1Sequence envelopedData = new ASN1Sequence();
            envelopedData.addComponent(new ASN1Integer(0));
            envelopedData.addComponent(recipientInfos);
            envelopedData.addComponent(encryptedContentInfo);
            envelopedData.setExplicit(0);

            ASN1Sequence contentInfo = new ASN1Sequence();
            contentInfo.addComponent(OIDs.envelopedData);
            contentInfo.addComponent(envelopedData);
            return contentInfo;
        } catch (ASN1Exception e) {
            throw e;
        } catch (Exception e) {
            throw new ASN1Exception("EnvelopedData::toASN1Object - the content cannot be enveloped.", e);
        }
    }

    /**
     * Reads the ContentInfo and decrypts its content with the key set before.
     *
     * @exception ASN1Exception if it is not enveloped data of this form, or no RecipientInfo
     * opens with the key.
     */
    public void fromASN1Object(ASN1Object contentInfo) throws ASN1Exception {
        if (privateKey == null) {
            throw new ASN1Exception("EnvelopedData::fromASN1Object - there is no private key to decrypt with.");
        }
        if (!(contentInfo instanceof ASN1Sequence) || ((ASN1Sequence)contentInfo).getNumberOfComponents() != 2
                || !OIDs.envelopedData.equals(contentInfo.getComponent(0))
                || !(contentInfo.getComponent(1) instanceof ASN1ContextSpecific)) {
            throw new ASN1Exception("EnvelopedData::fromASN1Object - the object is not a ContentInfo of type envelopedData.");
        }
        ASN1Object envelopedData = ((ASN1ContextSpecific)contentInfo.getComponent(1)).getValue();
        if (!(envelopedData instanceof ASN1Sequence) || ((ASN1Sequence)envelopedData).getNumberOfComponents() != 3
                || !(envelopedData.getComponent(1) instanceof ASN1Set)) {
            throw new ASN1Exception("EnvelopedData::fromASN1Object - the EnvelopedData is malformed.");
        }
        ASN1Set recipientInfos = (ASN1Set)envelopedData.getComponent(1);
        ASN1Object encryptedContentInfo = envelopedData.getComponent(2);
        AlgorithmIdentifier contentAlgorithm = new AlgorithmIdentifier(encryptedContentInfo.getComponent(1));
        if (!OIDs.des_EDE3_CBC.equals(contentAlgorithm.getAlgorithm())
                || !(contentAlgorithm.getParameters() instanceof ASN1OctetString)) {
            throw new ASN1Exception("EnvelopedData::fromASN1Object - the content encryption algorithm "
                    + contentAlgorithm.getAlgorithm() + " is not supported.");
        }
        byte[] iv = ((ASN1OctetString)contentAlgorithm.getParameters()).getValue();
        byte[] encryptedContent;
        byte[] wanted = null;
        try {
            encryptedContent = ((ASN1OctetString)DERCoder.decodeImplicit(
                    encryptedContentInfo.getComponent(2), ASN1.OCTET_STRING)).getValue();
            if (certificate != null) {
                wanted = DERCoder.encode(issuerAndSerialNumber(JCRYPTO_X509Certificate.cast(certificate)));
            }
        } catch (Exception e) {
            throw new ASN1Exception("EnvelopedData::fromASN1Object - the EnvelopedData cannot be read.", e);
        }
        Exception failure = null;
        for (int i = 0; i < recipientInfos.getNumberOfComponents(); i++) {
            try {
                ASN1Object recipientInfo = recipientInfos.getComponent(i);
                if (wanted != null && !Utils.cmpByteArrays(wanted, DERCoder.encode(recipientInfo.getComponent(1)))) {
                    continue;
                }
                Cipher rsa = Cipher.getInstance("RSA");
                rsa.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] contentKey = rsa.doFinal(((ASN1OctetString)recipientInfo.getComponent(3)).getValue());
                Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, "DESede"), new IvParameterSpec(iv));
                content = new Data(cipher.doFinal(encryptedContent));
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        throw new ASN1Exception("EnvelopedData::fromASN1Object - no recipient info opens with the private key.", failure);
    }

    /**
     * @return SEQUENCE { issuer Name, serialNumber INTEGER } of the certificate.
     */
    private static ASN1Object issuerAndSerialNumber(JCRYPTO_X509Certificate cert) throws ASN1Exception {
        IssuerAndSerialNumber isn = cert.getIssuerAndSerialNumber();
        ASN1Sequence seq = new ASN1Sequence();
        seq.addComponent(isn.getIssuer());
        seq.addComponent(new ASN1Integer(isn.getSerialNumber()));
        return seq;
    }
}
