package javax.crypto.spec;

import clone.java.security.InvalidKeyException;
import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_DESCipher;
import com.elvinex.jcrypto.utils.Utils;

/**
 *  Key material specification for DES key.
 *
 *  @see     clone.java.security.spec.KeySpec
 *
 *
 */


public class DESKeySpec implements KeySpec {
    /**
     * Store key
     */
    private byte[] theKey;


    /**
     * Construct a key specification for DES key.
     * @param key The key material
     * @exception InvalidKeyException if the key material is not valid
     */

    public DESKeySpec(byte key[])
            throws InvalidKeyException
    {
        // Only the first 8 bytes are kept and any longer input is ignored; a null key throws
        // NullPointerException here.
        if (key.length < 8) {
            throw new InvalidKeyException("Key material has to be 8 bytes or longer.");
        }

        theKey = new byte[8];

        System.arraycopy(key, 0, theKey, 0, 8);
    }

    /**
     * Construct a key specification for DES key.
     * @param key The key material
     * @param offset The offset within the key material
     * @param len The number of bytes to use
     * @exception InvalidKeyException if the key material is not valid
     */

    public DESKeySpec(byte key[], int offset, int len)
            throws InvalidKeyException
    {
        byte tmp[] = new byte[len];

        // This copy runs before the length check, so an offset or len reaching past the array
        // fails with an index exception, not InvalidKeyException.
        System.arraycopy(key, offset, tmp, 0, len);

        // Both len and the bytes left after offset must be at least 8, yet only 8 are ever stored.
        if (len < 8 || key.length - offset < 8) {
            throw new InvalidKeyException("Key material has to be 8 bytes or longer.");
        }

        theKey = new byte[8];

        System.arraycopy(key, offset, theKey, 0, 8);
    }

    /**
     * Get key material in the form of a byte array.
     * @return the key material
     */

    public byte[] getKey() {
        // A fresh copy is returned each time, so callers cannot alter the stored key.
        byte[] temp = new byte[8];

        System.arraycopy(this.theKey, 0, temp, 0, 8);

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
        byte adjusted[] = new byte[8];
        byte original[] = new byte[8];

        if (key.length - offset < 8) {
            throw new InvalidKeyException("Key material has to be 8 bytes or longer.");
        }

        System.arraycopy(key, offset, adjusted, 0, 8);
        // adjusted gets its parity set while original stays as given; the key counts as adjusted
        // only when Utils.setParity leaves adjusted unchanged.
        System.arraycopy(key, offset, original, 0, 8);

        Utils.setParity(adjusted);

        return (Utils.cmpByteArrays(adjusted, original));
    }

    /**
     * Check if a key material represents a known weak key.
     * The key is considered weak if any two of its 16 round subkeys are equal.
     * @param key The key material
     * @param offset The offset within the key material
     * @return true if the key is weak
     * @exception InvalidKeyException if the key material is not valid
     */

    public static boolean isWeak(byte key[], int offset)
            throws InvalidKeyException {
        byte theKey[] = new byte[8];

        if (key.length - offset < 8) {
            throw new InvalidKeyException("Key material has to be 8 bytes or longer.");
        }

        System.arraycopy(key, offset, theKey, 0, 8);

        // The schedule holds 16 rounds of 8 ints each, 16 * 8 = 128.
        int ks[] = new int[128];
        int sk[][] = new int[16][8];

        JCRYPTO_DESCipher.schedule(ks, theKey, true);

        for (int i = 0; i < 16; ++i) {
            // Round i starts at ks[i * 8], so round 3 occupies ks[24..31].
            System.arraycopy(ks, i << 3, sk[i], 0, 8);
        }

        // Every pair of rounds is compared, 120 pairs in all, and the first match returns true.
        for (int i = 0; i < 15; ++i) {
            for (int j = i + 1; j < 16; ++j) {
                if (Utils.cmpIntArrays(sk[i], sk[j])) return (true);
            }
        }

        return (false);
    }
}
