package com.elvinex.pkcs11.provider.keystore;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.KeyStoreException;
import clone.java.security.KeyStoreSpi;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.Security;
import clone.java.security.UnrecoverableKeyException;
import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateEncodingException;
import clone.java.security.cert.CertificateException;
import clone.java.util.HashMap;
import clone.java.util.HashSet;
import clone.java.util.Iterator;
import clone.java.util.Map;
import clone.java.util.Set;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.pkcs11.exception.PKCS11Exception;
import com.elvinex.pkcs11.provider.JCRYPTO_PKCS11;
import com.elvinex.pkcs11.provider.PKCS11X509Certificate;
import com.elvinex.pkcs11.provider.PKCS11_RSA_PrivateKeyHolder;
import com.elvinex.pkcs11.provider.dataprovider.CertificateProvider;
import com.elvinex.pkcs11.provider.dataprovider.KeyProvider;
import com.elvinex.pkcs11.provider.session.pkcs11Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Read-only KeyStoreSpi over the keys and certificates of the JCRYPTO_PKCS11 provider's current
 * session. Entries exist only after engineLoad. Adding throws and storing does nothing, but
 * deleting removes objects from the token.
 */
public class PKCS11KeyStoreImpl extends KeyStoreSpi {
    /**
     * Aliases are object labels or the hex form of object IDs, so an object with both a label and
     * an ID appears under two aliases.
     */
    private Map keyEntries = new HashMap();
    private Map certEntries = new HashMap();
    private KeyProvider keyProvider = null;
    private CertificateProvider certProvider = null;

    /*
     *  Returns an enumeration of the aliases of this keystore
     */
    public Enumeration engineAliases () {
        //set all key aliases into a common Set
        Set hackToPreventAliasDuplicationsSet = new HashSet();
        // An alias may name both a key and a certificate, and merging into a Set counts it once.
        // For example, label "a" in both maps yields one alias.
        hackToPreventAliasDuplicationsSet.addAll(certEntries.keySet());
        hackToPreventAliasDuplicationsSet.addAll(keyEntries.keySet());

        //Convert the set into the vector as per the interface spec
        Iterator iter = hackToPreventAliasDuplicationsSet.iterator();
        Vector returnVector = new Vector(hackToPreventAliasDuplicationsSet.size());
        while (iter.hasNext()) returnVector.addElement(iter.next());
        return returnVector.elements();
    }

    /*
     *  Returns true if the specified alias exists in the
     *  keystore, false otherwise
     */
    public boolean engineContainsAlias (String alias) {
        return (keyEntries.containsKey(alias) || certEntries.containsKey(alias));
    }

    /*
     *  Deletes an entry from the keystore
     */
    public void engineDeleteEntry (String alias) throws KeyStoreException {
        // Each map entry is removed after the token delete, together with the other alias of the
        // same object. If the provider throws, the store keeps the alias and the certificate.
        Object privateKey = keyEntries.get(alias);
        if (privateKey!=null && privateKey instanceof PKCS11_RSA_PrivateKeyHolder){
            PKCS11_RSA_PrivateKeyHolder pk = (PKCS11_RSA_PrivateKeyHolder) privateKey;
            try {
                keyProvider.deletePrivateKey(pk);
            } catch (PKCS11Exception e) {
                throw new KeyStoreException (e.getMessage());
            } catch (InvalidKeyException e) {
                throw new KeyStoreException (e.getMessage());
            }
            removeAliases(keyEntries, pk.getHandle());
        }
        keyEntries.remove(alias);

        Object cert = certEntries.get(alias);
        if (cert!=null && cert instanceof PKCS11X509Certificate) {
            PKCS11X509Certificate ckcert = (PKCS11X509Certificate) cert;
            try {
                certProvider.deleteCertificate (ckcert);
            } catch (PKCS11Exception e) {
                throw new KeyStoreException (e.getMessage());
            }
            removeAliases(certEntries, ckcert.getHandle());
        }
        certEntries.remove(alias);
    }

    /*
     *  Returns the certificate associated with the given alias
     */
    public Certificate engineGetCertificate (String alias) {
        Object ret = certEntries.get(alias);
        // Decoding failures are swallowed and give null, the same result as an unknown alias.
        if (ret!=null) try {
            return new JCRYPTO_X509Certificate (toEncodedCertificate(ret));
        } catch (ASN1Exception e) {}
        catch (CoderException e) {}

        return null;
    }

