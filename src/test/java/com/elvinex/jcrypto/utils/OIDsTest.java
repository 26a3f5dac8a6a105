/*
 * Checks that OIDs.getStringFromOID maps algorithm OIDs to the names the providers register, and
 * returns null for an OID with no such name. It also checks getDescription, which gives the
 * symbolic name of a known OID and the dotted form otherwise.
 */
package com.elvinex.jcrypto.utils;

import static org.junit.Assert.*;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import org.junit.Test;

public class OIDsTest {

    /**
     * Builds the OID from its dotted text, so these lookups do not depend on the constants in
     * OIDs.
     */
    static String name(String dotted) {
        return OIDs.getStringFromOID(new ASN1ObjectIdentifier(dotted));
    }

    @Test
    public void algorithmIdentifiersMapToTheNamesTheProvidersRegister() {
        assertEquals("SHA1withRSA", OIDs.getStringFromOID(OIDs.sha_1WithRSAEncryption));
        assertEquals("SHA1withDSA", name("1.2.840.10040.4.3"));
        assertEquals("MD5withRSA", name("1.2.840.113549.1.1.4"));
        assertEquals("SHA256withRSA", name("1.2.840.113549.1.1.11"));
        assertEquals("SHA1", OIDs.getStringFromOID(OIDs.sha1));
        assertEquals("SHA-256", OIDs.getStringFromOID(OIDs.sha256));
        assertEquals("RIPEMD-160", OIDs.getStringFromOID(OIDs.ripemd160));
        assertEquals("X942DH", OIDs.getStringFromOID(OIDs.dhPublicNumber));
        // OIDs.data is a known OID but names no algorithm, so the lookup gives null, just as an
        // unknown OID does.
        assertNull(OIDs.getStringFromOID(OIDs.data));
        assertNull(name("1.2.3"));

        assertEquals("sha1WithRSAEncryption", OIDs.sha_1WithRSAEncryption.getDescription());
        // An OID with no symbolic name describes itself by its dotted string.
        assertEquals("1.2.3", new ASN1ObjectIdentifier("1.2.3").getDescription());
    }
}
