package javax.crypto;

import java.io.IOException;
import java.io.InputStream;

/**
 * A CipherInputStream is composed of an InputStream and a Cipher.
 *
 * <p>This class adds functionality to an input stream:
 * namely, the ability to decrypt data a byte at a time using cipher.
 *
 **/
public class CipherInputStream extends InputStream {

    private Cipher cipher;

    // The input stream from which we read the encrypted data
    //
    private InputStream in;

    // A flag indicating whether we have reached the end of the
    // encrypted data
    //
    private boolean closed;

    // A flag indicating whether we are encrypting data or decrypting
    // data. true = encrypting
    //
    private boolean encrypting;

    // A buffer used for communication with the internal cipher
    //
    private byte [] buffer; 

    // Temporary buffer into which we read the encrypted data from an
    // external source (in)
    //
    private byte [] tmp;   

    // empty buffer 
    private byte [] empty = new byte[0];


    // available amount of data in buffer
    //
    private int readIndex, maxIndex;   



    /**
     * Constructs a CipherInputStream from an InputStream and a Cipher.
     * <p>
     * Note: if the specified input stream is null, a
     * NullPointerException may be thrown later when it is used.
     */
    public CipherInputStream(InputStream i, Cipher c) {
	in         = i;
	cipher     = c;

	// update output lands here from index 0. At end of input the array doFinal returns replaces
	// it, so its length can change once.
	buffer     = new byte[4096];
	// Each read of the wrapped stream asks for at most one cipher block, or one byte where the
	// block size is 0.
	tmp        = new byte[Math.max(c.getBlockSize(), 1)];

    }
    
    /**
     * Return the number of bytes that can be read from this input
     * stream without blocking.
     *
     * Only the data already decrypted and cached is counted.
     */
    public int available()
	throws IOException {
	// Counts only bytes already decrypted, not what the wrapped stream may still hold.
	return maxIndex - readIndex;
    }

    /**
     * Close the input stream.
     */
    public void close()
	throws IOException {
	in.close();
    }

    /**
     * Mark is not supported by CipherInputStream.
     */
    public boolean markSupported() {
	return false;
    }

    /**
     * Reads a byte.  If no input is available, this method blocks.
     *
     * @return the byte read or -1 if end of stream.
     **/
    public int read() throws IOException {
	if (readIndex >= maxIndex) readCrypted();
	// Returns -1 only after readCrypted has reached the end and doFinal produced no more bytes.
	// The mask returns each byte as 0 to 255, so no data byte looks like -1.
	if (readIndex >= maxIndex) return -1;
	else return 255 & buffer[readIndex++];
    }

    /**
     * Reads data into an array of bytes.  This method blocks until
     * some input is available.
     *
     * @param b the buffer into which the data is read
     *
     * @return the actual number of bytes read, or -1 if the end of the stream is reached. 
     */
    public final int read(byte[] b) throws IOException {
	return read(b, 0, b.length);
    }


    /**
     * Reads into an array of bytes at the specified offset.
     * This method wil block until some input is available.
     *
     * @param b the buffer into which the data is read.
     * @param o the offset at which to start storing bytes.
     * @param l the maximum number of bytes to read.
     *
     * @return The number of bytes actually read, or -1 if the end of
     *         stream is reached.
     **/ 
    public int read(byte[] b, int o, int l) throws IOException {
	if (readIndex >= maxIndex) readCrypted();
	if (readIndex >= maxIndex) return -1;

	// Serves at most what one refill produced, so fewer than l bytes may come back before end of
	// stream.
	int amount = Math.min(maxIndex - readIndex, l);
	System.arraycopy(buffer, readIndex, b, o, amount);
	readIndex += amount;
	return amount;
    }

    // Reads encrypted data from the wrapped stream and passes it through
    // the cipher until some output is available or the stream has ended.
    private void readCrypted() throws IOException {
	if (closed) return;
	
	// Loops because update may produce no output while the cipher holds a partial block.
	while (readIndex >= maxIndex && !closed) {
	    int n = in.read(tmp);
	    try {
		if (n == -1) {
		    // At end of input, doFinal flushes buffered data and padding. It also returns the
		    // cipher to UNINITIALIZED.
		    buffer = cipher.doFinal(empty);
		    readIndex = 0;
		    maxIndex = buffer.length;

		    closed = true;
		} else {
		    readIndex = 0;
		    maxIndex = cipher.update(tmp, 0, n, buffer, 0);
		}
	    } catch (Exception e) {
		System.err.println("Cipher exception: "+e);
		e.printStackTrace();
		// Any cipher failure, padding errors included, reaches the caller as an IOException
		// carrying only the text of the original.
		throw new IOException("Error crypting data ("+e+").");
	    }
	}
    }

    /**
     * Skips n bytes of input from the bytes that can be read from this
     * input stream without blocking.
     *
     * <p>Fewer bytes than requested might be skipped.
     * The actual number of bytes skipped is equal to n or the result of a 
     * call to available, whichever is smaller.
     * If n is less than zero, no bytes are skipped.
     *
     * <p>The actual number of bytes skipped is returned.
     *
     * @param n the number of bytes to be skipped.
     *
     * @return the actual number of bytes skipped.
     */
  public long skip(long n) throws IOException {
      if (n <= 0) return 0;
      if (readIndex >= maxIndex) readCrypted();
      // Does at most one refill, and returns 0 rather than -1 at end of stream.
      int amount = (int) Math.min(maxIndex - readIndex, n);
      readIndex += amount;
      return amount;
  }
}
