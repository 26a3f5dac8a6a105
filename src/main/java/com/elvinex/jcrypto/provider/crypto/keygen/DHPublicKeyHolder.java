package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;

import com.elvinex.jcrypto.mpa.mpa_num;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * A DH public key held in software.
 */
public class DHPublicKeyHolder extends DLKeyHolder implements DHPublicKey {

    public DHPublicKeyHolder(mpa_num y, DHParameterSpec params) {
        this(mpa_num.convertToBigInteger(y), params);
    }

    public DHPublicKeyHolder(BigInteger y, DHParameterSpec params) {
        super("DH", y, params);
    }

    /**
     * @param encoded the key as a DER X.509 SubjectPublicKeyInfo.
     * @exception GeneralSecurityException if the bytes are not such a key.
     */
    public DHPublicKeyHolder(byte[] encoded) throws GeneralSecurityException {
        super("DH", encoded);
    }

    public BigInteger getY() {
        return value;
    }

    public DHParameterSpec getParams() {
        return (DHParameterSpec) params;
    }
}
