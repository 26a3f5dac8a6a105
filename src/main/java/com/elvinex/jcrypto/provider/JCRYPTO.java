/*
 * Fills, on construction, the Provider property table with entries of the form "Type.Algorithm"
 * mapped to the full class name of the engine that serves that algorithm, after setting the
 * provider's name, version 1.0 and description. Entries beginning "Alg.Alias." map a second name
 * to a name registered here, so a lookup under the alias reaches the same engine. The class names
 * are stored only as strings; this class neither loads nor checks them, so a mistyped name shows
 * up only when that engine is requested.
 */
package com.elvinex.jcrypto.provider;

import clone.java.security.Provider;

/**
 * @class JCRYPTO
 * <p>
 * The JCRYPTO provider: maps each algorithm to the engine class that implements it.
 */
public class JCRYPTO extends Provider
{
	/**
	 * Prefix for simple class names in the keygen package; the trailing dot makes KEYGEN +
	 * "JCRYPTO_RC2KeyGenerator" a full class name.
	 */
	private static final String KEYGEN = "com.elvinex.jcrypto.provider.crypto.keygen.";

	public JCRYPTO()
	{
		// ChainingBlockCipher.engineGetParameters finds this provider with
		// Security.getProvider("JCRYPTO"), so the two names must stay equal.
		super("JCRYPTO", 1.0, "JCRYPTO provider: ciphers, digests, MACs, signatures, key generators, factories and agreements.");

		put("KeyGenerator.Blowfish", KEYGEN + "JCRYPTO_BlowfishKeyGenerator");
		put("KeyGenerator.RC2", KEYGEN + "JCRYPTO_RC2KeyGenerator");
		put("KeyGenerator.RC4", KEYGEN + "JCRYPTO_RC4KeyGenerator");

		put("SecretKeyFactory.Blowfish", KEYGEN + "JCRYPTO_BlowfishKeyFactory");
		put("SecretKeyFactory.RC2", KEYGEN + "JCRYPTO_RC2KeyFactory");
		put("SecretKeyFactory.RC4", KEYGEN + "JCRYPTO_RC4KeyFactory");
		put("SecretKeyFactory.AES", KEYGEN + "JCRYPTO_AESKeyFactory");
		put("SecretKeyFactory.IDEA", KEYGEN + "JCRYPTO_IDEAKeyFactory");
		put("SecretKeyFactory.PBE", KEYGEN + "JCRYPTO_PBEKeyFactory");

		// DES, DESede and RC2 ciphers, keys, digests and HMAC
		put("KeyGenerator.DES", KEYGEN + "JCRYPTO_DESKeyGenerator");
		put("KeyGenerator.DESede", KEYGEN + "JCRYPTO_DES3KeyGenerator");
		put("SecretKeyFactory.DES", KEYGEN + "JCRYPTO_DESSecretKeyFactory");
		put("SecretKeyFactory.DESede", KEYGEN + "JCRYPTO_DESSecretKeyFactory");
		put("Cipher.DES", "com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_DESCipher");
		// PassPhraseProtect.cryptPKCS12 asks for "DESede/CBC/PKCS5Padding" and
		// "RC2/CBC/PKCS5Padding"; the algorithm part of those transformations is looked up under
		// these two keys.
		put("Cipher.DESede", "com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_DES3Cipher");
		put("Cipher.RC2", "com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_RC2Cipher");
		// The $ joins a nested class to its outer class in a binary name, the form loading a class
		// by name requires; each digest here is nested in JCRYPTO_PlatformDigest.
		put("MessageDigest.MD2", "com.elvinex.jcrypto.provider.crypto.digest.JCRYPTO_PlatformDigest$MD2");
		put("MessageDigest.MD5", "com.elvinex.jcrypto.provider.crypto.digest.JCRYPTO_PlatformDigest$MD5");
		put("MessageDigest.SHA-1", "com.elvinex.jcrypto.provider.crypto.digest.JCRYPTO_PlatformDigest$SHA1");
		// An alias value must be a name registered under the same type, here SHA-1, so the name
		// SHA1, which PassPhraseProtect uses by default, resolves to that entry when this provider
		// serves it.
		put("Alg.Alias.MessageDigest.SHA1", "SHA-1");
		put("MessageDigest.SHA-224", "com.elvinex.jcrypto.provider.crypto.digest.JCRYPTO_PlatformDigest$SHA224");
		put("MessageDigest.SHA-256", "com.elvinex.jcrypto.provider.crypto.digest.JCRYPTO_PlatformDigest$SHA256");
		put("MessageDigest.RIPEMD-160", "com.elvinex.jcrypto.provider.crypto.digest.JCRYPTO_RIPEMD160Digest");
		put("Mac.HmacSHA1", "com.elvinex.jcrypto.provider.crypto.mac.JCRYPTO_HmacSHA1");
		put("Mac.HmacSHA256", "com.elvinex.jcrypto.provider.crypto.mac.JCRYPTO_HmacSHA1$SHA256");
		put("Alg.Alias.Mac.HmacSHA-256", "HmacSHA256");

		put("Cipher.RSA", "com.elvinex.jcrypto.provider.crypto.cipher.JCRYPTO_RSACipher");

		// X.509 certificates and CRLs
		put("CertificateFactory.X.509", "com.elvinex.jpkiplus.x509.X509CertificateFactoryImpl");
		put("Alg.Alias.CertificateFactory.X509", "X.509");

		// PKCS#12 keystore
		put("KeyStore.PKCS12", "com.elvinex.jpkiplus.pkcs12.PKCS12KeyStoreImpl");

		// RSA keys and signatures
		put("KeyPairGenerator.RSA", KEYGEN + "JCRYPTO_RSAKeyPairGenerator");
		// PKCS_8.decodePrivateKeyInfo rebuilds RSA keys through KeyFactory.getInstance("RSA") with
		// a PKCS1EncodedKeySpec, which needs this entry.
		put("KeyFactory.RSA", KEYGEN + "JCRYPTO_RSAKeyFactory");
		put("Signature.SHA1withRSA", "com.elvinex.jcrypto.provider.crypto.signatures.JCRYPTO_RSAwithSHASignature");
		put("Signature.MD5withRSA", "com.elvinex.jcrypto.provider.crypto.signatures.JCRYPTO_RSAwithMD5Signature");
		put("Alg.Alias.Signature.RSAwithMD5", "MD5withRSA");
		put("Signature.MD2withRSA", "com.elvinex.jcrypto.provider.crypto.signatures.JCRYPTO_RSAwithMD2Signature");
		put("Alg.Alias.Signature.RSAwithMD2", "MD2withRSA");
		put("Signature.SHA224withRSA", "com.elvinex.jcrypto.provider.crypto.signatures.SHA224withRSA");
		put("Signature.SHA256withRSA", "com.elvinex.jcrypto.provider.crypto.signatures.SHA256withRSA");
		put("Signature.RIPEMD160withRSA", "com.elvinex.jcrypto.provider.crypto.signatures.RIPEMD160withRSA");
		put("Signature.NullwithRSA", "com.elvinex.jcrypto.provider.crypto.signatures.JCRYPTO_NullwithRSASignature");

		// DSA, DH and X9.42 DH keys, parameters, agreements and signatures; GOST public keys
		put("KeyPairGenerator.DSA", KEYGEN + "JCRYPTO_DSAKeyPairGenerator");
		put("KeyPairGenerator.DH", KEYGEN + "JCRYPTO_DHKeyPairGenerator");
		put("KeyPairGenerator.X942DH", KEYGEN + "JCRYPTO_X942DHKeyPairGenerator");
		put("KeyFactory.DSA", KEYGEN + "JCRYPTO_DSAKeyFactory");
		put("KeyFactory.DH", KEYGEN + "JCRYPTO_DHKeyFactory");
		put("KeyFactory.X942DH", KEYGEN + "JCRYPTO_X942DHKeyFactory");
		// The key is "KeyFactory." joined with the string form of the OIDs constant, so a request
		// must use exactly that string as the algorithm name.
		put("KeyFactory." + com.elvinex.jcrypto.utils.OIDs.cryptoPro_GOST_R3410EL, KEYGEN + "GOSTR3410ELKeyFactory");
		put("KeyAgreement.DH", KEYGEN + "JCRYPTO_DHKeyAgreement");
		put("KeyAgreement.X942DH", KEYGEN + "JCRYPTO_X942DHKeyAgreement");
		put("AlgorithmParameterGenerator.DSA", KEYGEN + "JCRYPTO_DSAParameterGenerator");
		put("AlgorithmParameterGenerator.DH", KEYGEN + "JCRYPTO_DHParameterGenerator");
		put("AlgorithmParameterGenerator.X942DH", KEYGEN + "JCRYPTO_X942DHParameterGenerator");
		// PKCS_8 calls AlgorithmParameters.getInstance with the key's algorithm name, DSA, DH or
		// X942DH, both to encode and to decode PrivateKeyInfo, so these three names must stay as
		// they are.
		put("AlgorithmParameters.DSA", KEYGEN + "JCRYPTO_DSAParameters");
		put("AlgorithmParameters.DH", KEYGEN + "JCRYPTO_DHParameters");
		put("AlgorithmParameters.X942DH", KEYGEN + "JCRYPTO_X942DHParameters");
		put("AlgorithmParameters.KDF", KEYGEN + "JCRYPTO_KDFParameters");
		put("Signature.SHA1withDSA", "com.elvinex.jcrypto.provider.crypto.signatures.JCRYPTO_DSASignature");
		put("Signature.NullwithDSA", "com.elvinex.jcrypto.provider.crypto.signatures.JCRYPTO_NullwithDSASignature");
	}
}
