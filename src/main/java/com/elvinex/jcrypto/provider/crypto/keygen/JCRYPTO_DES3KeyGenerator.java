/*
 * Generates triple-DES keys as three random 8-byte DES keys. Each key is kept only if its schedule
 * from JCRYPTO_DES3Cipher.schedule holds 16 pairwise distinct round keys. The accepted keys get
 * their parity bits set and are joined into one 24-byte DESede key. Size 168 is the only size
 * accepted.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.provider.JCEAuthenticator;
import com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_DES3Cipher;
import com.elvinex.jcrypto.utils.Utils;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class JCRYPTO_DES3KeyGenerator extends JCRYPTOKeyGenerator {
    private static final int    DES3_KEY_SIZE    = 24;

    public JCRYPTO_DES3KeyGenerator() {
        super("DESede");
        JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(getClass());
        this.strength = DES3_KEY_SIZE;
    }

    protected SecretKey engineGenerateKey() {
        // The work arrays are reused across retries; each attempt overwrites all three keys and
        // all three schedules.
        byte[][]    key                     = new byte[3][8];
        byte[]      desKey;
        int[][]     desKeySchedules         = new int[3][128];
        int[][][]   desKeySchedulesBlocks   = new int[3][16][8];
        int         i;
        int         j;
        int         k;

        // retry until no key schedule contains two identical round keys
        b : for(;;) {
            // A rejection redraws all three keys, not just the one whose schedule failed.
            for(i=0; i<3; i++) {
                this.rand.nextBytes(key[i]);
                JCRYPTO_DES3Cipher.schedule(desKeySchedules[i], key[i], true);
            }

            for(i=0; i<3; i++) {
                for(j=0; j<16; j++) {
                    // Round key j is ints j*8 to j*8+7 of the 128-int schedule, so round 3 starts
                    // at int 24.
                    System.arraycopy(desKeySchedules[i], j << 3, desKeySchedulesBlocks[i][j], 0, 8);
                }
            }

            for(i=0; i<3; i++) {
                // Each schedule is checked on its own, across its 120 pairs of round keys
                // (15+14+…+1).
                for(j=0; j<15; j++) {
                    for(k=j +1; k<16; k++) {
                        if(Utils.cmpIntArrays(desKeySchedulesBlocks[i][j], desKeySchedulesBlocks[i][k])) {
                            continue b;
                        }
                    }
                }
            }

            break b;
        }

        desKey = new byte[DES3_KEY_SIZE];
        for(i=0; i<3; i++) {
            // Parity is set after the check, on the bytes that go into the key. Key i lands at
            // bytes i*8 to i*8+7, so key[2] fills bytes 16 to 23.
            Utils.setParity(key[i]);
            System.arraycopy(key[i], 0, desKey, i << 3, 8);
        }

        return new SecretKeySpec(desKey, "DESede");
    }

    protected void engineInit(int keysize, SecureRandom rand) {
        // 168 counts effective key bits: 192 bits less the 24 parity bits. strength is left alone
        // because engineGenerateKey always builds 24 bytes.
        if(keysize != 168) {
            throw new InvalidParameterException("Wrong keysize: Generates only 168 bit keys");
        }

        if (rand != null) {
            this.rand = rand;
        }
    }

    protected void engineInit(SecureRandom rand) {
        if (rand != null) {
            this.rand = rand;
        }

        this.strength = DES3_KEY_SIZE;
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom rand) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException(
                            "JCRYPTO_DES3KeyGenerator::engineInit(AlgorithmParameterSpec , "
                              + "SecureRandom) - this method is not supported in this class.");
    }
}
