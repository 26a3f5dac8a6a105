/*
 * Extends the modulus and private exponent spec with the public exponent, the two primes, their
 * exponents and the CRT coefficient. Every value is stored as given, with no check that they
 * belong to one key. The getters here return those six values; the modulus and private exponent
 * come from the superclass.
 */
package clone.java.security.spec;

import java.math.BigInteger;

/**
 * An RSA private key with its Chinese Remainder Theorem values.
 */
public class RSAPrivateCrtKeySpec extends RSAPrivateKeySpec
{
	private BigInteger publicExponent;
	private BigInteger primeP;
	private BigInteger primeQ;
	private BigInteger primeExponentP;
	private BigInteger primeExponentQ;
	private BigInteger crtCoefficient;

	public RSAPrivateCrtKeySpec( BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
		BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ,
		BigInteger crtCoefficient )
	{
		// The superclass stores the modulus and private exponent and answers getModulus and
		// getPrivateExponent, so this class keeps only the other six.
		super( modulus, privateExponent );
		this.publicExponent = publicExponent;
		this.primeP = primeP;
		this.primeQ = primeQ;
		this.primeExponentP = primeExponentP;
		this.primeExponentQ = primeExponentQ;
		this.crtCoefficient = crtCoefficient;
	}
	public BigInteger getPublicExponent()
	{
		return publicExponent;
	}
	public BigInteger getPrimeP()
	{
		return primeP;
	}
	public BigInteger getPrimeQ()
	{
		return primeQ;
	}
	public BigInteger getPrimeExponentP()
	{
		return primeExponentP;
	}
	public BigInteger getPrimeExponentQ()
	{
		return primeExponentQ;
	}
	public BigInteger getCrtCoefficient()
	{
		return crtCoefficient;
	}
}
