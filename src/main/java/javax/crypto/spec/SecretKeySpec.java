package javax.crypto.spec;

import clone.java.security.spec.KeySpec;

import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.BufferException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.crypto.SecretKey;

/**
 *  A class which implements both the KeySpec and SecretKey interfaces.
 *  <p>
 *  This class can be used to construct a secret key from a byte array,
 *  without having to go through a (provider-based) SecretKeyFactory.
 *  <p>
 *  The <code>getEncoded</code> method for this class returns
 *  the raw key material contained in the byte array, without any
 *  modification.  However, it does provide for the absolute encoded format name,
 *  "RAW".
 *
 *  #see clone.java.security.spec.KeySpec
 *  #see javax.crypto.SecretKey
 */

public class SecretKeySpec implements KeySpec, SecretKey {
    /**
     * The payload of this SecretKeySpec
     */

    Buffer keyBuffer = null;

    /**
     * The algorithm associated with this key
     */

    String algorithm = null;


    /**
     * Set up the SecretKeySpec object of the JCE spec
     *
     * @param  key  The payload of this SecretKeySpec object
     * @param  offset  The offset of the payload
     * @param  len  The length of the payload in bytes
     * @param  algorithm  The algorithm for the generated key
     */

    public SecretKeySpec(byte key[], int offset, int len,
                         String algorithm) {
        // The requested slice is copied so later changes to the caller's array do not reach the
        // key; a negative len or a range past the end throws here.
        byte tmp[] = new byte[len];

        System.arraycopy(key, offset, tmp, 0, len);

        this.algorithm = algorithm;

        // Exceptions from Buffer are printed and not rethrown, so the constructor still returns,
        // leaving keyBuffer null if the Buffer could not be created.
        try {
            this.keyBuffer = new Buffer(tmp.length);
            this.keyBuffer.addToBuf(tmp);
        } catch (Exception e) {
            System.out.println("Unthrowable " + e.getMessage());

        }
    }

    /**
     * Set up the SecretKeySpec object of the JCE spec
     *
     * @param  key  The payload of this SecretKeySpec object
     * @param  algorithm  The algorithm for the generated key
     */

    public SecretKeySpec(byte key[], String algorithm) {
        this.algorithm = algorithm;

        try {
            // A null key raises NullPointerException inside the try, which the catch prints;
            // keyBuffer then stays null.
            this.keyBuffer = new Buffer(key.length);
            this.keyBuffer.addToBuf(key);
        } catch (Exception e) {
            System.out.println("Unthrowable " + e.getMessage());

        }
    }

    /**
     * Get algorithm associated with the key
     *
     * @return  String representing the algorithm associated with this key.
     */

    public String getAlgorithm() {
        return this.algorithm;
    }

    /**
     * Get a copy of the byte array associated with the key.  The array
     * can only be retrieved in "RAW" format.
     *
     * @return  a byte array with the key material
     */

    public byte[] getEncoded() {
        // A new array sized to the buffer is returned on every call.
        byte[] temp = new byte[keyBuffer.size()];

        try {
            keyBuffer.getBuf(temp);
        } catch (Exception e) {
            System.out.println("Unthrowable " + e.getMessage());
        }
        return temp;
    }

    /**
     * Get the format of the key.  The format can only be "RAW".
     *
     * @return  the String "RAW"
     */

    public String getFormat() {
        return "RAW";
    }

    /**
     *  Retrieve the class from the input stream into the SecretKeySpec
     *  object
     *
     *  @param  in  Input stream reader for the class
     *
     *  @exception  IOException  Thrown in the event of an error
     */

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Fields are read in the same order writeObject writes them, algorithm first and key bytes
        // second; changing either side alone breaks deserialization.
        this.algorithm = (String) in.readObject();

        try {
            // BufferException is wrapped because readObject may only throw IOException or
            // ClassNotFoundException.
            this.keyBuffer = new Buffer((byte[]) in.readObject());
        } catch (BufferException be) {
            throw new IOException(be.getMessage());
        }
    }

    /**
     *  Put the class onto the output stream from the SecretKeySpec object
     *
     *  @param  out  Output stream writer for the class
     *
     *  @exception  IOException  Thrown in the event of an error
     */

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.algorithm);

        try {
            // The key is written as a plain byte array so readObject can rebuild the Buffer from
            // it; BufferException is wrapped for the same reason as on reading.
            out.writeObject(this.keyBuffer.getBuf());
        } catch (BufferException be) {
            throw new IOException(be.getMessage());
        }
    }
}
