package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.GeneralSecurityException;
import clone.java.security.InvalidKeyException;
import clone.java.security.MessageDigest;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.SignatureException;
import clone.java.security.SignatureSpi;
import clone.java.security.interfaces.RSAPrivateKey;
import clone.java.security.interfaces.RSAPublicKey;

import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

/**
 * The base of the RSA signatures with a digest (RSASSA-PKCS1-v1_5): the digest of the data goes
 * into a DigestInfo, which the private key encrypts with PKCS#1 block type 1. A subclass sets
 * the digest in <code>hash</code>.
 */
public abstract class RSASignature extends SignatureSpi
{
	/** The digest of the data; set by the subclass. */
	protected MessageDigest hash;

	private String algorithm;
	private AlgorithmIdentifier digestAlgorithm;
	private PrivateKey privateKey;
	private PublicKey publicKey;

	/**
	 * @param algorithm the name of the signature algorithm.
	 * @param digestOid the OID of the digest, written in the DigestInfo.
	 */
	protected RSASignature(String algorithm, ASN1ObjectIdentifier digestOid) throws NoSuchAlgorithmException
	{
		this.algorithm = algorithm;
		this.digestAlgorithm = new AlgorithmIdentifier(digestOid, new ASN1Null());
	}

	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
	{
		if (!(privateKey instanceof RSAPrivateKey))
			throw new InvalidKeyException("RSASignature::engineInitSign - " + algorithm + " needs an RSA private key.");
		this.privateKey = privateKey;
		this.publicKey = null;
		hash.reset();
	}

	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
	{
		if (!(publicKey instanceof RSAPublicKey))
			throw new InvalidKeyException("RSASignature::engineInitVerify - " + algorithm + " needs an RSA public key.");
		this.publicKey = publicKey;
		this.privateKey = null;
		hash.reset();
	}

	protected void engineUpdate(byte b)
	{
		hash.update(b);
	}

	protected void engineUpdate(byte[] data, int off, int len)
	{
		hash.update(data, off, len);
	}

	/**
	 * @return the DER DigestInfo of the data given so far; the digest starts again.
	 */
	private byte[] digestInfo() throws GeneralSecurityException
	{
		ASN1Sequence info = new ASN1Sequence();
		info.addComponent(digestAlgorithm);
		info.addComponent(new ASN1OctetString(hash.digest()));
		return DERCoder.encode(info);
	}

	protected byte[] engineSign() throws SignatureException
	{
		if (privateKey == null)
			throw new SignatureException("RSASignature::engineSign - " + algorithm + " is not initialised for signing.");
		try
		{
			return JCRYPTO_RSACipher.crypt(Cipher.ENCRYPT_MODE, privateKey, digestInfo(), appRandom);
		}
		catch (GeneralSecurityException e)
		{
			throw new SignatureException("RSASignature::engineSign - " + algorithm + ": " + e.getMessage());
		}
	}

	/**
	 * @return whether the signature holds the DigestInfo of the data; false also when it holds no
	 *         PKCS#1 type 1 block.
	 */
	protected boolean engineVerify(byte[] sig) throws SignatureException
	{
		if (publicKey == null)
			throw new SignatureException("RSASignature::engineVerify - " + algorithm + " is not initialised for verification.");
		try
		{
			byte[] expected = digestInfo();
			return MessageDigest.isEqual(expected, JCRYPTO_RSACipher.crypt(Cipher.DECRYPT_MODE, publicKey, sig, null));
		}
		catch (BadPaddingException e)
		{
			return false;
		}
		catch (GeneralSecurityException e)
		{
			throw new SignatureException("RSASignature::engineVerify - " + algorithm + ": " + e.getMessage());
		}
	}
}