    /*
     *  Returns the certificate alias that matches a given certificate
     */
    public String engineGetCertificateAlias (Certificate cert) {
        byte[] encodedcert= new byte[0];
        try {encodedcert = cert.getEncoded();}
        catch (CertificateEncodingException e) {return null;}

        // Matches on encoded bytes and returns the first hit in HashMap order. A certificate
        // loaded under both a label and an ID alias may yield either alias.
        Iterator entries = certEntries.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            if (Utils.cmpByteArrays(encodedcert,((PKCS11X509Certificate) entry.getValue()).getEncoded()))
                return (String) entry.getKey();
        }
        return null;
    }

    /*
     *  Returns the certificate under the given alias, then each issuer the store holds, up to a
     *  self-signed one; null if the alias names no certificate
     */
    public Certificate[] engineGetCertificateChain (String alias) {
        Vector chain = new Vector();
        JCRYPTO_X509Certificate cert = (JCRYPTO_X509Certificate) engineGetCertificate(alias);
        while (cert != null) {
            chain.addElement(cert);
            JCRYPTO_X509Certificate last = cert;
            cert = null;
            Iterator entries = certEntries.keySet().iterator();
            // A certificate that fails to decode, or is in the chain already, is passed over.
            while (cert == null && entries.hasNext() && !last.getIssuerDN().equals(last.getSubjectDN())) {
                JCRYPTO_X509Certificate next = (JCRYPTO_X509Certificate) engineGetCertificate((String) entries.next());
                if (next != null && next.getSubjectDN().equals(last.getIssuerDN()) && !chain.contains(next))
                    cert = next;
            }
        }
        if (chain.isEmpty()) return null;
        Certificate[] retCerts = new Certificate [chain.size()];
        chain.copyInto(retCerts);
        return retCerts;
    }

    /*
     *  Creation dates are not available; always returns null
     */
    public Date engineGetCreationDate (String alias) {return null;}

    /*
     *  Returns the key associated with the given alias;
     *  the password is not used
     */
    public Key engineGetKey (String alias, char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException  {
        return (Key) keyEntries.get(alias);
    }

    /*
     *  Returns true if the given alias names a certificate entry
     */
    public boolean engineIsCertificateEntry (String alias) {
        return certEntries.containsKey(alias);
    }

    /*
     *  Returns true if the given alias names a key entry
     */
    public boolean engineIsKeyEntry (String alias) {
        return keyEntries.containsKey(alias);
    }

    /*
     *   Loads the keys and certificates of the current PKCS#11 session;
     *   the stream and password are not used
     */
    public void engineLoad (InputStream stream, char[] password)
         throws IOException, NoSuchAlgorithmException,
                     CertificateException {

        // Cleared first so a reload does not keep entries from an earlier session.
        keyEntries.clear();
        certEntries.clear();

        // If no provider is registered under this name, the cast yields null and the next line
        // throws NullPointerException.
        JCRYPTO_PKCS11 provider = (JCRYPTO_PKCS11) Security.getProvider("JCRYPTO_PKCS11");
        pkcs11Session session = provider.getCurrentSession();
        keyProvider = session.getKeyProvider();
        certProvider = session.getCertProvider();
        String[] labels;
        byte[][] ids;
        //get key entries
        labels = keyProvider.getPrivateKeyLabels();
        ids = keyProvider.getPrivateKeyIDs();
        //get keys for labels
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            keyEntries.put(label,keyProvider.getKey(label));
        }
        //get keys for ids
        for (int i = 0; i < ids.length; i++) {
            byte[] id = ids[i];
            // ID aliases are put after label aliases, so a label equal to an ID's hex form is
            // overwritten by the key for that ID.
            keyEntries.put(Utils.toHexString(id),keyProvider.getKey(id));
        }

        //get cert entries
        labels = certProvider.getLabels();
        //get certs for labels
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            certEntries.put(label,certProvider.getCertForLabel(label));
        }
        ids = certProvider.getIDs();
        //get certs for ids
        for (int i = 0; i < ids.length; i++) {
            byte[] id = ids[i];
            certEntries.put(Utils.toHexString(id),certProvider.getCertForID(id));
        }
    }

    /*
     *  Not supported; always throws
     */
     public void engineSetCertificateEntry (String alias, Certificate cert)
     throws KeyStoreException {
        throw new KeyStoreException ("Not implemented");
    }

    /*
     *  Not supported; always throws
     */
    public void engineSetKeyEntry (String alias, Key key, char[] password,
         Certificate[] chain) throws KeyStoreException {
         throw new KeyStoreException ("Not implemented");
    }

    /*
     *  Not supported; always throws
     */
    public void engineSetKeyEntry (String alias, byte[] key,
         Certificate[] chain) throws KeyStoreException {
         throw new KeyStoreException ("Not implemented");
    }

    /*
     *  Returns the number of entries in this KeyStore
     */
    public int engineSize () {
        //set all key aliases into a common Set
        Set hackToPreventAliasDuplicationsSet = new HashSet();
        hackToPreventAliasDuplicationsSet.addAll(certEntries.keySet());
        hackToPreventAliasDuplicationsSet.addAll(keyEntries.keySet());
        return hackToPreventAliasDuplicationsSet.size();
    }

    /*
     *  Storing is not supported; does nothing
     */
    public void engineStore (OutputStream stream,
         char[] password) throws IOException, NoSuchAlgorithmException,
              CertificateException {}

    /**
     * Removes each alias whose key or certificate has this object handle.
     */
    private static void removeAliases (Map entries, long handle) {
        Iterator i = entries.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            Object o = entry.getValue();
            if (o instanceof PKCS11_RSA_PrivateKeyHolder ? ((PKCS11_RSA_PrivateKeyHolder) o).getHandle() == handle
                    : o instanceof PKCS11X509Certificate && ((PKCS11X509Certificate) o).getHandle() == handle)
                entries.remove(entry.getKey());
        }
    }

    /**
     * Throws ClassCastException for any object that is not a PKCS11X509Certificate.
     */
    private static byte[] toEncodedCertificate (Object certObj) {
        return ((PKCS11X509Certificate) certObj).getEncoded();
    }
}
