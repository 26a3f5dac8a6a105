package clone.java.security.spec;

import java.math.BigInteger;

/**
 * The DSA parameters: the prime p, the subprime q and the base g.
 */
public class DSAParameterSpec implements AlgorithmParameterSpec, clone.java.security.interfaces.DSAParams
{
	private BigInteger p;
	private BigInteger q;
	private BigInteger g;

	public DSAParameterSpec( BigInteger p, BigInteger q, BigInteger g )
	{
		this.p = p;
		this.q = q;
		this.g = g;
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
