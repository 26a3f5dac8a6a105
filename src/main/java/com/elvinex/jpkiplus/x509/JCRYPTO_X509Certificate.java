package com.elvinex.jpkiplus.x509;

import clone.java.security.InvalidKeyException;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Principal;
import clone.java.security.PublicKey;
import clone.java.security.Signature;
import clone.java.security.SignatureException;
import clone.java.security.cert.CertificateException;
import clone.java.security.cert.X509Certificate;
import clone.java.util.HashSet;
import clone.java.util.Set;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1ContextSpecific;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Time;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.x509.extensions.AuthorityKeyIdentifier;
import com.elvinex.jpkiplus.x509.extensions.Extension;
import com.elvinex.jpkiplus.x509.extensions.KeyUsage;
import com.elvinex.jpkiplus.x509.extensions.SubjectKeyIdentifier;
import com.elvinex.jpkiplus.x509.utils.IssuerAndSerialNumber;
import com.elvinex.jpkiplus.x509.utils.SubjectPublicKeyInfo;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

/**
 * An X.509 certificate read from its DER encoding (RFC 5280 4.1):
 * Certificate ::= SEQUENCE { tbsCertificate TBSCertificate, signatureAlgorithm
 * AlgorithmIdentifier, signatureValue BIT STRING }, where TBSCertificate ::= SEQUENCE {
 * version [0] EXPLICIT INTEGER DEFAULT v1, serialNumber INTEGER, signature AlgorithmIdentifier,
 * issuer Name, validity SEQUENCE { notBefore Time, notAfter Time }, subject Name,
 * subjectPublicKeyInfo SubjectPublicKeyInfo, issuerUniqueID [1] IMPLICIT BIT STRING OPTIONAL,
 * subjectUniqueID [2] IMPLICIT BIT STRING OPTIONAL, extensions [3] EXPLICIT Extensions OPTIONAL }.
 * The encoding is kept as given.
 */
public class JCRYPTO_X509Certificate extends X509Certificate {

    private byte[] encoded;
    private byte[] tbsCertificate;
    private int version;
    private BigInteger serialNumber;
    private Name issuer;
    private Name subject;
    private Date notBefore;
    private Date notAfter;
    private SubjectPublicKeyInfo subjectPublicKeyInfo;
    private boolean[] issuerUniqueID;
    private boolean[] subjectUniqueID;
    private JCRYPTO_X509Extensions extensions;
    private AlgorithmIdentifier signatureAlgorithm;
    private byte[] signature;

    /**
     * Reads a certificate from its DER encoding.
     *
     * @exception ASN1Exception if the encoding is not that of a certificate.
     * @exception CoderException if the encoding is not DER.
     */
    public JCRYPTO_X509Certificate(byte[] der) throws ASN1Exception, CoderException {
        ASN1Object cert = DERCoder.decode(der);
        if (!(cert instanceof ASN1Sequence) || ((ASN1Sequence) cert).getNumberOfComponents() != 3
            || !(cert.getComponent(0) instanceof ASN1Sequence) || !(cert.getComponent(2) instanceof ASN1BitString)) {
            throw new ASN1Exception("JCRYPTO_X509Certificate::JCRYPTO_X509Certificate - the data is not a certificate.");
        }
        ASN1Sequence tbs = (ASN1Sequence) cert.getComponent(0);
        int n = tbs.getNumberOfComponents();
        int i = 0;
        version = 1;
        if (n > 0 && tbs.getComponent(0) instanceof ASN1ContextSpecific && tbs.getComponent(0).taggedValue() == 0) {
            version = ((ASN1Integer) ((ASN1ContextSpecific) tbs.getComponent(i++)).getValue()).getIntValue() + 1;
        }
        if (n < i + 6 || !(tbs.getComponent(i) instanceof ASN1Integer) || !(tbs.getComponent(i + 3) instanceof ASN1Sequence)) {
            throw new ASN1Exception("JCRYPTO_X509Certificate::JCRYPTO_X509Certificate - the TBSCertificate is malformed.");
        }
        serialNumber = ((ASN1Integer) tbs.getComponent(i++)).getValue().toBigInteger();
        // The signature algorithm inside; the one outside is read below.
        new AlgorithmIdentifier(tbs.getComponent(i++));
        issuer = new Name(tbs.getComponent(i++));
        ASN1Object validity = tbs.getComponent(i++);
        notBefore = time(validity.getComponent(0));
        notAfter = time(validity.getComponent(1));
        subject = new Name(tbs.getComponent(i++));
        subjectPublicKeyInfo = new SubjectPublicKeyInfo(tbs.getComponent(i++));
        for (; i < n; i++) {
            ASN1Object o = tbs.getComponent(i);
            if (!(o instanceof ASN1ContextSpecific)) {
                throw new ASN1Exception("JCRYPTO_X509Certificate::JCRYPTO_X509Certificate - TBSCertificate component " + i + " is not tagged.");
            }
            if (o.taggedValue() == 3) {
                extensions = new JCRYPTO_X509Extensions();
                extensions.fromASN1Object(o);
            } else if (o.taggedValue() == 1) {
                issuerUniqueID = bits(DERCoder.decodeImplicit(o, ASN1.BIT_STRING));
            } else if (o.taggedValue() == 2) {
                subjectUniqueID = bits(DERCoder.decodeImplicit(o, ASN1.BIT_STRING));
            } else {
                throw new ASN1Exception("JCRYPTO_X509Certificate::JCRYPTO_X509Certificate - TBSCertificate has the unknown tag [" + o.taggedValue() + "].");
            }
        }
        signatureAlgorithm = new AlgorithmIdentifier(cert.getComponent(1));
        signature = ((ASN1BitString) cert.getComponent(2)).getValue();
        tbsCertificate = DERCoder.getComponent(der, 0);
        encoded = der.clone();
    }

