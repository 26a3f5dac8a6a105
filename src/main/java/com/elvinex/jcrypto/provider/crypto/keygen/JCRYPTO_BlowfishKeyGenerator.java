/*
 * Generates random Blowfish keys through the base generator. The default length is 16 bytes, and
 * callers may choose lengths from 32 to 448 bits.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidParameterException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.provider.JCEAuthenticator;

public class JCRYPTO_BlowfishKeyGenerator extends JCRYPTOKeyGenerator {
    private static final int    Blowfish_KEY_SIZE    = 16;

    public JCRYPTO_BlowfishKeyGenerator() {
        super("Blowfish");
        JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(getClass());
        this.strength = Blowfish_KEY_SIZE;
    }

    protected void engineInit(int keysize, SecureRandom rand) {
        // A null rand keeps the generator already set, which starts as prng.DefaultRandom.
        if (rand != null) {
            this.rand = rand;
        }

        // limit keysize
        if((keysize%8 == 0)&&(keysize >=32 && keysize <= 448)) {
            this.strength = keysize / 8;
        } else {
            throw new InvalidParameterException("Keysize can only range from 32 to 448 and should be a multiple of 8");
        }
    }

    protected void engineInit(SecureRandom rand) {
        if (rand != null) {
            this.rand = rand;
        }

        // Without a size, every init resets strength to the 16-byte default, which undoes an
        // earlier sized init.
        this.strength = Blowfish_KEY_SIZE;
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom rand) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("JCRYPTO_BlowfishKeyGenerator::engineInit(AlgorithmParameterSpec , "
                            + "SecureRandom) - this method is not supported in this class.");
    }
}
