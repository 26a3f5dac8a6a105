package javax.crypto;

/**
 *
 * This exception is thrown when the length of data provided 
 * to a block cipher is incorrect, i.e., does not match the block size 
 * of the cipher.
 **/ 
public class IllegalBlockSizeException extends clone.java.security.GeneralSecurityException {
/**
  Constructs a IllegalBlockSizeException with no detail message.
**/
    public IllegalBlockSizeException() {super();}

/**
  Constructs a IllegalBlockSizeException with the specified detail message.

  @param msg the detail message
**/
    public IllegalBlockSizeException(String msg) { super(msg);}

}