    private static Date time(ASN1Object time) throws ASN1Exception {
        if (!(time instanceof ASN1Time)) {
            throw new ASN1Exception("JCRYPTO_X509Certificate::time - the validity holds something else than a time.");
        }
        return ((ASN1Time) time).getTimeValue();
    }

    private static boolean[] bits(ASN1Object bitString) {
        ASN1BitString b = (ASN1BitString) bitString;
        byte[] v = b.getValue();
        boolean[] bits = new boolean[v.length * 8 - b.getUnusedBits()];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = (v[i / 8] & (0x80 >> (i % 8))) != 0;
        }
        return bits;
    }

    /**
     * @return the certificate itself if it is a JCRYPTO_X509Certificate, otherwise one read from
     * its encoding.
     */
    public static JCRYPTO_X509Certificate cast(X509Certificate cert) throws CertificateException {
        if (cert instanceof JCRYPTO_X509Certificate) {
            return (JCRYPTO_X509Certificate) cert;
        }
        try {
            return new JCRYPTO_X509Certificate(cert.getEncoded());
        } catch (ASN1Exception e) {
            throw new CertificateException("JCRYPTO_X509Certificate::cast - " + e.getMessage());
        } catch (CoderException e) {
            throw new CertificateException("JCRYPTO_X509Certificate::cast - " + e.getMessage());
        }
    }

    /**
     * @return the DER encoding of the certificate.
     */
    public byte[] toDER() {
        return encoded.clone();
    }

    public byte[] getEncoded() {
        return toDER();
    }

    public byte[] getTBSCertificate() {
        return tbsCertificate.clone();
    }

    /**
     * @return the version: 1, 2 or 3.
     */
    public int getVersion() {
        return version;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    /**
     * @return the issuer, a Name.
     */
    public Principal getIssuerDN() {
        return issuer;
    }

    /**
     * @return the subject, a Name.
     */
    public Principal getSubjectDN() {
        return subject;
    }

    /**
     * @return the issuer and the serial number of the certificate.
     */
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return new IssuerAndSerialNumber(issuer, new ASN1Integer(serialNumber).getValue());
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * @return the subject's public key; null for a key type that is not read (EC).
     */
    public PublicKey getPublicKey() {
        return subjectPublicKeyInfo.getSubjectPublicKey();
    }

    public byte[] getSignature() {
        return signature.clone();
    }

    /**
     * @return the name of the signature algorithm, e.g. "SHA1withRSA", or "unknown[" with the OID
     * and "]".
     */
    public String getSigAlgName() {
        String name = OIDs.getStringFromOID(signatureAlgorithm.getAlgorithm());
        return name != null ? name : "unknown[" + signatureAlgorithm.getAlgorithm() + "]";
    }

    public String getSigAlgOID() {
        return signatureAlgorithm.getAlgorithm().toString();
    }

    /**
     * @return the DER encoding of the signature algorithm parameters, or null when there are none.
     */
    public byte[] getSigAlgParams() {
        try {
            return signatureAlgorithm.getParameters() == null ? null : DERCoder.encode(signatureAlgorithm.getParameters());
        } catch (CoderException e) {
            return null;
        }
    }

    public boolean[] getIssuerUniqueID() {
        return issuerUniqueID == null ? null : issuerUniqueID.clone();
    }

    public boolean[] getSubjectUniqueID() {
        return subjectUniqueID == null ? null : subjectUniqueID.clone();
    }

    /**
     * @return the 9 bits of the keyUsage extension, digitalSignature first, or null when the
     * certificate has none.
     */
    public boolean[] getKeyUsage() {
        KeyUsage keyUsage = (KeyUsage) getExtension(OIDs.keyUsage);
        return keyUsage == null ? null : keyUsage.getKeyUsage();
    }

    /**
     * @return the extension with the OID, as its own class for the supported types (see
     * JCRYPTO_X509Extensions), or null when the certificate has none.
     */
    public Extension getExtension(ASN1ObjectIdentifier oid) {
        return extensions == null ? null : extensions.getExtension(oid);
    }

    /**
     * @return the authorityKeyIdentifier extension, or null when the certificate has none.
     */
    public AuthorityKeyIdentifier getAuthorityKeyIdentifier() {
        return (AuthorityKeyIdentifier) getExtension(OIDs.authorityKeyIdentifier);
    }

    /**
     * @return the subjectKeyIdentifier extension, or null when the certificate has none.
     */
    public SubjectKeyIdentifier getSubjectKeyIdentifier() {
        return (SubjectKeyIdentifier) getExtension(OIDs.subjectKeyIdentifier);
    }

    public Set getCriticalExtensionOIDs() {
        return oids(true);
    }

    public Set getNonCriticalExtensionOIDs() {
        return oids(false);
    }

    /**
     * @return the OIDs, or null when the certificate has no extensions.
     */
    private Set oids(boolean critical) {
        if (extensions == null) {
            return null;
        }
        Vector v = critical ? extensions.getCriticalExtensionOIDs() : extensions.getNonCriticalExtensionOIDs();
        Set set = new HashSet();
        for (int i = 0; i < v.size(); i++) {
            set.add(v.elementAt(i));
        }
        return set;
    }

    /**
     * @return the DER encoding of the extnValue OCTET STRING of the extension, or null when the
     * certificate has none.
     */
    public byte[] getExtensionValue(String oid) {
        try {
            return extensions == null ? null : extensions.getExtensionValue(oid);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasUnsupportedCriticalExtension() {
        return extensions != null && extensions.hasUnsupportedCriticalExtension();
    }

    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
        InvalidKeyException, NoSuchProviderException, SignatureException {
        verify(key, null);
    }

    /**
     * Checks that the key's private half signed the certificate.
     *
     * @param sigProvider the provider of the signature algorithm, or null for any.
     *
     * @exception SignatureException if the signature does not match.
     */
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
        InvalidKeyException, NoSuchProviderException, SignatureException {
        String name = OIDs.getStringFromOID(signatureAlgorithm.getAlgorithm());
        if (name == null) {
            throw new NoSuchAlgorithmException("JCRYPTO_X509Certificate::verify - the signature algorithm " + signatureAlgorithm.getAlgorithm() + " is unknown.");
        }
        Signature s = sigProvider == null ? Signature.getInstance(name) : Signature.getInstance(name, sigProvider);
        s.initVerify(key);
        s.update(tbsCertificate);
        if (!s.verify(signature)) {
            throw new SignatureException("JCRYPTO_X509Certificate::verify - the signature does not match.");
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("X.509 certificate, version ").append(version).append('\n');
        sb.append(" Serial number: ").append(serialNumber).append('\n');
        sb.append(" Signature algorithm: ").append(getSigAlgName()).append('\n');
        sb.append(" Issuer: ").append(issuer).append('\n');
        sb.append(" Valid from ").append(notBefore).append(" to ").append(notAfter).append('\n');
        sb.append(" Subject: ").append(subject).append('\n');
        sb.append(" Subject public key: ").append(subjectPublicKeyInfo).append('\n');
        if (extensions != null) {
            sb.append(' ').append(extensions);
        }
        return sb.toString();
    }
}
