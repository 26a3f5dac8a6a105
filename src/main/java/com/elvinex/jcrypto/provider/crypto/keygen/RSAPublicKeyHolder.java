/*
 * Holds an RSA modulus and public exponent, built from the two numbers or parsed from DER bytes,
 * and writes them out as an X.509 SubjectPublicKeyInfo whose BIT STRING carries PKCS_1.encode of
 * the key.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.GeneralSecurityException;
import clone.java.security.interfaces.RSAPublicKey;

import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.pkcs.PKCS_1;
import com.elvinex.jcrypto.utils.JCRYPTOException;

import java.math.BigInteger;

/**
 * An RSA public key: the modulus and the public exponent. Its encoding is the X.509
 * SubjectPublicKeyInfo.
 */
public class RSAPublicKeyHolder implements RSAPublicKey
{
	private BigInteger modulus;
	private BigInteger publicExponent;

	public RSAPublicKeyHolder(mpa_num modulus, mpa_num publicExponent)
	{
		this(modulus.toBigInteger(), publicExponent.toBigInteger());
	}

	public RSAPublicKeyHolder(BigInteger modulus, BigInteger publicExponent)
	{
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}

	/**
	 * @param encoded a DER SubjectPublicKeyInfo or a DER PKCS#1 RSAPublicKey.
	 */
	public RSAPublicKeyHolder(byte[] encoded) throws JCRYPTOException
	{
		ASN1Object key = DERCoder.decode(encoded);
		// A SubjectPublicKeyInfo starts with its AlgorithmIdentifier SEQUENCE, so the key inside
		// its BIT STRING is decoded; a PKCS#1 RSAPublicKey starts with an INTEGER and is used as
		// it is.
		if (key.getComponent(0) instanceof ASN1Sequence)
			key = DERCoder.decode(((ASN1BitString) key.getComponent(1)).getValue());
		// Both shapes end up as SEQUENCE{modulus, publicExponent}; input whose first two
		// components are not INTEGERs is rejected here.
		if (!(key.getComponent(0) instanceof ASN1Integer) || !(key.getComponent(1) instanceof ASN1Integer))
			throw new JCRYPTOException("RSAPublicKeyHolder::RSAPublicKeyHolder - not an RSA public key.");
		modulus = ((ASN1Integer) key.getComponent(0)).getValue().toBigInteger();
		publicExponent = ((ASN1Integer) key.getComponent(1)).getValue().toBigInteger();
	}

	public BigInteger getModulus()
	{
		return modulus;
	}

	public BigInteger getPublicExponent()
	{
		return publicExponent;
	}

	public String getAlgorithm()
	{
		return "RSA";
	}

	public String getFormat()
	{
		return "X.509";
	}

	/**
	 * @return the DER SubjectPublicKeyInfo, or null if it cannot be encoded.
	 */
	public byte[] getEncoded()
	{
		try
		{
			ASN1Sequence info = new ASN1Sequence();
			info.addComponent(AlgorithmIdentifier.rsaEncryption);
			// PKCS_1.encode of this key follows the rsaEncryption AlgorithmIdentifier, the shape
			// the first branch of the byte-array constructor unwraps.
			info.addComponent(new ASN1BitString(PKCS_1.encode(this), 0));
			return DERCoder.encode(info);
		}
		catch (GeneralSecurityException e)
		{
			// A GeneralSecurityException while building or encoding gives null instead of an
			// exception.
			return null;
		}
	}
}
