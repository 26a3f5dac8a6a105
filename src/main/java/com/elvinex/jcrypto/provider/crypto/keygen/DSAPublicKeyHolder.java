package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;
import clone.java.security.interfaces.DSAParams;
import clone.java.security.interfaces.DSAPublicKey;
import clone.java.security.spec.DSAParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;

import java.math.BigInteger;

/**
 * A DSA public key held in software.
 */
public class DSAPublicKeyHolder extends DLKeyHolder implements DSAPublicKey {

    public DSAPublicKeyHolder(mpa_num y, DSAParameterSpec params) {
        this(mpa_num.convertToBigInteger(y), params);
    }

    public DSAPublicKeyHolder(BigInteger y, DSAParameterSpec params) {
        super("DSA", y, params);
    }

    /**
     * @param encoded the key as a DER X.509 SubjectPublicKeyInfo.
     * @exception GeneralSecurityException if the bytes are not such a key.
     */
    public DSAPublicKeyHolder(byte[] encoded) throws GeneralSecurityException {
        super("DSA", encoded);
    }

    public BigInteger getY() {
        return value;
    }

    /**
     * @return the DSA parameters, or null when the key carries none.
     */
    public DSAParams getParams() {
        return (DSAParams) params;
    }
}
