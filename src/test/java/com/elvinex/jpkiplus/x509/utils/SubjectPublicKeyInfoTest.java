/*
 * Round-trips public keys through SubjectPublicKeyInfo. A freshly generated RSA key must encode to
 * exactly its own getEncoded() bytes and decode to the same modulus and exponent. The key bits
 * taken from a parsed structure must equal those from one built from a key object. An EC key
 * parsed with no key object must re-encode byte for byte.
 */
package com.elvinex.jpkiplus.x509.utils;

import static org.junit.Assert.*;

import clone.java.security.KeyPairGenerator;
import clone.java.security.PublicKey;
import clone.java.security.interfaces.RSAPublicKey;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.x509.TestData;

import java.util.Base64;

import org.junit.Test;

public class SubjectPublicKeyInfoTest {

    @Test
    public void rsaKeyEncodesAndDecodes() throws Exception {
        JCryptoInit.init();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // The 512-bit size also appears in the expected toString text, so changing one means
        // changing the other.
        g.initialize(512);
        RSAPublicKey key = (RSAPublicKey) g.generateKeyPair().getPublic();

        byte[] der = DERCoder.encode(new SubjectPublicKeyInfo(key));
        assertArrayEquals(key.getEncoded(), der);
        SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(DERCoder.decode(der));
        assertEquals(OIDs.rsaEncryption, info.getAlgorithmIdentifier().getAlgorithm());
        RSAPublicKey decoded = (RSAPublicKey) info.getSubjectPublicKey();
        assertEquals(key.getModulus(), decoded.getModulus());
        assertEquals(key.getPublicExponent(), decoded.getPublicExponent());
        assertEquals("Key type: rsaEncryption\nKey size: 512bits\n", info.toString());
    }

    @Test
    public void builtKeyGivesTheParsedBitStringAndParsedEcKeyEncodesAgain() throws Exception {
        PublicKey key = TestData.cert("ca.der").getPublicKey();
        assertArrayEquals(new SubjectPublicKeyInfo(DERCoder.decode(key.getEncoded())).getSubjectPublicKeyByte(),
                          new SubjectPublicKeyInfo(key).getSubjectPublicKeyByte());

        // An openssl prime256v1 public key, which is read without a key object.
        byte[] der = Base64.getDecoder().decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEf5Xotd9q0P7FSlgP9xWbEWqOrKvM"
                + "IbrAkKzMmR4PbIIlP+NkXhHtFblDMB5RqqMjpd/7fxf7YZTTzD83G5fZQg==");
        // Only byte equality is checked, so any field that the parser drops or reorders fails this
        // test.
        assertArrayEquals(der, DERCoder.encode(new SubjectPublicKeyInfo(DERCoder.decode(der))));
    }
}
