/*
 * Generates single DES keys. It draws 8 random bytes, builds their schedule with
 * JCRYPTO_DESCipher.schedule and retries until the 16 round keys are pairwise distinct. It then
 * sets the parity bits and returns the bytes as a DES SecretKeySpec. Only keysize 56 is accepted.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.provider.JCEAuthenticator;
import com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_DESCipher;
import com.elvinex.jcrypto.utils.Utils;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class JCRYPTO_DESKeyGenerator extends JCRYPTOKeyGenerator {
    private static final int    DES_KEY_SIZE = 8;

    public JCRYPTO_DESKeyGenerator() {
        super("DES");
        JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(getClass());
        this.strength = DES_KEY_SIZE;
    }

    protected SecretKey engineGenerateKey() {
        byte[]        key;
        int[]         desKeySchedule = new int[128];
        int[][]       desKeyScheduleBlocks = new int[16][8];
        int           i;
        int           j;

        // retry until the key schedule contains no two identical round keys
        b : for(;;) {
            // A new key array is drawn on each attempt; the schedule arrays are reused and fully
            // overwritten.
            key = new byte[DES_KEY_SIZE];
            this.rand.nextBytes(key);
            JCRYPTO_DESCipher.schedule(desKeySchedule, key, true);
            for(i=0; i<16; i++) {
                // Round key i occupies ints i*8 to i*8+7, so round 15 covers ints 120 to 127.
                System.arraycopy(desKeySchedule, i << 3, desKeyScheduleBlocks[i], 0, 8);
            }

            // All 120 pairs are compared, and one match restarts the outer loop with new bytes.
            for(i=0; i<15; i++) {
                for(j=i+1; j<16; j++)
                    if(Utils.cmpIntArrays(desKeyScheduleBlocks[i], desKeyScheduleBlocks[j]))
                        continue b;
            }

            break b;
        }

        // Parity is applied only to the accepted key, after the schedule check.
        Utils.setParity(key);

        return new SecretKeySpec(key, "DES");
    }

    protected void engineInit(int keysize, SecureRandom rand) {
        // limit keysize
        if(keysize != 56) {
            throw new InvalidParameterException("keysize must be equal to 56");
        }

        if (rand != null) {
            this.rand = rand;
        }
    }

    protected void engineInit(SecureRandom rand) {
        if (rand != null) {
            this.rand = rand;
        }

        this.strength = DES_KEY_SIZE;
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom rand) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("JCRYPTO_DESKeyGenerator::engineInit(AlgorithmParameterSpec , "
                            + "SecureRandom) - this method is not supported in this class.");
    }
}
