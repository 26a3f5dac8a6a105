package com.elvinex.jpkiplus.pkcs12.safebagcontent;

import clone.java.security.GeneralSecurityException;
import clone.java.security.PrivateKey;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.Attributes;
import com.elvinex.jcrypto.pkcs.PKCS_12;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.pkcs.PassPhraseProtect;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.OIDs;

/**
 * A bag holding a private key encrypted with a pass phrase, as a PKCS#8 EncryptedPrivateKeyInfo
 * under a PKCS#12 PBE scheme. The key is encrypted when the bag is made; a bag read from a file
 * keeps its EncryptedPrivateKeyInfo and writes it back unchanged.
 */
public class PKCS8ShroudedKeyBag extends KeyBag {

    private ASN1Object encryptedPrivateKeyInfo;

    /**
     * An empty bag, for fromASN1Object.
     */
    public PKCS8ShroudedKeyBag() {
        super(OIDs.pkcs8ShroudedKeyBag);
    }

    /**
     * Encrypts the key with pbeWithSHAAnd3-KeyTripleDES-CBC.
     */
    public PKCS8ShroudedKeyBag(PrivateKey key, Buffer passPhrase) throws GeneralSecurityException {
        this(key, passPhrase, OIDs.pbeWithSHA1And3_KeyTripleDES_CBC);
    }

    /**
     * Encrypts the key with the PBE algorithm.
     */
    public PKCS8ShroudedKeyBag(PrivateKey key, Buffer passPhrase, ASN1ObjectIdentifier pbeAlgorithm)
            throws GeneralSecurityException {
        this();
        encryptedPrivateKeyInfo = DERCoder.decode(PKCS_8.encode(passPhrase, key, pbeAlgorithm));
    }

    /**
     * Encrypts the key with the PBE algorithm, with the attributes in its PrivateKeyInfo
     * ([0] IMPLICIT).
     */
    public PKCS8ShroudedKeyBag(PrivateKey key, Buffer passPhrase, Attributes attributes,
            ASN1ObjectIdentifier pbeAlgorithm) throws GeneralSecurityException {
        this();
        ASN1Sequence privateKeyInfo = (ASN1Sequence)PKCS_8.encodePrivateKeyInfo(key);
        if (attributes != null) {
            ASN1Object set = attributes.toASN1Object();
            set.setImplicit(0);
            privateKeyInfo.addComponent(set);
        }
        encryptedPrivateKeyInfo = DERCoder.decode(new PassPhraseProtect().encodePKCS12(
                PKCS_12.getPassPhraseBytes(passPhrase), DERCoder.encode(privateKeyInfo), pbeAlgorithm,
                PassPhraseProtect.ENCRYPTED_PRIVATE_KEY_INFO, -1));
    }

    /**
     * @return the private key, decrypted with the pass phrase.
     */
    public PrivateKey getKey(Buffer passPhrase) throws GeneralSecurityException {
        return PKCS_8.decode(passPhrase, DERCoder.encode(encryptedPrivateKeyInfo));
    }

    /**
     * @exception GeneralSecurityException always: the key needs its pass phrase.
     */
    public PrivateKey getKey() throws GeneralSecurityException {
        throw new GeneralSecurityException("PKCS8ShroudedKeyBag::getKey - the key is encrypted and needs its pass phrase.");
    }

    protected ASN1Object getBagValue() {
        return encryptedPrivateKeyInfo;
    }

    protected void setBagValue(ASN1Object bagValue) throws ASN1Exception {
        encryptedPrivateKeyInfo = bagValue;
    }
}
