/*
 * Checks that a postal address, DER-encoded into a distinguished name, reads back as its lines in
 * order, and that a name without it gives null.
 */
package com.elvinex.jpkiplus.x509.utils;

import static org.junit.Assert.*;

import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.Name;

import java.util.Arrays;

import org.junit.Test;

public class PostalAddressTest {

    @Test
    public void postalAddressReadFromADistinguishedName() throws Exception {
        PostalAddress written = new PostalAddress();
        written.addPostalAddress("1 High Street");
        written.addPostalAddress("London");
        // The "#" prefix carries the attribute value as hex of its DER encoding, so the name holds
        // the encoded address under 2.5.4.16.
        Name name = new Name("CN=Bob, 2.5.4.16=#" + Utils.toHexString(DERCoder.encode(written)) + ", C=GB");
        assertEquals(Arrays.asList("1 High Street", "London"), new PostalAddress().getPostalAddress(name));
        assertNull(new PostalAddress().getPostalAddress(new Name("CN=Bob, C=GB")));
    }
}
