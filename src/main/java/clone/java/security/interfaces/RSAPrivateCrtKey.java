package clone.java.security.interfaces;

import java.math.BigInteger;

/**
 * An RSA private key with its Chinese Remainder Theorem values.
 */
public interface RSAPrivateCrtKey extends RSAPrivateKey
{
	public BigInteger getPublicExponent();
	public BigInteger getPrimeP();
	public BigInteger getPrimeQ();
	public BigInteger getPrimeExponentP();
	public BigInteger getPrimeExponentQ();
	public BigInteger getCrtCoefficient();
}
