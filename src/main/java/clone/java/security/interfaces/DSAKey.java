package clone.java.security.interfaces;

/**
 * A DSA key.
 */
public interface DSAKey
{
	/**
	 * @return	the parameters of the key, or null.
	 */
	public DSAParams getParams();
}
