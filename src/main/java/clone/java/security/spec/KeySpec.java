package clone.java.security.spec;

/**
 * A marker for Key specifications.
 */
public interface KeySpec
{
}
