package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;

import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.provider.interfaces.X942DHPrivateKey;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;

import java.math.BigInteger;

/**
 * An X9.42 DH private key held in software.
 */
public class X942DHPrivateKeyHolder extends DLKeyHolder implements X942DHPrivateKey {

    public X942DHPrivateKeyHolder(mpa_num x, X942DHParameterSpec params) {
        this(mpa_num.convertToBigInteger(x), params);
    }

    public X942DHPrivateKeyHolder(BigInteger x, X942DHParameterSpec params) {
        super("X942DH", x, params);
    }

    /**
     * @param encoded the key as a DER PKCS#8 PrivateKeyInfo.
     * @exception GeneralSecurityException if the bytes are not such a key.
     */
    public X942DHPrivateKeyHolder(byte[] encoded) throws GeneralSecurityException {
        super("X942DH", encoded);
    }

    public BigInteger getX() {
        return value;
    }

    public X942DHParameterSpec getParams() {
        return (X942DHParameterSpec) params;
    }

    public X942DHParameterSpec getX942Params() {
        return (X942DHParameterSpec) params;
    }
}
