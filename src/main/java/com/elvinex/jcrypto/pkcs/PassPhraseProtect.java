package com.elvinex.jcrypto.pkcs;

import clone.java.security.GeneralSecurityException;
import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;

import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.prng.prng;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based protection as PKCS#12 (RFC 7292) defines it: the key derivation of appendix
 * B.2 and the encryption schemes of appendix C.
 */
public class PassPhraseProtect
{
	/** The block size v of every digest used here (MD2, MD5, SHA-1, SHA-224, SHA-256), in bytes. */
	private static final int V = 64;

	/** The form encodePKCS12 writes: the EncryptedContentInfo of an encrypted safe. */
	public static final int ENCRYPTED_CONTENT_INFO = 1;
	/** The form encodePKCS12 writes: the EncryptedPrivateKeyInfo of a shrouded key. */
	public static final int ENCRYPTED_PRIVATE_KEY_INFO = 2;

	/** Iteration count of encodePKCS12 when none is given. */
	private static final int ITERATIONS = 2048;

	private String hashAlgorithm;

	/**
	 * Derives with SHA-1.
	 */
	public PassPhraseProtect()
	{
		this("SHA1");
	}

	/**
	 * @param hashAlgorithm the MessageDigest name of the hash H of the derivation.
	 */
	public PassPhraseProtect(String hashAlgorithm)
	{
		this.hashAlgorithm = hashAlgorithm;
	}

	/**
	 * Derives key material with the RFC 7292 appendix B.2 function.
	 *
	 * @param passPhrase the pass phrase as a BMPString with its 00 00 (PKCS_12.getPassPhraseBytes).
	 * @param id 1 for a key, 2 for an IV, 3 for a MAC key.
	 * @param n the number of bytes to derive with this ID.
	 * @param ivLength if not negative, that many bytes derived with ID 2 follow the n bytes.
	 * @param setParity whether the n bytes get DES odd parity.
	 */
	public byte[] generateMaterialPKCS12(byte[] passPhrase, byte[] salt, int iterations, byte id,
		int n, int ivLength, boolean setParity) throws NoSuchAlgorithmException
	{
		byte[] key = derive(passPhrase, salt, iterations, id, n);
		if (setParity)
			Utils.setParity(key);
		if (ivLength < 0)
			return key;
		byte[] material = new byte[n + ivLength];
		System.arraycopy(key, 0, material, 0, n);
		System.arraycopy(derive(passPhrase, salt, iterations, (byte) 2, ivLength), 0, material, n, ivLength);
		return material;
	}

	private byte[] derive(byte[] passPhrase, byte[] salt, int iterations, byte id, int n)
		throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
		byte[] d = new byte[V];
		java.util.Arrays.fill(d, id);
		// I = S || P: the salt and the pass phrase each repeated to a multiple of v bytes
		int sLen = V * ((salt.length + V - 1) / V);
		int pLen = V * ((passPhrase.length + V - 1) / V);
		byte[] i = new byte[sLen + pLen];
		for (int k = 0; k < sLen; k++)
			i[k] = salt[k % salt.length];
		for (int k = 0; k < pLen; k++)
			i[sLen + k] = passPhrase[k % passPhrase.length];

