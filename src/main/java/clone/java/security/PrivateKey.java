package clone.java.security;

/**
 * A marker for Private keys.
 */
public interface PrivateKey extends Key
{
}
