package clone.java.security.spec;

import java.math.BigInteger;

/**
 * An RSA private key: the modulus and the private exponent.
 */
public class RSAPrivateKeySpec implements KeySpec
{
	private BigInteger modulus;
	private BigInteger privateExponent;

	public RSAPrivateKeySpec( BigInteger modulus, BigInteger privateExponent )
	{
		this.modulus = modulus;
		this.privateExponent = privateExponent;
	}
	public BigInteger getModulus()
	{
		return modulus;
	}
	public BigInteger getPrivateExponent()
	{
		return privateExponent;
	}
}
