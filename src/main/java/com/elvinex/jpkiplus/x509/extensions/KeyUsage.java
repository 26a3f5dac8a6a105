package com.elvinex.jpkiplus.x509.extensions;

import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;

import java.util.Arrays;

/**
 * The keyUsage extension (RFC 5280 4.2.1.3): KeyUsage ::= BIT STRING { digitalSignature (0),
 * nonRepudiation (1), keyEncipherment (2), dataEncipherment (3), keyAgreement (4),
 * keyCertSign (5), cRLSign (6), encipherOnly (7), decipherOnly (8) }.
 */
public class KeyUsage extends Extension {

    private boolean[] bits = new boolean[9];

    /**
     * Constructs a keyUsage with no bit set.
     */
    public KeyUsage() {
        super(OIDs.keyUsage);
    }

    /**
     * @param keyUsage the bits, digitalSignature first; null for none.
     */
    public KeyUsage(boolean[] keyUsage) {
        this();
        for (int i = 0; keyUsage != null && i < keyUsage.length && i < bits.length; i++) {
            bits[i] = keyUsage[i];
        }
    }

    /**
     * Sets one bit, 0 (digitalSignature) to 8 (decipherOnly).
     */
    public void setField(int bit, boolean value) {
        bits[bit] = value;
    }

    /**
     * @return the 9 bits, digitalSignature first.
     */
    public boolean[] getKeyUsage() {
        return bits.clone();
    }

    /**
     * Two key usages are equal when their bits are, whatever their critical flags.
     */
    public boolean equals(Object obj) {
        return obj instanceof KeyUsage && Arrays.equals(bits, ((KeyUsage) obj).bits);
    }

    public int hashCode() {
        return Arrays.hashCode(bits);
    }

    public ASN1OctetString getExtensionValue() throws ExtensionsException {
        // A named bit list is written without its trailing zero bits (X.690 11.2.2).
        int n = bits.length;
        while (n > 0 && !bits[n - 1]) {
            n--;
        }
        try {
            return new ASN1OctetString(DERCoder.encode(new ASN1BitString(Arrays.copyOf(bits, n))));
        } catch (Exception e) {
            throw new ExtensionsException(e);
        }
    }

    public void setExtensionValue(ASN1OctetString extnValue) throws ExtensionsException {
        try {
            ASN1BitString b = (ASN1BitString) DERCoder.decode(extnValue.getValue());
            byte[] v = b.getValue();
            bits = new boolean[9];
            for (int i = 0; i < bits.length && i < v.length * 8 - b.getUnusedBits(); i++) {
                bits[i] = (v[i / 8] & (0x80 >> (i % 8))) != 0;
            }
        } catch (Exception e) {
            throw new ExtensionsException("KeyUsage::setExtensionValue - the value is not a BIT STRING.", e);
        }
    }

    public String toString() {
        return "KeyUsage: " + Arrays.toString(bits);
    }
}
