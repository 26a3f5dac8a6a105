package clone.java.security;

/**
 * An entity, such as a person or a company, with a name.
 */
public interface Principal
{
	public String getName();
}
