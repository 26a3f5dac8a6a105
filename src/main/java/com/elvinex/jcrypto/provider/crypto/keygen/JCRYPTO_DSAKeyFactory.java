/*
 * Converts DSA key specifications into key objects and back, as a KeyFactorySpi. Private keys can
 * come from raw x, p, q, g values, from X.509- or PKCS#8-encoded bytes, from a
 * passphrase-protected PKCS#8 spec, or from a PEM spec that already holds the key. Public keys
 * come from raw y, p, q, g values or X.509 bytes. engineGetKeySpec produces a DER-coded X.509
 * encoding for public keys and a DER-coded PKCS#8 encoding for private keys, and key translation
 * is refused.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.KeyFactorySpi;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.interfaces.DSAPrivateKey;
import clone.java.security.interfaces.DSAPublicKey;
import clone.java.security.spec.DSAParameterSpec;
import clone.java.security.spec.DSAPrivateKeySpec;
import clone.java.security.spec.DSAPublicKeySpec;
import clone.java.security.spec.EncodedKeySpec;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;
import clone.java.security.spec.PKCS8EncodedKeySpec;
import clone.java.security.spec.X509EncodedKeySpec;

import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.PKCS_8;
import com.elvinex.jcrypto.provider.spec.PEMPrivateKeySpec;
import com.elvinex.jcrypto.provider.spec.PKCS8EncryptedKeySpec;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jpkiplus.x509.utils.SubjectPublicKeyInfo;

public class JCRYPTO_DSAKeyFactory extends KeyFactorySpi {
    // lazily resolved key spec classes, looked up by name
    static Class cachedX509EncodedKeySpecClass;
    static Class cachedPKCS8EncodedKeySpecClass;
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the catch (Exception)
     * blocks below do not intercept.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    protected PrivateKey engineGeneratePrivate(KeySpec keyspec)
            throws InvalidKeySpecException {
        try {
            if (keyspec instanceof DSAPrivateKeySpec) {
				return new DSAPrivateKeyHolder(
					((DSAPrivateKeySpec)keyspec).getX(),
					new DSAParameterSpec(
						((DSAPrivateKeySpec)keyspec).getP(),
						((DSAPrivateKeySpec)keyspec).getQ(),
						((DSAPrivateKeySpec)keyspec).getG()));
            } else if (keyspec instanceof X509EncodedKeySpec) {
                // Decoding happens in the holder's byte-array constructor; failures reach the
                // outer catch and become InvalidKeySpecException.
                return new DSAPrivateKeyHolder(((EncodedKeySpec)keyspec).getEncoded());
            } else if (keyspec instanceof PKCS8EncodedKeySpec) {
                // The bytes are parsed as DER first, then PKCS_8 reads the PrivateKeyInfo and
                // builds the key.
                return PKCS_8.decodePrivateKeyInfo(DERCoder.decode(((EncodedKeySpec)keyspec).getEncoded()));
            } else  if (keyspec instanceof PKCS8EncryptedKeySpec) {
                PKCS8EncryptedKeySpec enckeyspec = (PKCS8EncryptedKeySpec) keyspec;
                // The passphrase is wrapped in a Buffer before PKCS_8.decode uses it together with
                // the encoded bytes.
                return PKCS_8.decode(new Buffer(enckeyspec.getPassphrase()), enckeyspec.getEncoded());
			} else  if (keyspec instanceof PEMPrivateKeySpec) {
                // No decoding here: the spec already carries the key object, and it is returned as
                // is.
                return ((PEMPrivateKeySpec)keyspec).getPrivateKey();
            } else {
                throw new InvalidKeySpecException("JCRYPTO_DSAKeyFactory::engineGeneratePrivate(KeySpec) - only key specs of type DSAPrivateKeySpec, PKCS8EncodedKeySpec, PKCS8EncryptedKeySpec and X509EncodedKeySpec supported.");
			}
		} catch (InvalidKeySpecException e) {
			// Specific messages are passed on unchanged; anything else is wrapped with the generic
			// text below.
			throw e;
		} catch (Exception e) {
			throw new InvalidKeySpecException("Error generating key spec: " + e);
		}
	}

	protected PublicKey engineGeneratePublic(KeySpec keyspec)
		throws InvalidKeySpecException{
		// Unlike engineGeneratePrivate, this method has no outer try, so runtime exceptions from
		// this branch propagate unwrapped.
		if (keyspec instanceof DSAPublicKeySpec) {
				return new DSAPublicKeyHolder(
					((DSAPublicKeySpec)keyspec).getY(),
					new DSAParameterSpec(
						((DSAPublicKeySpec)keyspec).getP(),
						((DSAPublicKeySpec)keyspec).getQ(),
						((DSAPublicKeySpec)keyspec).getG()));
		} else	if (keyspec instanceof X509EncodedKeySpec) {
			try {
				// Any decoding failure keeps only its message in the new InvalidKeySpecException.
				return new DSAPublicKeyHolder(((EncodedKeySpec)keyspec).getEncoded());
			} catch (Exception ex) {
				throw new InvalidKeySpecException(ex.getMessage());
				}
		} else {
			throw new InvalidKeySpecException("JCRYPTO_DSAKeyFactory::engineGeneratePublic(KeySpec) - only key specs of type DSAPublicKeySpec and X509EncodedKeySpec supported.");
		}
	}

	protected KeySpec engineGetKeySpec(Key key, Class keyspecclass)
			throws InvalidKeySpecException {
		try {
			// Checked before the spec class for both directions. A null algorithm fails here,
			// while a null key throws NullPointerException, which the catch at the end turns into
			// InvalidKeySpecException.
			if (!"DSA".equals(key.getAlgorithm())) {
				throw new InvalidKeySpecException("Not a DSA key: " + key);
			} else if (keyspecclass == (cachedX509EncodedKeySpecClass != null ? cachedX509EncodedKeySpecClass : (cachedX509EncodedKeySpecClass =
					classForName("clone.java.security.spec.X509EncodedKeySpec")))) {
				// Reached only when the requested class is exactly X509EncodedKeySpec, compared by
				// identity with the cached lookup.
				if (!(key instanceof DSAPublicKey)) {
					throw new InvalidKeySpecException("Not a DSA public key: " + key);
				}
				// The public key is wrapped as SubjectPublicKeyInfo, which is DER-encoded next
				// into the X.509 bytes.
				SubjectPublicKeyInfo subjectPublicKeyInfo =
						new SubjectPublicKeyInfo((PublicKey) key);
				byte[] encodedPublicKeyInfo = DERCoder.encode(subjectPublicKeyInfo);
				return new X509EncodedKeySpec(encodedPublicKeyInfo);
			} else if (keyspecclass == (cachedPKCS8EncodedKeySpecClass != null ? cachedPKCS8EncodedKeySpecClass : (cachedPKCS8EncodedKeySpecClass =
						classForName("clone.java.security.spec.PKCS8EncodedKeySpec")))) {
				if (!(key instanceof DSAPrivateKey)) {
					throw new InvalidKeySpecException("Not a DSA private key: " + key);
				}
				// Same path as the DH factory: PKCS_8 builds the PrivateKeyInfo, and DERCoder
				// turns it into bytes.
				byte[] encodedPrivateKeyInfo = DERCoder.encode(PKCS_8.encodePrivateKeyInfo((PrivateKey) key));
				return new PKCS8EncodedKeySpec(encodedPrivateKeyInfo);
			} else {
				throw new InvalidKeySpecException("Unsupported key spec: " + keyspecclass.getName());
			}
		} catch (InvalidKeySpecException e) {
			throw e;
		} catch (Exception e) {
			throw new InvalidKeySpecException("Error generating key spec: " + e);
		}
	}

	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		throw new InvalidKeyException("JCRYPTO_DSAKeyFactory::engineTranslateKey(Key) - method mot supported yet.");
	}


}
