package com.elvinex.jcrypto.pkcs;

import clone.java.security.GeneralSecurityException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.interfaces.RSAPrivateKey;
import clone.java.security.interfaces.RSAPublicKey;

import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;

/**
 * PKCS#1 (RFC 8017) encodings of RSA keys.
 */
public class PKCS_1
{
	private PKCS_1()
	{
	}

	/**
	 * @return the DER RSAPublicKey SEQUENCE{n, e} of a public key, or the PKCS#1 encoding a
	 *         private key gives of itself.
	 * @exception InvalidKeyException if the key is not an RSA key.
	 */
	public static byte[] encode(Key key) throws GeneralSecurityException
	{
		if (key instanceof RSAPublicKey)
		{
			ASN1Sequence s = new ASN1Sequence();
			s.addComponent(new ASN1Integer(((RSAPublicKey) key).getModulus()));
			s.addComponent(new ASN1Integer(((RSAPublicKey) key).getPublicExponent()));
			return DERCoder.encode(s);
		}
		if (key instanceof RSAPrivateKey && "PKCS#1".equals(key.getFormat()))
			return key.getEncoded();
		throw new InvalidKeyException("PKCS_1::encode - not an RSA key in PKCS#1 form.");
	}
}
