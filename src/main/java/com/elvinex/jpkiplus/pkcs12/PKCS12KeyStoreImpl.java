package com.elvinex.jpkiplus.pkcs12;

import clone.java.security.Key;
import clone.java.security.KeyStoreException;
import clone.java.security.KeyStoreSpi;
import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.PrivateKey;
import clone.java.security.UnrecoverableKeyException;
import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateException;
import clone.java.security.cert.X509Certificate;
import clone.java.util.ArrayList;
import clone.java.util.HashMap;
import clone.java.util.HashSet;
import clone.java.util.Iterator;
import clone.java.util.List;
import clone.java.util.Map;
import clone.java.util.Set;

import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.pkcs.PKCS_12;
import com.elvinex.jcrypto.pkcs.PassPhraseProtect;
import com.elvinex.jcrypto.prng.prng;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.ByteArray;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.CertBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.KeyBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.PKCS8ShroudedKeyBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.SafeContentsBag;
import com.elvinex.jpkiplus.pkcs7.content.Data;
import com.elvinex.jpkiplus.pkcs7.content.SignedData;
import com.elvinex.jpkiplus.utils.DERReader;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.elvinex.jpkiplus.x509.extensions.SubjectKeyIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PKCS#12 keystore implementation.
 *
 */

public class PKCS12KeyStoreImpl extends KeyStoreSpi {

    // Datatypes used for read routine
    private static final String READ_TYPE = "12";

    // Maps used for holding key entries...
    // Keyed on key or cert alias
    private Map keyEntries;
    // ...and certificate entries (keyed on cert alias).
    private Map certEntries;

    public PKCS12KeyStoreImpl() {
        keyEntries = new HashMap();
        certEntries = new HashMap();
    }

    /**
     * Lists all the aliases.
     */
    public Enumeration engineAliases() {
        Set aliases = new HashSet();
        aliases.addAll(certEntries.keySet());
        aliases.addAll(keyEntries.keySet());
        Iterator iter = aliases.iterator();
        Vector aliasVector = new Vector(aliases.size());
        while (iter.hasNext()) {
            aliasVector.addElement(iter.next());
        }
        return aliasVector.elements();
    }

    /**
     * Tests if the entry exists for the given alias.
     */
    public boolean engineContainsAlias(String alias) {
        return keyEntries.containsKey(alias) || certEntries.containsKey(alias);
    }

