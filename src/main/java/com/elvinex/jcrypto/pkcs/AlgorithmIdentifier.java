package com.elvinex.jcrypto.pkcs;

import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.utils.OIDs;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
public class AlgorithmIdentifier implements ASN1Interface
{
	/** rsaEncryption with NULL parameters. */
	public static final AlgorithmIdentifier rsaEncryption = new AlgorithmIdentifier(OIDs.rsaEncryption, new ASN1Null());

	private ASN1ObjectIdentifier algorithm;
	private ASN1Object parameters;

	/**
	 * @param parameters the parameters, or null when there are none.
	 */
	public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm, ASN1Object parameters)
	{
		this.algorithm = algorithm;
		this.parameters = parameters;
	}

	/**
	 * Reads an AlgorithmIdentifier from its ASN.1 object.
	 */
	public AlgorithmIdentifier(ASN1Object object) throws ASN1Exception
	{
		fromASN1Object(object);
	}

	/**
	 * @return the identifier of the signature algorithm for the key: sha1WithRSAEncryption with
	 *         NULL parameters for RSA, dsaWithSHA1 without parameters for DSA.
	 * @exception NoSuchAlgorithmException for keys of other algorithms.
	 */
	public static AlgorithmIdentifier getSignatureAlgorithmIdentifier(Key key) throws NoSuchAlgorithmException
	{
		String alg = key.getAlgorithm();
		if ("RSA".equals(alg))
			return new AlgorithmIdentifier(OIDs.sha_1WithRSAEncryption, new ASN1Null());
		if ("DSA".equals(alg))
			return new AlgorithmIdentifier(OIDs.dsaWithSHA1, null);
		throw new NoSuchAlgorithmException("AlgorithmIdentifier::getSignatureAlgorithmIdentifier - there is no signature algorithm for " + alg + " keys.");
	}

	public ASN1ObjectIdentifier getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * @return the parameters, or null when there are none.
	 */
	public ASN1Object getParameters()
	{
		return parameters;
	}

	public ASN1Object toASN1Object()
	{
		ASN1Sequence s = new ASN1Sequence();
		s.addComponent(algorithm);
		if (parameters != null)
			s.addComponent(parameters);
		return s;
	}

	public void fromASN1Object(ASN1Object object) throws ASN1Exception
	{
		int n = object instanceof ASN1Sequence && object.getTagValue() == ASN1.SEQUENCE ? ((ASN1Sequence) object).getNumberOfComponents() : 0;
		if (n < 1 || n > 2 || !(object.getComponent(0) instanceof ASN1ObjectIdentifier))
			throw new ASN1Exception("AlgorithmIdentifier::fromASN1Object - the object is not an AlgorithmIdentifier.");
		algorithm = (ASN1ObjectIdentifier) object.getComponent(0);
		parameters = n == 2 ? object.getComponent(1) : null;
	}
}
