package javax.crypto;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Security;

/**
 * Computes a message authentication code (e.g. "HmacSHA1") under a secret key.
 **/
public class Mac {

    private MacSpi spi;
    private boolean initialized;

    protected Mac(MacSpi spi) {
        this.spi = spi;
    }

    /**
     * Returns a Mac for the algorithm from the first provider that has one.
     **/
    public static Mac getInstance(String algorithm) throws NoSuchAlgorithmException {
        try {
            return new Mac((MacSpi) Security.getImpl(algorithm, "Mac", null)[0]);
        } catch (NoSuchProviderException e) {
            throw new NoSuchAlgorithmException(e.getMessage());
        }
    }

    /**
     * Sets the key and starts a new computation.
     **/
    public final void init(Key key) throws InvalidKeyException {
        spi.engineInit(key);
        initialized = true;
    }

    /**
     * @exception IllegalStateException if the Mac has no key yet
     **/
    public final void update(byte[] input) throws IllegalStateException {
        if (!initialized) {throw new IllegalStateException("Mac::update(byte[]) - Mac not initialized.");}
        spi.engineUpdate(input, 0, input.length);
    }

    /**
     * Returns the MAC of the data given since init or the last doFinal; the Mac stays ready for
     * new data under the same key.
     * @exception IllegalStateException if the Mac has no key yet
     **/
    public final byte[] doFinal() throws IllegalStateException {
        if (!initialized) {throw new IllegalStateException("Mac::doFinal() - Mac not initialized.");}
        return spi.engineDoFinal();
    }
}
