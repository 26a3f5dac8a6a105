package com.elvinex.jpkiplus.pkcs12;

import clone.java.security.GeneralSecurityException;
import clone.java.security.PrivateKey;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.pkcs.PKCS_12;
import com.elvinex.jcrypto.pkcs.PassPhraseProtect;
import com.elvinex.jcrypto.prng.prng;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.KeyBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.SafeContentsBag;
import com.elvinex.jpkiplus.pkcs7.content.Data;

import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A PKCS#12 file: PFX ::= SEQUENCE { version INTEGER 3, authSafe ContentInfo (data),
 * macData MacData OPTIONAL }. The data holds AuthenticatedSafe ::= SEQUENCE OF ContentInfo,
 * each safe plain, encrypted with a pass phrase or enveloped for a public key.
 * MacData ::= SEQUENCE { mac DigestInfo, macSalt OCTET STRING, iterations INTEGER DEFAULT 1 },
 * an HMAC over the data, keyed with the authentication pass phrase.
 * <p>
 * To read a PFX, set the pass phrases (and the private key of enveloped safes), then call
 * fromASN1Object.
 */
public class PFX implements ASN1Interface {

    private static final int MAC_ITERATIONS = 2048;

    private Vector authenticatedSafes = new Vector();
    private Buffer encryptPassPhrase;
    private Buffer authenticationPassPhrase;
    private PrivateKey authenticationPrivateKey;
    private int saltLength = 16;

    /**
     * Constructs an empty PFX.
     */
    public PFX() {
    }

    /**
     * Sets both the encrypt and the authentication pass phrase.
     */
    public void setPassPhrase(Buffer passPhrase) {
        encryptPassPhrase = passPhrase;
        authenticationPassPhrase = passPhrase;
    }

    /**
     * Sets the pass phrase of the MAC; with none, the PFX is written without a MAC and read
     * without checking it.
     */
    public void setAuthenticationPassPhrase(Buffer passPhrase) {
        authenticationPassPhrase = passPhrase;
    }

    /**
     * @return the pass phrase that encrypts the safes and keys.
     */
    public Buffer getEncryptPassPhrase() {
        return encryptPassPhrase;
    }

    /**
     * Sets the private key that opens safes enveloped for its certificate.
     */
    public void setAuthenticationPrivateKey(PrivateKey privateKey) {
        authenticationPrivateKey = privateKey;
    }

    /**
     * @return the private key that opens enveloped safes, or null.
     */
    public PrivateKey getAuthenticationPrivateKey() {
        return authenticationPrivateKey;
    }

    /**
     * Sets the length in bytes of the MAC salt (16 by default).
     */
    protected void setSaltLength(int saltLength) {
        this.saltLength = saltLength;
    }

    /**
     * Adds a safe encrypted with the pass phrase and PBE algorithm.
     */
    public void addSafeContents(SafeContents safeContents, Buffer passPhrase, ASN1ObjectIdentifier pbeAlgorithm) {
        if (passPhrase == null) {
            throw new IllegalStateException("PFX::addSafeContents - there is no pass phrase to encrypt the safe with.");
        }
        authenticatedSafes.addElement(new AuthenticatedSafe(safeContents, passPhrase, pbeAlgorithm, -1));
    }

    /**
     * Adds a safe encrypted with the encrypt pass phrase and the PBE algorithm.
     */
    public void addSafeContents(SafeContents safeContents, ASN1ObjectIdentifier pbeAlgorithm) {
        addSafeContents(safeContents, encryptPassPhrase, pbeAlgorithm);
    }

    /**
     * Adds a safe encrypted with the encrypt pass phrase and pbeWithSHAAnd3-KeyTripleDES-CBC.
     */
    public void addSafeContents(SafeContents safeContents) {
        addSafeContents(safeContents, OIDs.pbeWithSHA1And3_KeyTripleDES_CBC);
    }

    /**
     * @return the bags of all the safes, those of nested SafeContentsBags included.
     */
    public SafeBag[] getSafeBags() {
        Vector bags = new Vector();
        for (int i = 0; i < authenticatedSafes.size(); i++) {
            collect(((AuthenticatedSafe)authenticatedSafes.elementAt(i)).getSafeContents(), bags);
        }
        SafeBag[] result = new SafeBag[bags.size()];
        bags.copyInto(result);
        return result;
    }

    private static void collect(SafeContents safeContents, Vector bags) {
        SafeBag[] sb = safeContents.getSafeBags();
        for (int i = 0; i < sb.length; i++) {
            bags.addElement(sb[i]);
            if (sb[i] instanceof SafeContentsBag) {
                collect(((SafeContentsBag)sb[i]).getSafeContents(), bags);
            }
        }
    }

    /**
     * @return the private key of the key bag with the localKeyID, decrypted with the encrypt
     * pass phrase if shrouded; null when there is no such bag.
     */
    public PrivateKey getPrivateKey(byte[] localKeyID) throws GeneralSecurityException {
        SafeBag[] bags = getSafeBags();
        for (int i = 0; i < bags.length; i++) {
            if (bags[i] instanceof KeyBag && Utils.cmpByteArrays(localKeyID, bags[i].getLocalKeyID())) {
                return ((KeyBag)bags[i]).getKey(encryptPassPhrase);
            }
        }
        return null;
    }

