package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;

import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.provider.interfaces.X942DHPublicKey;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;

import java.math.BigInteger;

/**
 * An X9.42 DH public key held in software.
 */
public class X942DHPublicKeyHolder extends DLKeyHolder implements X942DHPublicKey {

    public X942DHPublicKeyHolder(mpa_num y, X942DHParameterSpec params) {
        this(mpa_num.convertToBigInteger(y), params);
    }

    public X942DHPublicKeyHolder(BigInteger y, X942DHParameterSpec params) {
        super("X942DH", y, params);
    }

    /**
     * @param encoded the key as a DER X.509 SubjectPublicKeyInfo.
     * @exception GeneralSecurityException if the bytes are not such a key.
     */
    public X942DHPublicKeyHolder(byte[] encoded) throws GeneralSecurityException {
        super("X942DH", encoded);
    }

    public BigInteger getY() {
        return value;
    }

    public X942DHParameterSpec getParams() {
        return (X942DHParameterSpec) params;
    }

    public X942DHParameterSpec getX942Params() {
        return (X942DHParameterSpec) params;
    }
}
