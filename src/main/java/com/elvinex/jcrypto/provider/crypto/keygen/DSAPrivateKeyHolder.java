package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;
import clone.java.security.interfaces.DSAParams;
import clone.java.security.interfaces.DSAPrivateKey;
import clone.java.security.spec.DSAParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;

import java.math.BigInteger;

/**
 * A DSA private key held in software.
 */
public class DSAPrivateKeyHolder extends DLKeyHolder implements DSAPrivateKey {

    public DSAPrivateKeyHolder(mpa_num x, DSAParameterSpec params) {
        this(mpa_num.convertToBigInteger(x), params);
    }

    public DSAPrivateKeyHolder(BigInteger x, DSAParameterSpec params) {
        super("DSA", x, params);
    }

    /**
     * @param encoded the key as a DER PKCS#8 PrivateKeyInfo.
     * @exception GeneralSecurityException if the bytes are not such a key.
     */
    public DSAPrivateKeyHolder(byte[] encoded) throws GeneralSecurityException {
        super("DSA", encoded);
    }

    public BigInteger getX() {
        return value;
    }

    /**
     * @return the DSA parameters, or null when the key carries none.
     */
    public DSAParams getParams() {
        return (DSAParams) params;
    }
}
