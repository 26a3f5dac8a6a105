package clone.java.security.spec;

import java.math.BigInteger;

/**
 * An RSA public key: the modulus and the public exponent.
 */
public class RSAPublicKeySpec implements KeySpec
{
	private BigInteger modulus;
	private BigInteger publicExponent;

	public RSAPublicKeySpec( BigInteger modulus, BigInteger publicExponent )
	{
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}
	public BigInteger getModulus()
	{
		return modulus;
	}
	public BigInteger getPublicExponent()
	{
		return publicExponent;
	}
}
