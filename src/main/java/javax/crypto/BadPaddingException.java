package javax.crypto;

/**
 *
 * This exception is thrown when a particular padding mechanism is expected
 * for the input data but the data is not padded properly.
 **/
public class BadPaddingException extends clone.java.security.GeneralSecurityException {

/**
  Constructs a BadPaddingException with no detail message.
**/
    public BadPaddingException() {
         // Leaves the detail message unset; the String constructor below is the form that carries
         // a reason.
         super();
  }

/**
  Constructs a BadPaddingException with the specified detail message.

  @param msg the detail message
**/
    public BadPaddingException(String msg) {
       super(msg);
    }
}
