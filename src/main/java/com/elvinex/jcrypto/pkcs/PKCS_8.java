package com.elvinex.jcrypto.pkcs;

import clone.java.security.AlgorithmParameters;
import clone.java.security.GeneralSecurityException;
import clone.java.security.InvalidKeyException;
import clone.java.security.KeyFactory;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.PrivateKey;
import clone.java.security.interfaces.DSAParams;
import clone.java.security.interfaces.DSAPrivateKey;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.DSAParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.provider.crypto.keygen.DHPrivateKeyHolder;
import com.elvinex.jcrypto.provider.crypto.keygen.DSAPrivateKeyHolder;
import com.elvinex.jcrypto.provider.crypto.keygen.X942DHPrivateKeyHolder;
import com.elvinex.jcrypto.provider.interfaces.X942DHPrivateKey;
import com.elvinex.jcrypto.provider.spec.PKCS1EncodedKeySpec;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.JCRYPTOException;
import com.elvinex.jcrypto.utils.OIDs;

import java.io.IOException;
import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * PKCS#8 (RFC 5208) encodings of private keys: PrivateKeyInfo for RSA, DSA, DH and X9.42 DH keys,
 * and EncryptedPrivateKeyInfo under a PKCS#12 PBE scheme.
 */
public class PKCS_8
{
	private PKCS_8()
	{
	}

	/**
	 * @return PrivateKeyInfo SEQUENCE{0, AlgorithmIdentifier, OCTET STRING}: the PKCS#1 key for
	 *         RSA; for DSA, DH and X9.42 DH the key's parameters and INTEGER x.
	 * @exception InvalidKeyException for keys of other algorithms.
	 */
	public static ASN1Object encodePrivateKeyInfo(PrivateKey key) throws GeneralSecurityException
	{
		String alg = key.getAlgorithm();
		AlgorithmIdentifier algId;
		byte[] keyBytes;
		if ("RSA".equals(alg))
		{
			algId = AlgorithmIdentifier.rsaEncryption;
			keyBytes = PKCS_1.encode(key);
		}
		else
		{
			ASN1ObjectIdentifier oid;
			AlgorithmParameterSpec spec;
			BigInteger x;
			if ("DSA".equals(alg))
			{
				DSAParams p = ((DSAPrivateKey) key).getParams();
				oid = OIDs.dsaANSI;
				spec = new DSAParameterSpec(p.getP(), p.getQ(), p.getG());
				x = ((DSAPrivateKey) key).getX();
			}
			else if ("DH".equals(alg))
			{
				oid = OIDs.dhKeyAgreement;
				spec = ((DHPrivateKey) key).getParams();
				x = ((DHPrivateKey) key).getX();
			}
			else if ("X942DH".equals(alg))
			{
				oid = OIDs.dhPublicNumber;
				spec = ((X942DHPrivateKey) key).getX942Params();
				x = ((X942DHPrivateKey) key).getX();
			}
			else
				throw new InvalidKeyException("PKCS_8::encodePrivateKeyInfo - " + alg + " keys not supported.");
			AlgorithmParameters params = AlgorithmParameters.getInstance(alg);
			params.init(spec);
			try
			{
				algId = new AlgorithmIdentifier(oid, DERCoder.decode(params.getEncoded()));
			}
			catch (IOException e)
			{
				throw new JCRYPTOException("PKCS_8::encodePrivateKeyInfo - cannot encode the " + alg + " parameters.", e);
			}
			keyBytes = DERCoder.encode(new ASN1Integer(x));
		}
		ASN1Sequence info = new ASN1Sequence();
		info.addComponent(new ASN1Integer(0));
		info.addComponent(algId);
		info.addComponent(new ASN1OctetString(keyBytes));
		return info;
	}

	/**
	 * @param info a PrivateKeyInfo of an RSA, DSA (dsa or id-dsa), DH or X9.42 DH key.
	 */
	public static PrivateKey decodePrivateKeyInfo(ASN1Object info) throws GeneralSecurityException
	{
		AlgorithmIdentifier algId = new AlgorithmIdentifier(info.getComponent(1));
		byte[] keyBytes = ((ASN1OctetString) info.getComponent(2)).getValue();
		String alg = OIDs.getStringFromOID(algId.getAlgorithm());
		if ("RSA".equals(alg))
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS1EncodedKeySpec(keyBytes));
		if (!"DSA".equals(alg) && !"DH".equals(alg) && !"X942DH".equals(alg))
			throw new NoSuchAlgorithmException("PKCS_8::decodePrivateKeyInfo - key algorithm " + algId.getAlgorithm() + " not supported.");

		AlgorithmParameters params = AlgorithmParameters.getInstance(alg);
		try
		{
			params.init(DERCoder.encode(algId.getParameters()));
		}
		catch (IOException e)
		{
			throw new JCRYPTOException("PKCS_8::decodePrivateKeyInfo - cannot decode the " + alg + " parameters.", e);
		}
		BigInteger x = ((ASN1Integer) DERCoder.decode(keyBytes)).getValue().toBigInteger();
		if ("DSA".equals(alg))
			return new DSAPrivateKeyHolder(x, (DSAParameterSpec) params.getParameterSpec(DSAParameterSpec.class));
		if ("DH".equals(alg))
			return new DHPrivateKeyHolder(x, (DHParameterSpec) params.getParameterSpec(DHParameterSpec.class));
		return new X942DHPrivateKeyHolder(x, (X942DHParameterSpec) params.getParameterSpec(X942DHParameterSpec.class));
	}

	/**
	 * @param passPhrase the pass phrase as UTF-16BE bytes.
	 * @param pbeAlgorithm pbeWithSHAAnd3-KeyTripleDES-CBC or pbeWithSHAAnd40BitRC2-CBC.
	 * @return the DER EncryptedPrivateKeyInfo of the key's PrivateKeyInfo, with a random 8-byte
	 *         salt and 2048 iterations.
	 */
	public static byte[] encode(Buffer passPhrase, PrivateKey key, ASN1ObjectIdentifier pbeAlgorithm)
		throws GeneralSecurityException
	{
		return new PassPhraseProtect().encodePKCS12(PKCS_12.getPassPhraseBytes(passPhrase),
			DERCoder.encode(encodePrivateKeyInfo(key)), pbeAlgorithm, PassPhraseProtect.ENCRYPTED_PRIVATE_KEY_INFO, -1);
	}

	/**
	 * @param passPhrase the pass phrase as UTF-16BE bytes.
	 * @param encoded a DER EncryptedPrivateKeyInfo under a scheme that encode writes.
	 * @return the private key; a wrong pass phrase fails with an exception.
	 */
	public static PrivateKey decode(Buffer passPhrase, byte[] encoded) throws GeneralSecurityException
	{
		ASN1Object info = DERCoder.decode(encoded);
		AlgorithmIdentifier algId = new AlgorithmIdentifier(info.getComponent(0));
		ASN1Object pbeParams = algId.getParameters();
		byte[] plain = PassPhraseProtect.cryptPKCS12(Cipher.DECRYPT_MODE, PKCS_12.getPassPhraseBytes(passPhrase),
			algId.getAlgorithm(), ((ASN1OctetString) pbeParams.getComponent(0)).getValue(),
			((ASN1Integer) pbeParams.getComponent(1)).getIntValue(), ((ASN1OctetString) info.getComponent(1)).getValue());
		return decodePrivateKeyInfo(DERCoder.decode(plain));
	}
}
