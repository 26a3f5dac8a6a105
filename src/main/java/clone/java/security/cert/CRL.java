package clone.java.security.cert;

/**
 * A certificate revocation list of some type.
 */
public abstract class CRL
{
	private String type;

	protected CRL( String type )
	{
		this.type = type;
	}
	public final String getType()
	{
		return type;
	}
	public abstract boolean isRevoked( Certificate cert );
	public abstract String toString();
}
