package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.utils.JCRYPTOException;
import com.elvinex.jcrypto.utils.OIDs;

import java.math.BigInteger;

/**
 * The base of the discrete logarithm keys (DSA, DH, X9.42 DH): a value, y or x, with the
 * parameters of its group. A public key is encoded as an X.509 SubjectPublicKeyInfo, a private
 * key as a PKCS#8 PrivateKeyInfo.
 */
abstract class DLKeyHolder implements java.io.Serializable {

    protected BigInteger value;
    protected AlgorithmParameterSpec params;
    private String algorithm;

    DLKeyHolder(String algorithm, BigInteger value, AlgorithmParameterSpec params) {
        this.algorithm = algorithm;
        this.value = value;
        this.params = params;
    }

    /**
     * Reads a key of this algorithm from its encoding.
     * @exception GeneralSecurityException if the bytes are not such a key.
     */
    DLKeyHolder(String algorithm, byte[] encoded) throws GeneralSecurityException {
        this.algorithm = algorithm;
        if (this instanceof PublicKey) {
            ASN1Sequence spki = (ASN1Sequence) DERCoder.decode(encoded);
            AlgorithmIdentifier algId = new AlgorithmIdentifier(spki.getComponent(0));
            if (!algorithm.equals(OIDs.getStringFromOID(algId.getAlgorithm())))
                throw new JCRYPTOException("DLKeyHolder::DLKeyHolder - not an X.509 " + algorithm + " public key.");
            if (algId.getParameters() instanceof ASN1Sequence)
                params = codec().fromASN1((ASN1Sequence) algId.getParameters());
            value = ((ASN1Integer) DERCoder.decode(((ASN1BitString) spki.getComponent(1)).getValue())).getValue().toBigInteger();
        } else {
            PrivateKey key = PKCS_8.decodePrivateKeyInfo(DERCoder.decode(encoded));
            if (!(key instanceof DLKeyHolder) || !algorithm.equals(key.getAlgorithm()))
                throw new JCRYPTOException("DLKeyHolder::DLKeyHolder - not a PKCS#8 " + algorithm + " private key.");
            value = ((DLKeyHolder) key).value;
            params = ((DLKeyHolder) key).params;
        }
    }

    /**
     * @return the encoder of this algorithm's parameters.
     */
    private JCRYPTO_DERParameters codec() {
        if (algorithm.equals("DSA"))
            return new JCRYPTO_DSAParameters();
        return algorithm.equals("DH") ? new JCRYPTO_DHParameters() : new JCRYPTO_X942DHParameters();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return (this instanceof PublicKey) ? "X.509" : "PKCS#8";
    }

    /**
     * @return the DER encoding of the key, or null if it cannot be encoded.
     */
    public byte[] getEncoded() {
        try {
            if (!(this instanceof PublicKey))
                return DERCoder.encode(PKCS_8.encodePrivateKeyInfo((PrivateKey) this));
            ASN1Sequence spki = new ASN1Sequence();
            ASN1ObjectIdentifier oid = algorithm.equals("DSA") ? OIDs.dsa
                : algorithm.equals("DH") ? OIDs.dhKeyAgreement : OIDs.dhPublicNumber;
            spki.addComponent(new AlgorithmIdentifier(oid, params == null ? null : codec().toASN1(params)));
            spki.addComponent(new ASN1BitString(DERCoder.encode(new ASN1Integer(value)), 0));
            return DERCoder.encode(spki);
        } catch (Exception e) {
            return null;
        }
    }
}
