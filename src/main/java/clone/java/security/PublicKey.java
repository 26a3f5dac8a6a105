package clone.java.security;

/**
 * A marker for Public keys.
 */
public interface PublicKey extends Key
{
}
