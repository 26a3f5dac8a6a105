package clone.java.security.interfaces;

import java.math.BigInteger;

/**
 * The DSA parameters: the prime p, the subprime q and the base g.
 */
public interface DSAParams
{
	public BigInteger getP();
	public BigInteger getQ();
	public BigInteger getG();
}
