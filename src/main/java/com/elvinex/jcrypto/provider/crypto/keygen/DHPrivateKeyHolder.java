package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;

import com.elvinex.jcrypto.mpa.mpa_num;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * A DH private key held in software.
 */
public class DHPrivateKeyHolder extends DLKeyHolder implements DHPrivateKey {

    public DHPrivateKeyHolder(mpa_num x, DHParameterSpec params) {
        this(mpa_num.convertToBigInteger(x), params);
    }

    public DHPrivateKeyHolder(BigInteger x, DHParameterSpec params) {
        super("DH", x, params);
    }

    /**
     * @param encoded the key as a DER PKCS#8 PrivateKeyInfo.
     * @exception GeneralSecurityException if the bytes are not such a key.
     */
    public DHPrivateKeyHolder(byte[] encoded) throws GeneralSecurityException {
        super("DH", encoded);
    }

    public BigInteger getX() {
        return value;
    }

    public DHParameterSpec getParams() {
        return (DHParameterSpec) params;
    }
}
