package javax.crypto.spec;

import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * The initialization vector of a cipher in a feedback mode such as CBC.
 */
public class IvParameterSpec implements AlgorithmParameterSpec {

    private byte[] iv;

    /**
     * @param iv the initialization vector; it is copied
     */
    public IvParameterSpec(byte[] iv) {
        this.iv = iv.clone();
    }

    /**
     * Returns a copy of the initialization vector.
     */
    public byte[] getIV() {
        return iv.clone();
    }
}
