/*
 * Converts a PKCS#12 authenticated safe between its ASN.1 ContentInfo form and a SafeContents
 * object, in one of three modes: plain data, pass-phrase encrypted data, or PKCS#7 enveloped data.
 * Decoding picks the mode from the content-type OID in the first component and fills the shared
 * fields (mode, pass phrase, protection algorithm, safe contents), drawing keys and pass phrases
 * from the owning PFX. Encoding switches on the stored mode and reuses those same fields, so an
 * object built by any constructor or decoded from ASN.1 can be written back out.
 */
package com.elvinex.jpkiplus.pkcs12;

import clone.java.security.cert.X509Certificate;

import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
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
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs7.content.Data;
import com.elvinex.jpkiplus.pkcs7.content.EnvelopedData;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;

/**
 * This class handles the different PKCS12 <I>AuthenticatedSafes</I>.
 * <BR>There are three types of AuthenticatedSafes;
 * <BR>Unencrypted - The SafeContents are held 'in the clear' as an ASN1OctetString
 * <BR>Encrypted - The SafeContents are encrypted with a pass phrase
 * <BR>Enveloped - The SafeContents are encrypted as defined in PKCS#7
 */
public class AuthenticatedSafe implements ASN1Interface {
	 
	
    public static final int UNENCRYPTED = 1;
    public static final int ENCRYPTED = 2;
    public static final int ENVELOPED = 3;

    private SafeContents safeContents = null;
    private int mode = UNENCRYPTED;
    private X509Certificate certificate = null;
    private Buffer passPhrase = null;
    /**
     * Passed unchanged to encodePKCS12 in ENCRYPTED mode; fromASN1Object never sets it.
     */
    private int iterationCount = -1;
    /**
     * Default for new encrypted safes; overwritten by the algorithm read during encrypted
     * decoding.
     */
    private ASN1ObjectIdentifier protectionAlgorithm = OIDs.pbeWithSHA1And3_KeyTripleDES_CBC;
    private PFX pfx = null;

    public AuthenticatedSafe(ASN1Object aSN1Object, PFX pfx) throws ASN1Exception {                    
        // this is an encapsulated safe bags object, so just call fromASN1Object()
        this.pfx = pfx;
        fromASN1Object(aSN1Object);
    }    
	
    public AuthenticatedSafe(SafeContents sc) {
        safeContents = sc;
        mode = UNENCRYPTED;
    }

    public AuthenticatedSafe(SafeContents sc, X509Certificate cert) {
        safeContents = sc;
        certificate = cert;
        mode = ENVELOPED;
    }

    public AuthenticatedSafe(SafeContents sc, Buffer pp, ASN1ObjectIdentifier proAlg, int iterCount) {
        iterationCount = iterCount;
        safeContents = sc;
        passPhrase = pp;
        protectionAlgorithm = proAlg;
        mode = ENCRYPTED;
    }
	
    /**
     * Expand <I>aSN1Object</I>.
     * @param aSN1Object A <code>ASN1Object</code> representing an <I>AuthenticatedSafe</I>.
     * @throws ASN1Exception An error occurred decoding <I>aSN1Object</I>.
     */
    public void fromASN1Object(ASN1Object aSN1Object) throws ASN1Exception {

        // A null input returns early and leaves every field at its default, so getSafeContents
        // then returns null.
        if (aSN1Object == null) return;

        // The sequence is a ContentInfo: component 0 is the content-type OID and component 1 holds
        // the content.
        ASN1Sequence aSN1Sequence = (ASN1Sequence)aSN1Object;

        // PKCS#7 - Data
        if (aSN1Sequence.getComponent(0).equals(OIDs.data)) {

            try {
                // First tries component 1 as an explicitly tagged octet string; on any failure it
                // reads it instead as a context-specific wrapper around the octet string. Only the
                // second failure is reported.
                byte[] b = ((ASN1OctetString)DERCoder.decodeExplicit(aSN1Sequence.getComponent(1))).getValue();
                aSN1Object = BERCoder.decode(b);
                safeContents = new SafeContents(aSN1Object);					
            } catch (Exception e) {
                try {
                    ASN1ContextSpecific aSN1ContextSpecific = (ASN1ContextSpecific)(aSN1Sequence.getComponent(1));
                    aSN1Object = BERCoder.decode(((ASN1OctetString)(aSN1ContextSpecific.getValue())).getValue());
                    safeContents = new SafeContents(aSN1Object);
                } catch(Exception ex) {
                    throw new ASN1Exception(ex);
                }
            }

            mode = UNENCRYPTED;
            // Data-mode contents carry no protection algorithm, so it is cleared on the
            // SafeContents.
            safeContents.setProtectionAlgorithm(null);
        }
        // PKCS#7 - Encrypted Data
        else if (aSN1Sequence.getComponent(0).equals(OIDs.encryptedData)) {
			
            ASN1Sequence encryptedContentInfo = null;
			
            // if this GCE has 2 components then this is using the old PFX scheme
            try {
                // Unwraps the explicit tag and takes component 1 of the EncryptedData, skipping
                // the version at component 0, which is the layout toASN1Object writes.
                encryptedContentInfo = (ASN1Sequence)((ASN1Sequence)DERCoder.decodeExplicit(aSN1Sequence.getComponent(1))).getComponent(1);
            } catch (Exception e) {
                ASN1ContextSpecific aSN1ContextSpecific = (ASN1ContextSpecific)(aSN1Sequence.getComponent(1));
                encryptedContentInfo = (ASN1Sequence)(aSN1ContextSpecific.getValue().getComponent(1));
            }

            int offset = 0;
      
            // With three components the algorithm identifier sits at index 1, otherwise at index
            // 0; e.g. a three-component info gives offset 1 and the algorithm is read from
            // component 1.
            if (encryptedContentInfo.getNumberOfComponents() == 3) {
                // this is using the newer schema
                offset = 1;
            }
            protectionAlgorithm = (new AlgorithmIdentifier(encryptedContentInfo.getComponent(offset))).getAlgorithm();
            passPhrase = pfx.getEncryptPassPhrase();
            // Mode and pass phrase are set before decryption, so they are already changed even if
            // decryption then throws.
            mode = ENCRYPTED;

            try {
                byte[] b = PKCS_12.decode(pfx.getEncryptPassPhrase(), DERCoder.encode(encryptedContentInfo));
                safeContents = new SafeContents(BERCoder.decode(b));
                safeContents.setProtectionAlgorithm( protectionAlgorithm);
            } catch (Exception ex) {
			
                // maybe it's a default back-level PFX encryption key...
	 
                try {
                    // Retries decryption with a fixed fallback buffer; if that also fails, the
                    // exception from the first attempt, not the retry, becomes the cause.
                    byte[] b = PKCS_12.decode(new Buffer(new byte[2]), DERCoder.encode(encryptedContentInfo));
                    safeContents = new SafeContents(BERCoder.decode(b));
                    safeContents.setProtectionAlgorithm( protectionAlgorithm);
                } catch (Exception ee) {
                    throw new ASN1Exception("AuthenticatedSafe::fromASN1Object()", ex);
                }
            }
        }
        // PKCS#7 - Enveloped Data
        else {
            // Any content-type OID other than data and encryptedData is treated as enveloped. The
            // PFX private key is installed before parsing so the content can be decrypted, with no
            // certificate supplied.
            EnvelopedData envelopedData = new EnvelopedData();
            envelopedData.setPrivateKeyAndCertificate(pfx.getAuthenticationPrivateKey(), null);
            envelopedData.fromASN1Object(aSN1Sequence);

            mode = ENVELOPED;
            try {
                ASN1Object decoded = BERCoder.decode( envelopedData.getContent().getData() );
                safeContents = new SafeContents(decoded);
            } catch (CoderException ex) {
                throw new ASN1Exception("AuthenticatedSafe::fromASN1Object()", ex);
            }
        }
    }

