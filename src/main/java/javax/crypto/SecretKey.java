package javax.crypto;

/**
 * A secret (symmetric) key.
 **/
public interface SecretKey extends clone.java.security.Key {
}
