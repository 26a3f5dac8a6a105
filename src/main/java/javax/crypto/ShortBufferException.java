package javax.crypto;

/**
 * Thrown when an output buffer is too short for the result.
 **/
public class ShortBufferException extends clone.java.security.GeneralSecurityException {

    public ShortBufferException() {
        super();
    }

    public ShortBufferException(String msg) {
        super(msg);
    }
}