    /**
     * Package-private so PFX-level code can see which mode this safe was built or decoded with.
     */
    int getMode() {
        return mode;
    }

    public SafeContents getSafeContents() {
        return safeContents;
    }

    /**
     * Only affects later encoding in ENCRYPTED mode, where this buffer becomes the encryption pass
     * phrase.
     */
    void setPassPhrase(Buffer pp) {
        passPhrase = pp;
    }

    /**
     * Return an ASN1Object representation of this <I>AuthenticatedSafe</I>.
     * @return an ASN1Object representation of this <I>AuthenticatedSafe</I>.
     * @throws ASN1Exception
     */
    public ASN1Object toASN1Object() throws ASN1Exception {
        try {
            byte[] b;

            switch (mode) {
                case UNENCRYPTED:
                    // The SafeContents are DER-encoded and wrapped as a PKCS#7 Data object.
                    b = DERCoder.encode( safeContents.toASN1Object() );
                    return (new Data(b)).toASN1Object();
                case ENCRYPTED:
                    b = DERCoder.encode( safeContents.toASN1Object() );
                    b = (new PassPhraseProtect()).encodePKCS12(
                        PKCS_12.getPassPhraseBytes(passPhrase),
                        b, 
                        protectionAlgorithm,
                        1,
                        iterationCount
                    );

                    ASN1Object eci = new ASN1Sequence(); // encrypted content info

                    // The encrypted output is stored as the sequence's ready-made BER bytes rather
                    // than as components.
                    eci.setBERBytes( b );

                    ASN1Sequence ed = new ASN1Sequence();
                    ed.addComponent( OIDs.encryptedData );

                    ASN1Sequence s = new ASN1Sequence();
                        // Version 0 followed by the encrypted content info gives the two-component
                        // layout that fromASN1Object reads component 1 from.
                        s.addComponent( new ASN1Integer(0) );
                        s.addComponent( eci );
                    ed.addComponent( s );
                    // Marks the content at index 1 as explicitly tagged, the form the decode path
                    // unwraps with decodeExplicit.
                    ed.setComponentExplicit(1, 0);

                    return ed;
                case ENVELOPED: 
                    // The certificate must be a JCRYPTO_X509Certificate; any other X509Certificate
                    // makes this cast throw, which is then wrapped as an ASN1Exception.
                    EnvelopedData envelopedData = new EnvelopedData((JCRYPTO_X509Certificate) certificate);
                    envelopedData.setContent(new Data(DERCoder.encode(safeContents.toASN1Object())));
                    return envelopedData.toASN1Object();	
                default:
                    throw new ASN1Exception("AuthenticatedSafe::toASN1Object() - Unknown mode "+mode);
            }
        } catch (Exception ex) {
            throw new ASN1Exception("AuthenticatedSafe::toASN1Object()", ex);
        }
    }
    public String toString() {
        return new String("AuthenticatedSafe ::= SafeContents\n")+safeContents.toString();
    }
}
