package javax.crypto;

/**
 * Thrown when a padding mechanism is not available.
 **/
public class NoSuchPaddingException extends clone.java.security.GeneralSecurityException {

    public NoSuchPaddingException() {
        super();
    }

    public NoSuchPaddingException(String msg) {
        super(msg);
    }
}