    /**
     * @return the PFX, with a SHA-1 MAC when an authentication pass phrase is set.
     */
    public ASN1Object toASN1Object() throws ASN1Exception {
        ASN1Sequence safes = new ASN1Sequence();
        for (int i = 0; i < authenticatedSafes.size(); i++) {
            safes.addComponent((AuthenticatedSafe)authenticatedSafes.elementAt(i));
        }
        ASN1Sequence pfx = new ASN1Sequence();
        pfx.addComponent(new ASN1Integer(3));
        try {
            byte[] authSafe = DERCoder.encode(safes);
            pfx.addComponent(new Data(authSafe));
            if (authenticationPassPhrase != null) {
                byte[] salt = new byte[saltLength];
                prng.DefaultRandom.nextBytes(salt);
                ASN1Sequence digestInfo = new ASN1Sequence();
                digestInfo.addComponent(new AlgorithmIdentifier(OIDs.sha1, new ASN1Null()));
                digestInfo.addComponent(new ASN1OctetString(mac("SHA1", salt, MAC_ITERATIONS, authSafe, 20)));
                ASN1Sequence macData = new ASN1Sequence();
                macData.addComponent(digestInfo);
                macData.addComponent(new ASN1OctetString(salt));
                macData.addComponent(new ASN1Integer(MAC_ITERATIONS));
                pfx.addComponent(macData);
            }
        } catch (CoderException e) {
            throw new ASN1Exception("PFX::toASN1Object - the safes cannot be encoded.", e);
        } catch (GeneralSecurityException e) {
            throw new ASN1Exception("PFX::toASN1Object - the MAC cannot be computed.", e);
        }
        return pfx;
    }

    /**
     * Reads a PFX, checks its MAC if an authentication pass phrase is set and opens its safes.
     *
     * @exception ASN1Exception if it is malformed, the MAC does not match or a safe cannot be opened.
     */
    public void fromASN1Object(ASN1Object aSN1Object) throws ASN1Exception {
        int n = (aSN1Object instanceof ASN1Sequence) ? ((ASN1Sequence)aSN1Object).getNumberOfComponents() : 0;
        if (n < 2 || n > 3 || !(aSN1Object.getComponent(0) instanceof ASN1Integer)
                || ((ASN1Integer)aSN1Object.getComponent(0)).getIntValue() != 3) {
            throw new ASN1Exception("PFX::fromASN1Object - the object is not a version 3 PFX.");
        }
        byte[] authSafe = new Data(aSN1Object.getComponent(1)).getData();
        try {
            if (n == 3 && authenticationPassPhrase != null) {
                ASN1Object macData = aSN1Object.getComponent(2);
                ASN1Object digestInfo = macData.getComponent(0);
                String hashAlg = OIDs.getStringFromOID(new AlgorithmIdentifier(digestInfo.getComponent(0)).getAlgorithm());
                byte[] digest = ((ASN1OctetString)digestInfo.getComponent(1)).getValue();
                byte[] salt = ((ASN1OctetString)macData.getComponent(1)).getValue();
                int iterations = (((ASN1Sequence)macData).getNumberOfComponents() == 3)
                        ? ((ASN1Integer)macData.getComponent(2)).getIntValue() : 1;
                // The MAC key is as long as the HMAC output, that is as the digest kept.
                if (!Utils.cmpByteArrays(digest, mac(hashAlg, salt, iterations, authSafe, digest.length))) {
                    throw new ASN1Exception("PFX::fromASN1Object - MAC error: the data is corrupt or the pass phrase incorrect.");
                }
            }
            ASN1Object safes = BERCoder.decode(authSafe);
            authenticatedSafes.removeAllElements();
            for (int i = 0; i < ((ASN1Sequence)safes).getNumberOfComponents(); i++) {
                authenticatedSafes.addElement(new AuthenticatedSafe(safes.getComponent(i), this));
            }
        } catch (ASN1Exception e) {
            throw e;
        } catch (Exception e) {
            throw new ASN1Exception("PFX::fromASN1Object - the PFX cannot be read.", e);
        }
    }

    /**
     * @return the HMAC of the data keyed with the authentication pass phrase (RFC 7292 B.4).
     */
    private byte[] mac(String hashAlg, byte[] salt, int iterations, byte[] data, int keyLength)
            throws GeneralSecurityException {
        byte[] key = new PassPhraseProtect(hashAlg).generateMaterialPKCS12(
                PKCS_12.getPassPhraseBytes(authenticationPassPhrase), salt, iterations, (byte) 3, keyLength, -1, false);
        Mac mac = Mac.getInstance("Hmac" + hashAlg);
        mac.init(new SecretKeySpec(key, "Hmac" + hashAlg));
        mac.update(data);
        return mac.doFinal();
    }
}
