package clone.java.security.spec;

import java.math.BigInteger;

/**
 * A DSA private key: x with the parameters p, q and g.
 */
public class DSAPrivateKeySpec implements KeySpec
{
	private BigInteger x;
	private BigInteger p;
	private BigInteger q;
	private BigInteger g;

	public DSAPrivateKeySpec( BigInteger x, BigInteger p, BigInteger q, BigInteger g )
	{
		this.x = x;
		this.p = p;
		this.q = q;
		this.g = g;
	}
	public BigInteger getX()
	{
		return x;
	}
	public BigInteger getP()
	{
		return p;
	}
	public BigInteger getQ()
	{
		return q;
	}
	public BigInteger getG()
	{
		return g;
	}
}
