/*
 * Checks AlgorithmIdentifier construction and parsing. A stub key carrying only an algorithm name
 * selects a signature identifier: RSA gives SHA1withRSA with NULL parameters, DSA gives
 * SHA1withDSA with none, and DH is refused. The encodings are compared byte for byte and read
 * back. The second test feeds malformed ASN.1 to the parsing constructor and expects ASN1Exception
 * each time.
 */
package com.elvinex.jcrypto.pkcs;

import static org.junit.Assert.*;

import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;
import org.junit.Test;

public class AlgorithmIdentifierTest {

    static Key key(final String algorithm) {
        // Format and encoding return null, so these tests depend only on the algorithm name.
        return new Key() {
            public String getAlgorithm() { return algorithm; }
            public String getFormat() { return null; }
            public byte[] getEncoded() { return null; }
        };
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    @Test
    public void signatureAlgorithmFollowsTheKeyAndRoundTrips() throws Exception {
        AlgorithmIdentifier rsa = AlgorithmIdentifier.getSignatureAlgorithmIdentifier(key("RSA"));
        assertEquals("SHA1withRSA", OIDs.getStringFromOID(rsa.getAlgorithm()));
        byte[] der = DERCoder.encode(rsa);
        // The 9-byte OID plus the explicit NULL 0500 make 2 + 9 + 2 = 13 = 0D bytes.
        assertEquals("300D06092A864886F70D0101050500", hex(der));
        AlgorithmIdentifier read = new AlgorithmIdentifier(DERCoder.decode(der));
        assertEquals(OIDs.sha_1WithRSAEncryption, read.getAlgorithm());
        assertTrue(read.getParameters() instanceof ASN1Null);

        AlgorithmIdentifier dsa = AlgorithmIdentifier.getSignatureAlgorithmIdentifier(key("DSA"));
        assertEquals("SHA1withDSA", OIDs.getStringFromOID(dsa.getAlgorithm()));
        der = DERCoder.encode(dsa);
        assertEquals("300906072A8648CE380403", hex(der));
        // DSA carries no parameters, so the 7-byte OID alone gives length 09, and the parameters
        // read back as null rather than an ASN1Null.
        assertNull(new AlgorithmIdentifier(DERCoder.decode(der)).getParameters());

        assertEquals("300D06092A864886F70D0101010500", hex(DERCoder.encode(AlgorithmIdentifier.rsaEncryption)));
        try {
            // A DH key has no signature identifier and gives NoSuchAlgorithmException.
            AlgorithmIdentifier.getSignatureAlgorithmIdentifier(key("DH"));
            fail();
        } catch (NoSuchAlgorithmException expected) {
        }
    }

    @Test
    public void onlyASequenceStartingWithAnOidIsAnAlgorithmIdentifier() throws Exception {
        ASN1Sequence noOid = new ASN1Sequence();
        noOid.addComponent(new ASN1Integer(1));
        ASN1Sequence tooLong = new ASN1Sequence();
        for (int i = 0; i < 3; i++)
            tooLong.addComponent(OIDs.sha1);
        // Refused inputs: a non-sequence, a first element that is not an OID, three elements, and
        // an empty sequence.
        for (Object bad : new Object[] { new ASN1Integer(1), noOid, tooLong, new ASN1Sequence() }) {
            try {
                new AlgorithmIdentifier((com.elvinex.jcrypto.asn1.ASN1Object) bad);
                fail(bad.toString());
            } catch (ASN1Exception expected) {
            }
        }
    }
}