    /**
     * Deletes the entry for the given alias.
     */
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        keyEntries.remove(alias);
        certEntries.remove(alias);
    }

    /**
     * Returns the certificate associated with a given alias.
     */
    public Certificate engineGetCertificate(String alias) {
        return (Certificate)(certEntries.get(alias));
    }

    /**
     * Returns the alias of a given certificate.
     */
    public String engineGetCertificateAlias(Certificate cert) {
        Iterator iter = certEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            if (cert.equals(entry.getValue())) {
                return (String)entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns the certificate chain of a given alias.
     */
    public Certificate[] engineGetCertificateChain(String alias) {
        List bag = (List)keyEntries.get(alias);
        if (bag != null && bag.size() > 1) {
            Certificate[] certChain = new Certificate[bag.size()-1];
            for (int i = 0; i < certChain.length; ++i) {
                certChain[i] = (Certificate)bag.get(i+1);
            }
            return certChain;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the creation date of the entry identified by the given alias.
     */
    public Date engineGetCreationDate(String alias) {

        // This feature is not supported.
        return null;

    }

    /**
     * Returns the key associated with the given alias and password.
     */
    public Key engineGetKey(String alias, char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException {

        List bag = (List)keyEntries.get(alias);
        if (bag != null) {
            KeyBag keyBag = (KeyBag)bag.get(0);
            try {
                return keyBag.getKey(new Buffer(new String(password)));
            }
            catch (NoSuchAlgorithmException alge) {
                throw alge;
            }
            catch (Exception e) {
                throw new UnrecoverableKeyException("Error getting keystore entry: " + e);
            }
        }
        else {
            return null;
        }

    }

    /**
     * Tests if the entry for the given alias is a certificate entry.
     */
    public boolean engineIsCertificateEntry(String alias) {
        return certEntries.containsKey(alias);
    }

    /**
     * Tests if the entry for the given alias is a key entry.
     */
    public boolean engineIsKeyEntry(String alias) {
        return keyEntries.containsKey(alias);
    }

    /**
     * Load the keystore.
     */
    public void engineLoad(InputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {

        keyEntries.clear();
        certEntries.clear();

        if (stream != null) {
            // Read in keystore.
            DERReader reader = new DERReader(stream);
            byte[] pfxBytes = reader.read(PKCS12KeyStoreImpl.READ_TYPE);

            try {

                // OuterPFX SEQUENCE
                ASN1Sequence outerPFXSequence = (ASN1Sequence)BERCoder.decode(pfxBytes);
                if (outerPFXSequence.getNumberOfComponents() < 2 ||
                    outerPFXSequence.getNumberOfComponents() > 3)
                    throw new IOException("Invalid keystore outer sequence");

                // Check version is v3.
                ASN1Integer version = (ASN1Integer)(outerPFXSequence.getComponent(0));
                if (version.getIntValue() != 3) {
                    throw new IOException("Keystore version error: " + version);
                }

                // AuthSafes
                ASN1Sequence authSafesEncoding = (ASN1Sequence)(outerPFXSequence.getComponent(1));

                // Check whether authenticated.
                if (outerPFXSequence.getNumberOfComponents() == 2 &&
                    password != null)
                    throw new IOException("Authenticated requested for unauthenticated keystore");

                Buffer passphrase = (password == null) ? null : new Buffer(new String(password));

                Data authSafes = null;
                if (password != null) {

                    // Keystore is authenticated, so treat AuthenticatedSafe as
                    // an ASN.1 Data type.
                    authSafes = new Data(authSafesEncoding);

                    // MacData SEQUENCE
                    ASN1Sequence macDataSequence = (ASN1Sequence)(outerPFXSequence.getComponent(2));
                    if (macDataSequence.getNumberOfComponents() < 2 ||
                        macDataSequence.getNumberOfComponents() > 3)
                        throw new IOException("Invalid keystore MAC sequence");

                    // DigestInfo SEQUENCE
                    ASN1Sequence digestInfo = (ASN1Sequence)(macDataSequence.getComponent(0));
                    String hashAlg = OIDs.getStringFromOID(
                            new AlgorithmIdentifier(
                                digestInfo.getComponent(0)).getAlgorithm());

                    // Get digest.
                    ASN1OctetString digest = (ASN1OctetString)(digestInfo.getComponent(1));
                    byte[] digestValue = digest.getValue();

                    // Do key generation.
                    ASN1OctetString macSaltOctetString = (ASN1OctetString)(macDataSequence.getComponent(1));
                    byte[] salt = macSaltOctetString.getValue();

                    // Get iterationCount.
                    int iterationCount = 1;
                    if (macDataSequence.getNumberOfComponents() == 3) {
                        ASN1Integer iterationCountInt = (ASN1Integer)(macDataSequence.getComponent(2));
                        iterationCount = iterationCountInt.getIntValue();
                    }

                    // Generate the mac key, as long as the HMAC output, that is as the digest kept.
                    PassPhraseProtect passPhraseProtect = new PassPhraseProtect(hashAlg);
                    byte[] pbeBytes = passPhraseProtect.generateMaterialPKCS12(
                            PKCS_12.getPassPhraseBytes(passphrase), salt,
                            iterationCount, (byte) 3, digestValue.length, -1, false);

                    // Check the MAC.
                    Mac mac = Mac.getInstance("Hmac" + hashAlg);
                    mac.init(new SecretKeySpec(pbeBytes, "Hmac" + hashAlg));
                    mac.update(authSafes.getData());
                    byte[] newDigestValue = mac.doFinal();
                    if (! Utils.cmpByteArrays(newDigestValue, digestValue)) {
                        throw new IOException("MAC error: File corrupt or passphrase incorrect");
                    }

                }
                else {
                    // Keystore is unauthenticated, so treat AuthenticatedSafe
                    // as straightforward PKCS#7 data.
                    if (authSafesEncoding.getComponent(0).equals(OIDs.data)) {
                        authSafes = new Data(authSafesEncoding);
                    }
                    else {
                        // Work round PKCS#12 keystores wrapped in SignedData.
                        // In this case, assume that the SignedData Data
                        // field holds the authenticatedSafes.
                        authSafes = new SignedData(authSafesEncoding).getContent();
                    }
                }

                PFX pfx = new PFX();
                if (passphrase != null) {
                    pfx.setPassPhrase(passphrase);
                }

                // Go through authenticatedSafes.
                ASN1Sequence allAuthenticatedSafesSequence = (ASN1Sequence)BERCoder.decode(
                        authSafes.getData());

                // Keep a list into which to put the unencrypted safe contents.
                List allSafeContents = new ArrayList();
                // Keep a list into which to put the encrypted safe contents (i.e.
                // those which have been successfully decrypted).
                List allEncryptedSafeContents = new ArrayList();

                AuthenticatedSafe as;
                for (int i = 0; i < allAuthenticatedSafesSequence.getNumberOfComponents(); ++i) {

                    ASN1Sequence authenticatedSafesSequence = (ASN1Sequence)(
                            allAuthenticatedSafesSequence.getComponent(i));

                    int algIndex = 0;

                    if (authenticatedSafesSequence.getComponent(algIndex).equals(OIDs.data)) {
                        // Unencrypted data.
                        as = new AuthenticatedSafe(authenticatedSafesSequence, pfx);
                        allSafeContents.add(as.getSafeContents());
                    }
                    else if (authenticatedSafesSequence.getComponent(algIndex).equals(OIDs.encryptedData)) {
                        // Encrypted data.
                        // If decryption fails, the contents are left out of the
                        // list of decrypted contents rather than throwing an exception.
                        try {
                            as = new AuthenticatedSafe(authenticatedSafesSequence, pfx);
                            allEncryptedSafeContents.add(as.getSafeContents());
                        }
                        catch (Exception e) {
                        }
                    }

                }

                // Flatten contents.  This incorporates the items from all the decrypted
                // SafeContents into the list of unencrypted SafeContents.

                // Process encrypted safe contents first, since they might
                // include structures (like inner SafeContents) which would then
                // need processing.
                for (int j = 0; j < allEncryptedSafeContents.size(); ++j) {
                    SafeContents safeContents = (SafeContents)allEncryptedSafeContents.get(j);
                    SafeContents newSafeContentsForJ = new SafeContents();
                    for (int k = 0; k < safeContents.getNumberOfSafeBags(); ++k) {
                        SafeBag safeBag = safeContents.getSafeBag(k);
                        if (OIDs.safeContentsBag.equals(safeBag.getBagType())) {
                            allEncryptedSafeContents.add(((SafeContentsBag)safeBag).getSafeContents());
                        }
                        else if (OIDs.keyBag.equals(safeBag.getBagType())) {
                            KeyBag keyBag = (KeyBag)safeBag;
                            SafeBag newSafeBag = new PKCS8ShroudedKeyBag(
                                    keyBag.getKey(), passphrase);
                            newSafeBag.setFriendlyName(keyBag.getFriendlyName());
                            newSafeBag.setLocalKeyID(keyBag.getLocalKeyID());
                            newSafeContentsForJ.addSafeBag(newSafeBag);
                        }
                        else {
                            newSafeContentsForJ.addSafeBag(safeBag);
                        }
                    }
                    allSafeContents.add(newSafeContentsForJ);
                }

                // Building a Map of X509Certificates which can be used for
                // setting the FriendlyName of the entry, if this is not explicitly
                // specified in the SafeBag.
                List allKeyBags = new ArrayList();
                Map localKeyIDToX509CertificateMap = new HashMap();
                List allX509Certificates = new ArrayList();

                for (int i = 0; i < allSafeContents.size(); ++i) {
                    SafeContents sc = (SafeContents)allSafeContents.get(i);

                    for (int j = 0; j < sc.getNumberOfSafeBags(); ++j) {
                        SafeBag safeBag = sc.getSafeBag(j);

                        if (OIDs.safeContentsBag.equals(safeBag.getBagType())) {
                            allSafeContents.add(((SafeContentsBag)safeBag).getSafeContents());
                        }
                        else if (OIDs.keyBag.equals(safeBag.getBagType()) ||
                                OIDs.pkcs8ShroudedKeyBag.equals(safeBag.getBagType())) {
                            allKeyBags.add((KeyBag)safeBag);
                        }
                        else if (OIDs.certBag.equals(safeBag.getBagType())) {
                            CertBag certBag = (CertBag)safeBag;

                            String friendlyName = certBag.getFriendlyName();
                            byte[] localKeyID = certBag.getLocalKeyID();

                            JCRYPTO_X509Certificate x509Certificate = certBag.getCert();

                            allX509Certificates.add(x509Certificate);

                            if (friendlyName != null) {
                                // Avoid duplicate keystore entries: if the friendlyName has
                                // already been used, put in a new one (eg "foobar", "foobar#2").
                                String originalFriendlyName = friendlyName;
                                int index = 2;
                                while (certEntries.containsKey(friendlyName)) {
                                    friendlyName = new StringBuffer(originalFriendlyName).
                                            append('#').append(index++).toString();
                                }
                                certEntries.put(friendlyName, x509Certificate);
                            }
                            if (localKeyID != null) {
                                localKeyIDToX509CertificateMap.put(new ByteArray(localKeyID), x509Certificate);
                            }
                        }
                    }
                }

                Iterator iter = allKeyBags.iterator();

                while (iter.hasNext()) {

                    KeyBag keyBag = (KeyBag)iter.next();

                    String friendlyName = keyBag.getFriendlyName();

                    if (friendlyName == null) {
                        // A friendly name is a nice thing to have, but, if one
                        // is not specified, try to set it to a hopefully-related
                        // field from a certificate.
                        byte[] localKeyID = keyBag.getLocalKeyID();
                        if (localKeyID != null) {
                            X509Certificate x509Certificate = (X509Certificate)localKeyIDToX509CertificateMap.get(
                                    new ByteArray(localKeyID));
                            if (x509Certificate != null) {
                                // Take the CN value from the subject DN, stepping
                                // over escaped characters.
                                String subjectDN = x509Certificate.getSubjectDN().getName();
                                int commonNameIndex = subjectDN.indexOf("CN=");
                                if (commonNameIndex >= 0) {
                                    int startIndex = commonNameIndex + 3;
                                    int endIndex = startIndex;
                                    for (int n = subjectDN.length(); endIndex < n && subjectDN.charAt(endIndex) != ','; ++endIndex) {
                                        if (subjectDN.charAt(endIndex) == '\\') {
                                            ++endIndex;
                                        }
                                    }
                                    friendlyName = subjectDN.substring(startIndex, endIndex);
                                }
                            }
                        }
                        if (friendlyName == null) {
                            // If the FriendlyName isn't specified in the SafeBag,
                            // set it to "Key".
                            friendlyName = "Key";
                        }
                    }

                    // Avoid duplicate keystore entries: if the friendlyName has
                    // already been used, put in a new one (eg "foobar", "foobar#2").
                    String originalFriendlyName = friendlyName;
                    int index = 2;
                    while (keyEntries.containsKey(friendlyName)) {
                        friendlyName = new StringBuffer(originalFriendlyName).
                                append('#').append(index++).toString();
                    }

                    // The entry holds the key bag first, followed by its certificate chain.
                    List certificateChain = new ArrayList();
                    keyEntries.put(friendlyName, certificateChain);
                    certificateChain.add(keyBag);

                    byte[] localKeyID = keyBag.getLocalKeyID();

                    if (localKeyID != null) {
                        // Get corresponding certificate.
                        X509Certificate x509Certificate = (X509Certificate)(localKeyIDToX509CertificateMap.
                                get(new ByteArray(localKeyID)));
                        while (x509Certificate != null) {
                            certificateChain.add(x509Certificate);
                            // See if any x509 certificate not yet in the chain issued this.
                            x509Certificate = null;
                            Iterator i = allX509Certificates.iterator();
                            while (i.hasNext()) {
                                X509Certificate poss = (X509Certificate)i.next();
                                if (!certificateChain.contains(poss) && isIssuedBy(
                                        (X509Certificate)certificateChain.get(certificateChain.size()-1),
                                        poss)) {
                                    x509Certificate = poss;
                                    break;
                                }
                            }
                        }
                    }

                }

            }
            catch (CertificateException e) {
                throw e;
            }
            catch (IOException e) {
                throw e;
            }
            catch (Exception e) {
                throw new IOException("PKCS#12 error: " + e);
            }

        }
        else {
            // Keystore stream is null: we are starting with a new keystore.
            if (password != null) {
                throw new IOException("Password specified for new key store");
            }
        }
    }

    /*
     * Assigns the certificate to the given alias
     */
    public void engineSetCertificateEntry(String alias, Certificate cert)
            throws KeyStoreException {

        certEntries.put(alias, cert);

    }

    /**
     * Sets the key entry.
     */
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException {

        List certificateChain = new ArrayList();

        try {
            PKCS8ShroudedKeyBag keyBag = new PKCS8ShroudedKeyBag((PrivateKey)key,
                    new Buffer(new String(password)), OIDs.pbeWithSHA1And3_KeyTripleDES_CBC);
            certificateChain.add(keyBag);
        }
        catch (Exception e) {
            throw new KeyStoreException("Error setting keystore entry: " + e);
        }
        for (int i = 0; i < chain.length; ++i) {
            certificateChain.add(chain[i]);
        }

        keyEntries.put(alias, certificateChain);

    }

    public void engineSetKeyEntry (String alias,
                            byte[] key, Certificate chain[]) throws KeyStoreException {
        throw new KeyStoreException("Unsupported");
    }

    public int engineSize() {
        Set aliases = new HashSet();
        aliases.addAll(certEntries.keySet());
        aliases.addAll(keyEntries.keySet());
        return aliases.size();
    }

    public void engineStore(OutputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {

        try {

            ASN1Sequence pfxEncoding = new ASN1Sequence();
            pfxEncoding.addComponent(new ASN1Integer(3));
            SafeContents safeContents = new SafeContents();
            Map remainingCerts = new HashMap(certEntries);
            Iterator iter = keyEntries.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = (String)entry.getKey();
                List certificateChain = (List)entry.getValue();
                KeyBag keyBag = (KeyBag)certificateChain.get(0);
                keyBag.setBagAttributes(null);
                keyBag.setFriendlyName(key);
                byte[] idArray = null;
                if (certificateChain.size() > 1) {
                    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                    sha1.update(((X509Certificate)certificateChain.get(1)).getEncoded());
                    idArray = sha1.digest();
                    keyBag.setLocalKeyID(idArray);
                }
                safeContents.addSafeBag(keyBag);
                for (int i = 1; i < certificateChain.size(); ++i) {
                    X509Certificate cert = (X509Certificate)certificateChain.get(i);
                    SafeBag certBag = new CertBag(cert);
                    if (i == 1) {
                        certBag.setLocalKeyID(idArray);
                        if (cert.equals(remainingCerts.get(key))) {
                            certBag.setFriendlyName(key);
                            remainingCerts.remove(key);
                        }
                    }
                    safeContents.addSafeBag(certBag);
                }
            }

            Iterator iterAfter = remainingCerts.entrySet().iterator();
            while (iterAfter.hasNext()) {
                Map.Entry entry = (Map.Entry)iterAfter.next();
                String key = (String)entry.getKey();
                SafeBag certBag = new CertBag((X509Certificate)(entry.getValue()));
                certBag.setFriendlyName(key);
                safeContents.addSafeBag(certBag);
            }

            ASN1Sequence authSafesEncoding = new ASN1Sequence();
            authSafesEncoding.addComponent(new Data(DERCoder.encode(safeContents)));
            byte[] authSafesBytes = DERCoder.encode(authSafesEncoding);
            Data authSafes = new Data(authSafesBytes);
            pfxEncoding.addComponent(authSafes);

            if (password != null) {

                // Generate salt.
                byte[] salt = new byte[16];
                prng.DefaultRandom.nextBytes(salt);
                // Always use SHA1.
                String hashAlg = "SHA1";
                int iterationCount = 768;

                // Do key generation.
                PassPhraseProtect passPhraseProtect = new PassPhraseProtect(hashAlg);
                byte[] pbeBytes = passPhraseProtect.generateMaterialPKCS12(
                        PKCS_12.getPassPhraseBytes(new Buffer(new String(password))), salt,
                        iterationCount, (byte) 3, 20, -1, false);

                // Calculate mac.
                Mac mac = Mac.getInstance("Hmac" + hashAlg);
                mac.init(new SecretKeySpec(pbeBytes, "Hmac" + hashAlg));
                mac.update(authSafes.getData());
                byte[] macValue = mac.doFinal();

                // Create the MacData sequence

                // The DigestInfo SEQUENCE
                ASN1Sequence digestInfoSequence = new ASN1Sequence();
                digestInfoSequence.addComponent(
                        new AlgorithmIdentifier(OIDs.sha1, new ASN1Null()));
                digestInfoSequence.addComponent(new ASN1OctetString(macValue));

                // Put DigestInfo and salt into MacData SEQUENCE
                ASN1Sequence macDataSequence = new ASN1Sequence();
                macDataSequence.addComponent(digestInfoSequence);
                macDataSequence.addComponent(new ASN1OctetString(salt));
                // Only add the iteration count if it's different from
                // the PKCS#12 default of 1.
                if (iterationCount != 1) {
                    macDataSequence.addComponent(new ASN1Integer(iterationCount));
                }

                // Put macDataSequence into outerPFXSequence.
                pfxEncoding.addComponent(macDataSequence);

            }

            // Write DER.
            byte[] pfxDER = DERCoder.encode(pfxEncoding);
            stream.write(pfxDER);

        }
        catch (NoSuchAlgorithmException e) {
            throw e;
        }
        catch (CertificateException e) {
            throw e;
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException("PKCS#12 error: " + e);
        }

    }

    /**
     * Private method to test whether or not one X509Certificate x509Certificate was
     * issued by another X509Certificate possibleIssuerCertificate.
     *
     * The certificates must differ, and x509Certificate's issuer distinguished name
     * must be the same as possibleIssuerCertificate's subject distinguished name.
     * If, then, they have AuthorityKeyIdentifier and SubjectKeyIdentifier extensions
     * (respectively), we use these.  Otherwise we look to see if x509Certificate has
     * an issuer uniqueID which is the same as possibleIssuerCertificate's subject
     * uniqueID.
     *
     * Failing that, we check that possibleIssuerCertificate's publicKey type
     * appears in x509Certificate's sigAlgName.  If there's then more than
     * one certificate with the same DN, the first one to match is taken.
     */
    private static boolean isIssuedBy(X509Certificate x509Certificate,
                                      X509Certificate possibleIssuerCertificate)
            throws CertificateException {

        if (x509Certificate.equals(possibleIssuerCertificate)) {
            // No, certificates must be different.
            return false;
        }

        if (! x509Certificate.getIssuerDN().equals(
                possibleIssuerCertificate.getSubjectDN())) {
            return false;
        }

        JCRYPTO_X509Certificate jcryptoX509Certificate = JCRYPTO_X509Certificate.cast(x509Certificate);
        JCRYPTO_X509Certificate jcryptoPossibleIssuerCertificate = JCRYPTO_X509Certificate.cast(possibleIssuerCertificate);

        AuthorityKeyIdentifier authKeyID =
                jcryptoX509Certificate.getAuthorityKeyIdentifier();
        SubjectKeyIdentifier subjKeyID =
                jcryptoPossibleIssuerCertificate.getSubjectKeyIdentifier();

        if (authKeyID != null && subjKeyID != null) {
            return authKeyID.compare(subjKeyID);
        }
        else {
            boolean[] issUniqueID = x509Certificate.getIssuerUniqueID();
            boolean[] subjUniqueID = possibleIssuerCertificate.getSubjectUniqueID();
            if (issUniqueID != null && subjUniqueID != null) {
                return Utils.cmpBooleanArrays(issUniqueID, subjUniqueID);
            }
            return (jcryptoX509Certificate.getSigAlgName().indexOf(
                    jcryptoPossibleIssuerCertificate.getPublicKey().getAlgorithm()) >= 0);
        }

    }

}
