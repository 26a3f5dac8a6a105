package clone.java.security.spec;

import java.math.BigInteger;

/**
 * A DSA public key: y with the parameters p, q and g.
 */
public class DSAPublicKeySpec implements KeySpec
{
	private BigInteger y;
	private BigInteger p;
	private BigInteger q;
	private BigInteger g;

	public DSAPublicKeySpec( BigInteger y, BigInteger p, BigInteger q, BigInteger g )
	{
		this.y = y;
		this.p = p;
		this.q = q;
		this.g = g;
	}
	public BigInteger getY()
	{
		return y;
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
