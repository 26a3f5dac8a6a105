package com.elvinex.jpkiplus.x509;

import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateException;

import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.utils.ByteArray;

/**
 * An object that carries one or more signatures over data of its own. Where the object can
 * carry several, the signer's certificate selects one; objects with a single signature ignore it.
 */
public interface Signable {

    /**
     * Puts into <code>chunk</code> the bytes the signer signs.
     *
     * @return true if the bytes were set.
     */
    public boolean getChunkToDigestForSigning(ByteArray chunk, Certificate signer) throws CertificateException;

    /**
     * @return the number of signatures the object carries.
     */
    public int getNumberOfSignatures();

    /**
     * @return the signature, or null when there is none.
     */
    public byte[] getSignature();

    /**
     * @return the signature of the signer, or null when there is none.
     */
    public byte[] getSignature(Certificate signer);

    public AlgorithmIdentifier getSignatureAlgorithm();

    /**
     * @return the signature algorithm of the signer.
     */
    public AlgorithmIdentifier getSignatureAlgorithm(Certificate signer);

    /**
     * @return the bytes to be signed.
     */
    public byte[] getTBSData() throws CertificateException;

    /**
     * @return the bytes the signer signs.
     */
    public byte[] getTBSData(Certificate signer) throws CertificateException;

    /**
     * @return true if the object carries a signature.
     */
    public boolean isSigned();

    public void setSignature(byte[] signature);

    /**
     * Sets the signature of the signer.
     */
    public void setSignature(byte[] signature, Certificate signer);

    /**
     * Sets the signature algorithm of the signer.
     */
    public void setSignatureAlgorithm(AlgorithmIdentifier algorithm, Certificate signer);
}
