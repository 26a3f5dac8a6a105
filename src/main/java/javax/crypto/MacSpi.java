package javax.crypto;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;

/**
 * Engine contract behind Mac.
 */
public abstract class MacSpi {

    /**
     * Sets the key and starts a new computation.
     */
    protected abstract void engineInit(Key key) throws InvalidKeyException;

    protected abstract void engineUpdate(byte[] input, int offset, int len);

    /**
     * Returns the MAC of the data given since init or the last doFinal, and starts a new
     * computation under the same key.
     */
    protected abstract byte[] engineDoFinal();
}
