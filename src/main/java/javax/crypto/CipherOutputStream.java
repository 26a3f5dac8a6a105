package javax.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A CipherOutputStream is composed of an OutputStream and a Cipher.
 *
 * <p>This class adds functionality to an output stream,
 * namely the ability to encrypt or decrypt data in addition to simply writing it out.
 *
 **/
public class CipherOutputStream extends FilterOutputStream {

    // Cipher used to encrypt or decrypt data
    //
    private Cipher cipher;

    // The output stream to which we write the data
    //
    private OutputStream os;


    /**
     * Constructs a CipherOutputStream from an OutputStream, using a
     * NullCipher.
     */
    public CipherOutputStream(OutputStream os) 
    {
        super(os);
        cipher = new NullCipher();
    } 

    /**
     * Constructs a CipherOutputStream from an OutputStream and a Cipher.
     * <p>
     * Note: if the specified output stream or cipher is null, a
     * NullPointerException may be thrown later when they are used.
     */
    public CipherOutputStream(OutputStream os, Cipher cipher) {
            super(os);
            this.cipher = cipher;
    }

    /**
     * Writes any cached data out through the lower output stream,
     * and closes the lower output stream. 
     *
     * <p>This method normally needs to be called upon termination, 
     * otherwise the data in its internal buffer of the underlying cipher will not be outputted.
     */
    public void close() throws IOException {
        try {
          byte[] empty = new byte[0];
          // Only here do bytes still held by the cipher, such as a final partial block and
          // padding, reach the stream. Without close they are never written.
          byte[] bytes = cipher.doFinal(empty);

          // The final bytes go out before the underlying stream closes. A failure of either is
          // also reported with the fixed message below, and the stream is closed all the same.
          out.write(bytes);
          out.close();
        } catch (Exception e) {
          e.printStackTrace();
          throw new IOException("CipherOutputStream:: close(): CipherException - cipher failed to update.");
        } finally {
          out.close();
        }
    }

    /** Flushes the lower output stream. */
    public void flush() throws IOException {
        // Does not push data held inside the cipher; only close does that.
        out.flush();
    }

    /**
     * Encrypt a single byte.
     * @param b A byte to be encrypted and written out.
     */ 
    public void write(int b) throws IOException {
        // This path has no try block. An IllegalStateException from an uninitialized cipher
        // propagates as is, while the array form wraps it in IOException.
        byte[] single = new byte[1];
        single[0] = (byte) b;

        byte[] bytesoutputted = cipher.update(single, 0, 1); 
        // A null result means the cipher had no output yet.
        if(bytesoutputted != null) out.write(bytesoutputted);
    }
  
    /**
     * Encrypt a group of bytes. 
     * @param b An array of bytes to be encrypted and written out.
     */ 
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Encrypt a group of bytes.
     * @param b An array of bytes to be encrypted and written out.
     * @param off Offset at which to start writing bytes.
     * @param len Number of bytes to write.
     */ 
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            byte[] output = cipher.update(b, off, len);

            if(output != null) {
                out.write(output, 0, output.length);
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }
}
