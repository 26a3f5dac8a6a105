/*
 * Converts Diffie-Hellman key specifications into key objects and back, as a KeyFactorySpi. Raw
 * specs are split into the secret or public value plus a DHParameterSpec built from p and g.
 * Encoded specs are handed whole to the holder classes' byte-array constructors. In the other
 * direction only a PKCS#8 encoding of a DH private key can be produced, and key translation is
 * refused.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.KeyFactorySpi;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.spec.EncodedKeySpec;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;
import clone.java.security.spec.PKCS8EncodedKeySpec;
import clone.java.security.spec.X509EncodedKeySpec;

import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.PKCS_8;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

public class JCRYPTO_DHKeyFactory extends KeyFactorySpi {
    protected PrivateKey engineGeneratePrivate(KeySpec keyspec)
            throws InvalidKeySpecException {
        if (keyspec instanceof DHPrivateKeySpec) {
            // The parameter spec carries only p and g, so no private-value length is attached to
            // the resulting key.
            return new DHPrivateKeyHolder(((DHPrivateKeySpec)keyspec).getX(), new DHParameterSpec(((DHPrivateKeySpec)keyspec).getP(), ((DHPrivateKeySpec)keyspec).getG()));
        } else if (keyspec instanceof X509EncodedKeySpec || keyspec instanceof PKCS8EncodedKeySpec) {
            try {
                // Decoding happens inside the holder's constructor; any failure there becomes
                // InvalidKeySpecException keeping only its message, not the original exception as
                // cause.
                return new DHPrivateKeyHolder(((EncodedKeySpec)keyspec).getEncoded());
            } catch (Exception ex) {
                throw new InvalidKeySpecException(ex.getMessage());
            }
        } else {
            throw new InvalidKeySpecException("JCRYPTO_DHKeyFactory::engineGeneratePrivate(KeySpec) - only key specs of type DHPrivateKeySpec and X509EncodedKeySpec supported.");
        }
    }

    protected PublicKey engineGeneratePublic(KeySpec keyspec)
            throws InvalidKeySpecException {
        if (keyspec instanceof DHPublicKeySpec) {
            return new DHPublicKeyHolder(((DHPublicKeySpec)keyspec).getY(), new DHParameterSpec(((DHPublicKeySpec)keyspec).getP(), ((DHPublicKeySpec)keyspec).getG()));
        } else if (keyspec instanceof X509EncodedKeySpec) {
            try {
                return new DHPublicKeyHolder(((EncodedKeySpec)keyspec).getEncoded());
            } catch (Exception ex) {
                throw new InvalidKeySpecException(ex.getMessage());
            }
        } else {
            throw new InvalidKeySpecException("JCRYPTO_DHKeyFactory::engineGeneratePublic(KeySpec) - only key specs of type DHPublicKeySpec and X509EncodedKeySpec supported.");
        }
    }

    // lazily resolved key spec class, looked up by name
    static Class cachedPKCS8EncodedKeySpecClass;
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError; being an Error rather than an
     * Exception, it passes through the catch (Exception) in engineGetKeySpec unwrapped.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    protected KeySpec engineGetKeySpec(Key key, Class keyspecclass)
            throws InvalidKeySpecException {
        try {
            // The requested class is compared by identity, so only the exact PKCS8EncodedKeySpec
            // class matches, not a subclass or EncodedKeySpec. The lookup is cached in the static
            // field on first use; concurrent first calls may each resolve it, but they store the
            // same Class.
            if (keyspecclass == (cachedPKCS8EncodedKeySpecClass != null ? cachedPKCS8EncodedKeySpecClass : (cachedPKCS8EncodedKeySpecClass =
                    classForName("clone.java.security.spec.PKCS8EncodedKeySpec")))) {
                if (!(key instanceof DHPrivateKey)) {
                    throw new InvalidKeySpecException("Not a DH private key: " + key);
                }
                // PKCS_8 first builds a PrivateKeyInfo structure from the key, which is then
                // DER-encoded into the bytes the spec wraps.
                byte[] encodedPrivateKeyInfo = DERCoder.encode(PKCS_8.encodePrivateKeyInfo((PrivateKey) key));
                return new PKCS8EncodedKeySpec(encodedPrivateKeyInfo);
            } else {
                throw new InvalidKeySpecException("Unsupported key spec: " + keyspecclass.getName());
            }
        } catch (InvalidKeySpecException e) {
            // Rethrown as is so the specific messages above are not rewrapped with the generic
            // text below.
            throw e;
        } catch (Exception e) {
            throw new InvalidKeySpecException("Error generating key spec: " + e);
        }
    }

    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        throw new InvalidKeyException("JCRYPTO_DHKeyFactory::engineTranslateKey(Key) - method mot supported yet.");
    }

}
