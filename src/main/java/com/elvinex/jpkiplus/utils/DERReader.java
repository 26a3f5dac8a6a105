package com.elvinex.jpkiplus.utils;

import com.elvinex.jcrypto.asn1.ASN1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * Reads encoded objects one at a time from a stream holding binary DER or BER objects, or PEM
 * objects ("-----BEGIN ...-----", base64 lines, "-----END ...-----"). It reads no further than
 * the end of the object it returns, so the rest of the stream stays unread.
 */
public class DERReader {

    private final InputStream in;
    /** The BEGIN line of the last PEM object read, null after a binary object. */
    private String armour;

    public DERReader(InputStream in) {
        this.in = in;
    }

    /**
     * @return the encoding of the next object, binary or PEM.
     *
     * @exception EOFException if the stream ends before the object starts (white space aside).
     * @exception IOException if the object is malformed or cut short.
     */
    public byte[] read() throws IOException {
        int c;
        do {
            c = in.read();
        } while (c == ' ' || c == '\t' || c == '\r' || c == '\n');
        if (c < 0) {
            throw new EOFException("DERReader::read - the stream has no further object.");
        }
        if (c == '-') {
            return pem();
        }
        armour = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(c);
        element(out, c);
        return out.toByteArray();
    }

    /**
     * @param label text that the BEGIN line of a PEM object must contain, e.g. " CERTIFICATE-----".
     *
     * @return the encoding of the next object, binary or PEM with the label.
     */
    public byte[] read(String label) throws IOException {
        byte[] b = read();
        check(label);
        return b;
    }

    /**
     * Checks that the object last read, if PEM, has the label in its BEGIN line; a binary object
     * passes.
     *
     * @exception IOException if it has not.
     */
    public void check(String label) throws IOException {
        if (armour != null && armour.indexOf(label) < 0) {
            throw new IOException("DERReader::check - the object \"" + armour + "\" is not labelled \"" + label + "\".");
        }
    }

    private byte[] pem() throws IOException {
        String begin = "-" + line();
        if (!begin.startsWith("-----BEGIN ")) {
            throw new IOException("DERReader::pem - \"" + begin + "\" is not a PEM BEGIN line.");
        }
        StringBuffer base64 = new StringBuffer();
        for (String l = line(); !l.startsWith("-----END "); l = line()) {
            base64.append(l);
        }
        armour = begin;
        try {
            return Base64.getMimeDecoder().decode(base64.toString());
        } catch (IllegalArgumentException e) {
            throw new IOException("DERReader::pem - the base64 text of \"" + begin + "\" is malformed.");
        }
    }

    /**
     * @return the next line, without its end of line.
     */
    private String line() throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int c = next(); c != '\n'; c = next()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /**
     * Copies the rest of an element, whose identifier octet has been read, to out.
     */
    private void element(ByteArrayOutputStream out, int id) throws IOException {
        if ((id & 0x1f) == 0x1f) {
            throw new IOException("DERReader::element - tag numbers above 30 are not supported.");
        }
        int length = next();
        out.write(length);
        if (length == 0x80) {
            // An indefinite length: elements up to the end-of-contents octets 00 00.
            if ((id & ASN1.CONSTRUCTED) == 0) {
                throw new IOException("DERReader::element - a primitive element has an indefinite length.");
            }
            for (int c = next(); ; c = next()) {
                out.write(c);
                if (c == 0) {
                    int z = next();
                    out.write(z);
                    if (z != 0) {
                        throw new IOException("DERReader::element - the end-of-contents octets are malformed.");
                    }
                    return;
                }
                element(out, c);
            }
        }
        if (length > 0x80) {
            int n = length & 0x7f;
            if (n > 4) {
                throw new IOException("DERReader::element - the length is too long.");
            }
            length = 0;
            for (int i = 0; i < n; i++) {
                int c = next();
                out.write(c);
                length = (length << 8) | c;
            }
            if (length < 0) {
                throw new IOException("DERReader::element - the length is too long.");
            }
        }
        byte[] contents = new byte[4096];
        while (length > 0) {
            int k = in.read(contents, 0, Math.min(length, contents.length));
            if (k < 0) {
                throw new IOException("DERReader::element - the stream ends inside an object.");
            }
            out.write(contents, 0, k);
            length -= k;
        }
    }

    private int next() throws IOException {
        int c = in.read();
        if (c < 0) {
            throw new IOException("DERReader::next - the stream ends inside an object.");
        }
        return c;
    }
}