		byte[] out = new byte[n];
		int done = 0;
		while (done < n)
		{
			md.update(d);
			md.update(i);
			byte[] a = md.digest();
			for (int r = 1; r < iterations; r++)
				a = md.digest(a);
			int len = Math.min(a.length, n - done);
			System.arraycopy(a, 0, out, done, len);
			done += len;
			// Each v-byte block of I becomes (I_j + B + 1) mod 2^8v, B being A repeated to v bytes
			for (int j = 0; done < n && j < i.length; j += V)
			{
				int carry = 1;
				for (int k = V - 1; k >= 0; k--)
				{
					carry += (i[j + k] & 0xff) + (a[k % a.length] & 0xff);
					i[j + k] = (byte) carry;
					carry >>>= 8;
				}
			}
		}
		return out;
	}

	/**
	 * Encrypts or decrypts with a PKCS#12 PBE scheme: pbeWithSHAAnd3-KeyTripleDES-CBC or
	 * pbeWithSHAAnd40BitRC2-CBC, key (ID 1) and IV (ID 2) derived with SHA-1, PKCS#5 padding.
	 *
	 * @param passPhrase the pass phrase as a BMPString with its 00 00.
	 */
	static byte[] cryptPKCS12(int opmode, byte[] passPhrase, ASN1ObjectIdentifier pbeAlgorithm,
		byte[] salt, int iterations, byte[] data) throws GeneralSecurityException
	{
		String cipher;
		int keyLength;
		if (pbeAlgorithm.equals(OIDs.pbeWithSHA1And3_KeyTripleDES_CBC))
		{
			cipher = "DESede";
			keyLength = 24;
		}
		else if (pbeAlgorithm.equals(OIDs.pbeWithSHA1And40BitRC2_CBC))
		{
			cipher = "RC2";
			keyLength = 5;
		}
		else
			throw new NoSuchAlgorithmException("PassPhraseProtect::cryptPKCS12 - PBE algorithm " + pbeAlgorithm + " not supported.");

		byte[] material = new PassPhraseProtect().generateMaterialPKCS12(passPhrase, salt, iterations,
			(byte) 1, keyLength, 8, cipher.equals("DESede"));
		byte[] iv = new byte[8];
		System.arraycopy(material, keyLength, iv, 0, 8);
		Cipher c = Cipher.getInstance(cipher + "/CBC/PKCS5Padding");
		c.init(opmode, new SecretKeySpec(material, 0, keyLength, cipher), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	/**
	 * Encrypts with a PKCS#12 PBE scheme under a random 8-byte salt.
	 *
	 * @param passPhrase the pass phrase as a BMPString with its 00 00 (PKCS_12.getPassPhraseBytes).
	 * @param pbeAlgorithm pbeWithSHAAnd3-KeyTripleDES-CBC or pbeWithSHAAnd40BitRC2-CBC.
	 * @param form ENCRYPTED_CONTENT_INFO or ENCRYPTED_PRIVATE_KEY_INFO.
	 * @param iterations the iteration count, or -1 for 2048.
	 * @return the DER EncryptedContentInfo { data, AlgorithmIdentifier{pbeAlgorithm, {salt,
	 *         iterations}}, [0] IMPLICIT ciphertext } or EncryptedPrivateKeyInfo
	 *         { AlgorithmIdentifier, OCTET STRING ciphertext }.
	 */
	public byte[] encodePKCS12(byte[] passPhrase, byte[] data, ASN1ObjectIdentifier pbeAlgorithm, int form,
		int iterations) throws GeneralSecurityException
	{
		if (iterations < 0)
			iterations = ITERATIONS;
		byte[] salt = new byte[8];
		prng.DefaultRandom.nextBytes(salt);
		ASN1OctetString encrypted = new ASN1OctetString(cryptPKCS12(Cipher.ENCRYPT_MODE, passPhrase, pbeAlgorithm,
			salt, iterations, data));
		ASN1Sequence pbeParams = new ASN1Sequence();
		pbeParams.addComponent(new ASN1OctetString(salt));
		pbeParams.addComponent(new ASN1Integer(iterations));
		ASN1Sequence info = new ASN1Sequence();
		if (form == ENCRYPTED_CONTENT_INFO)
		{
			info.addComponent(OIDs.data);
			encrypted.setImplicit(0);
		}
		else if (form != ENCRYPTED_PRIVATE_KEY_INFO)
			throw new IllegalArgumentException("PassPhraseProtect::encodePKCS12 - unknown form " + form + ".");
		info.addComponent(new AlgorithmIdentifier(pbeAlgorithm, pbeParams));
		info.addComponent(encrypted);
		return DERCoder.encode(info);
	}
}
