package javax.crypto.spec;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.utils.Utils;

/**
 *  Key material specification for Triple DES key.
 *
 *  @see     clone.java.security.spec.KeySpec
 *
 *
 */


public class DESedeKeySpec implements KeySpec {
    /**
     * Store key
     */
    private byte[] theKey;


    /**
     * Construct a key specification for Triple DES key.
     * @param key The key material
     * @exception InvalidKeyException if the key material is not valid
     */

    public DESedeKeySpec(byte key[])
            throws InvalidKeyException
    {
        // Only the first 24 bytes are kept and any longer input is ignored; a null key throws
        // NullPointerException here.
        if (key.length < 24) {
            throw new InvalidKeyException("Key material has to be 24 bytes or longer.");
        }

        theKey = new byte[24];

        System.arraycopy(key, 0, theKey, 0, 24);
    }

    /**
     * Construct a key specification for Triple DES key.
     * @param key The key material
     * @param offset The offset within the key material
     * @param len The number of bytes to use
     * @exception InvalidKeyException if the key material is not valid
     */

    public DESedeKeySpec(byte key[], int offset, int len)
            throws InvalidKeyException
    {
        byte tmp[] = new byte[len];

        // This copy runs before the length check, so an offset or len reaching past the array
        // fails with an index exception, not InvalidKeyException.
        System.arraycopy(key, offset, tmp, 0, len);

        // Both len and the bytes left after offset must be at least 24, yet only 24 are stored.
        if (len < 24 || key.length - offset < 24) {
            throw new InvalidKeyException("Key material has to be 24 bytes or longer.");
        }

        theKey = new byte[24];

        System.arraycopy(key, offset, theKey, 0, 24);
    }

    /**
     * Get key material in the form of a byte array.
     * @return the key material
     */

    public byte[] getKey() {
        // A fresh copy is returned, so callers cannot alter the stored key.
        byte[] temp = new byte[24];

        System.arraycopy(this.theKey, 0, temp, 0, 24);

        return (temp);
    }

    /**
     * Check if parity correction has been performed on the key material.
     * @param key The key material
     * @param offset The offset within the key material
     * @return true if parity is ok
     * @exception InvalidKeyException if the key material is not valid
     */

    public static boolean isParityAdjusted(byte key[], int offset)
            throws InvalidKeyException
    {
        byte adjusted[] = new byte[24];
        byte original[] = new byte[24];

        if (key.length - offset < 24) {
            throw new InvalidKeyException("Key material has to be 24 bytes or longer.");
        }

        System.arraycopy(key, offset, adjusted, 0, 24);
        // adjusted gets its parity set over all 24 bytes while original stays as given; equal
        // arrays mean the key was already adjusted.
        System.arraycopy(key, offset, original, 0, 24);

        Utils.setParity(adjusted);

        return (Utils.cmpByteArrays(adjusted, original));
    }
}
