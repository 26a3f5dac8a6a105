/*
 * Runs a Diffie-Hellman key agreement. engineInit stores the local DHPrivateKey along with the
 * modulus p and the base g, taken either from the key's own parameters or from a given
 * DHParameterSpec. engineDoPhase accepts the peer's public key, checks its value against p and
 * stores it. The engineGenerateSecret variants then compute y^x mod p with mpa_expm and return the
 * result as bytes, as a SecretKeySpec, or copied into a caller's buffer. engineInit must come
 * before engineDoPhase for the range check to run, and before engineGenerateSecret.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.SecureRandom;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.provider.JCEAuthenticator;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.math.BigInteger;

public class JCRYPTO_DHKeyAgreement extends KeyAgreementSpi {
    private DHPrivateKey    priv;
    private DHPublicKey    pub;
    private mpa_num         p;
    private mpa_num         g;
    /**
     * The same p as a BigInteger, used only for the public value range check; it is null until
     * engineInit runs.
     */
    private BigInteger      modulus;

    private SecureRandom    random;

    public JCRYPTO_DHKeyAgreement() {
        JCEAuthenticator.AuthenticateJCEAndTestSelfIntegrity(this.getClass());
    }

    protected Key engineDoPhase(Key key, boolean lastphase)
        throws InvalidKeyException, IllegalStateException
    {
        // A key of another class is re-parsed from its encoding as a DHPublicKeyHolder. Any
        // failure leaves the key unchanged, so the next test rejects it.
        if (!(key instanceof DHPublicKey)) {
            try {
                key = new DHPublicKeyHolder(key.getEncoded());
            }
            catch (Exception exception) {
                // not a valid key structure; rejected below
            }
        }
        if(!(key instanceof DHPublicKey))
            throw new InvalidKeyException(
                                "JCRYPTO_DHKeyAgreement::engineDoPhase(Key, boolean) - the only " +
                                "supported key type is DHPublicKey");
        checkPublicValue(((DHPublicKey)key).getY());
        // lastphase is not consulted and nothing is returned. Each call replaces the stored public
        // key, so only the latest peer counts.
        pub = (DHPublicKey)key;
        return null;
    }

    private void checkPublicValue(BigInteger y) throws InvalidKeyException {
        // Without engineInit there is no modulus, and any value passes here.
        if (modulus == null)
            return;
        // The value must lie strictly between 1 and p - 1: with p = 23, y may be 2 to 21, while 1,
        // 22 or a null y throw.
        if (y == null || y.compareTo(BigInteger.ONE) <= 0
                || y.compareTo(modulus.subtract(BigInteger.ONE)) >= 0)
            throw new InvalidKeyException(
                                "JCRYPTO_DHKeyAgreement::engineDoPhase(Key, boolean) - the " +
                                "public value is out of range");
    }

    protected byte[] engineGenerateSecret() throws IllegalStateException {
        if(pub == null)
            throw new IllegalStateException("JCRYPTO_DHKeyAgreement::engineGenerateSecret()"
                                            + " - no public value  to generate shared secret with.");

        try {
            // The shared value is y^x mod p: for p = 23, y = 8 and x = 6 it is 262144 mod 23 = 13.
            // Any exception becomes IllegalStateException, including the one from a missing
            // private key when engineInit was never called.
            mpa_num    shared_s = mpa_num.mpa_expm(mpa_num.convertTompa_num(pub.getY()),
                                            mpa_num.convertTompa_num(priv.getX()),
                                            p);
            return shared_s.mpa_getbytearray(null);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    protected SecretKey engineGenerateSecret(String algorithm)
        throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException
    {
        byte[] secret = engineGenerateSecret();
        return new SecretKeySpec(secret, algorithm);
    }

    /**
     * Copies the secret after offset and returns its length. For example, a 128-byte secret does
     * not fit into 100 bytes at offset 20, and ShortBufferException is thrown.
     */
    protected int engineGenerateSecret(byte[] sharedSecret, int offset) throws IllegalStateException, ShortBufferException {
        byte[] secret = engineGenerateSecret();

        // The free room is sharedSecret.length minus offset. A 128-byte secret fits a 200-byte
        // buffer at offset 50 (150 bytes free) and lands at bytes 50 to 177.
        if (secret.length > (sharedSecret.length - offset))
            throw new ShortBufferException("JCRYPTO_DHKeyAgreement::engineGenerateSecret(byte[], int) - the secret needs "
                                            + secret.length + " bytes.");
        int len = secret.length;
        System.arraycopy(secret, 0, sharedSecret, offset, len);
        return len;
    }

    protected void engineInit(Key key, SecureRandom random)
                        throws InvalidKeyException
    {
        if(!(key instanceof DHPrivateKey))
            throw new InvalidKeyException(
                                "JCRYPTO_DHKeyAgreement::engineInit(Key, SecureRandom) - the only " +
                                "supported key type is DHPrivateKey");
        this.random = random;
        priv = (DHPrivateKey)key;
        try {
            DHParameterSpec    params = priv.getParams();
            // This exception is thrown inside the try, so it is caught below and rethrown as a new
            // InvalidKeyException with the same message.
            if(params==null)
                throw new InvalidKeyException("JCRYPTO_DHKeyAgreement::engineInit(Key, SecureRandom) "
                                        +"- the D-H private key does not contain any D-H parameters.");
            p = mpa_num.convertTompa_num(params.getP());
            g = mpa_num.convertTompa_num(params.getG());
            // p is kept in two forms: mpa_num for the exponentiation and BigInteger for the range
            // check.
            modulus = params.getP();
        } catch (Exception e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    protected void engineInit(Key key, AlgorithmParameterSpec params,
                                SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        if(!(key instanceof DHPrivateKey))
            throw new InvalidKeyException(
                                "JCRYPTO_DHKeyAgreement::engineInit(Key, AlgorithmParameterSpec, " +
                                "SecureRandom) - the only supported key type is DHPrivateKey");
        // The parameters come from params here, so the key's own parameters are not consulted.
        if(!(params instanceof DHParameterSpec))
            throw new InvalidAlgorithmParameterException(
                                "JCRYPTO_DHKeyAgreement::engineInit(Key, AlgorithmParameterSpec, " +
                                "SecureRandom) - the only supported algorithm parameter spec type is " +
                                "DHParameterSpec");
        this.random  = random;
        priv = (DHPrivateKey)key;
        try {
            p = mpa_num.convertTompa_num(((DHParameterSpec)params).getP());
            g = mpa_num.convertTompa_num(((DHParameterSpec)params).getG());
            modulus = ((DHParameterSpec)params).getP();
        } catch (Exception e) {
            // A failure converting p or g surfaces as InvalidAlgorithmParameterException.
            throw new InvalidAlgorithmParameterException(e.getMessage());
        }
    }
}
