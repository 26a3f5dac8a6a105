/*
 * Writes DSA, DH and X9.42 DH private keys as PKCS#8 PrivateKeyInfo, decodes them back, and
 * compares the algorithm OIDs and every key number. An EC identifier must be refused. The second
 * test checks PKCS#12 key derivation: a pass phrase turned into bytes, key and IV material from
 * IDs 1 and 2, a combined call that adds DES parity, and MAC key material from ID 3 compared with
 * fixed vectors for SHA1 and SHA-256.
 */
package com.elvinex.jcrypto.pkcs;

import static org.junit.Assert.*;

import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.PrivateKey;
import clone.java.security.interfaces.DSAPrivateKey;
import clone.java.security.spec.DSAParameterSpec;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.provider.crypto.keygen.DHPrivateKeyHolder;
import com.elvinex.jcrypto.provider.crypto.keygen.DSAPrivateKeyHolder;
import com.elvinex.jcrypto.provider.crypto.keygen.X942DHPrivateKeyHolder;
import com.elvinex.jcrypto.provider.interfaces.X942DHPrivateKey;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.OIDs;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class PKCS8Test {

    /**
     * Toy group: q = 11 divides p - 1 = 22, g = 4 = 2^2 gives 4^11 = 2^22 ≡ 1 mod 23, and J = 22 /
     * 11 = 2.
     */
    private static final BigInteger P = BigInteger.valueOf(23), Q = BigInteger.valueOf(11),
        G = BigInteger.valueOf(4), J = BigInteger.valueOf(2), X = BigInteger.valueOf(7);

    private static byte[] hex(String s) {
        // The "10" prefix keeps leading zero bytes and a sign byte out of the way. For example,
        // "00ff" becomes 10 00 FF, and dropping the first byte leaves 00 FF.
        return Arrays.copyOfRange(new BigInteger("10" + s, 16).toByteArray(), 1, s.length() / 2 + 1);
    }

    @BeforeClass
    public static void init() {
        JCryptoInit.init();
    }

    private static ASN1Object roundTrip(PrivateKey key, Object oid) throws Exception {
        // Encodes to DER and decodes again so that the checks run on parsed data: component 1 is
        // the algorithm identifier, and component 2 holds X as a DER INTEGER inside an OCTET
        // STRING.
        ASN1Object info = DERCoder.decode(DERCoder.encode(PKCS_8.encodePrivateKeyInfo(key)));
        assertEquals(oid, new AlgorithmIdentifier(info.getComponent(1)).getAlgorithm());
        assertEquals(X, ((ASN1Integer) DERCoder.decode(((ASN1OctetString) info.getComponent(2)).getValue())).getValue().toBigInteger());
        return info;
    }

    @Test
    public void privateKeyInfoOfDsaDhAndX942KeysBothWays() throws Exception {
        ASN1Object info = roundTrip(new DSAPrivateKeyHolder(X, new DSAParameterSpec(P, Q, G)), OIDs.dsaANSI);
        DSAPrivateKey dsa = (DSAPrivateKey) PKCS_8.decodePrivateKeyInfo(info);
        assertEquals(Arrays.asList(X, P, Q, G), Arrays.asList(dsa.getX(), dsa.getParams().getP(), dsa.getParams().getQ(), dsa.getParams().getG()));
        // The OIW dsa identifier is read as DSA too
        ASN1Sequence oiw = new ASN1Sequence();
        oiw.addComponent(info.getComponent(0));
        // Only the OID is swapped, and the decoded DSA parameters are reused.
        oiw.addComponent(new AlgorithmIdentifier(OIDs.dsa, new AlgorithmIdentifier(info.getComponent(1)).getParameters()));
        oiw.addComponent(info.getComponent(2));
        assertEquals(P, ((DSAPrivateKey) PKCS_8.decodePrivateKeyInfo(oiw)).getParams().getP());

        DHPrivateKey dh = (DHPrivateKey) PKCS_8.decodePrivateKeyInfo(
            roundTrip(new DHPrivateKeyHolder(X, new DHParameterSpec(P, G)), OIDs.dhKeyAgreement));
        assertEquals(Arrays.asList(X, P, G), Arrays.asList(dh.getX(), dh.getParams().getP(), dh.getParams().getG()));

        X942DHPrivateKey x942 = (X942DHPrivateKey) PKCS_8.decodePrivateKeyInfo(
            roundTrip(new X942DHPrivateKeyHolder(X, new X942DHParameterSpec(P, Q, G, J)), OIDs.dhPublicNumber));
        X942DHParameterSpec s = x942.getX942Params();
        assertEquals(Arrays.asList(X, P, Q, G, J), Arrays.asList(x942.getX(), s.getP(), s.getQ(), s.getG(), s.getJ()));

        ASN1Sequence ec = new ASN1Sequence();
        ec.addComponent(new ASN1Integer(0));
        // Version 0, ecdsa with no parameters and INTEGER 7 as the key; the refusal is a
        // NoSuchAlgorithmException.
        ec.addComponent(new AlgorithmIdentifier(OIDs.ecdsa, null));
        ec.addComponent(new ASN1OctetString(new byte[] { 2, 1, 7 }));
        try {
            PKCS_8.decodePrivateKeyInfo(ec);
            fail("an EC key was read");
        } catch (NoSuchAlgorithmException expected) {
        }
    }

    @Test
    public void keyMaterialIsFollowedByTheIvAndCanCarryDesParity() throws Exception {
        byte[] password = PKCS_12.getPassPhraseBytes(new Buffer("ab"));
        // Each character becomes two big-endian bytes, followed by a two-byte zero terminator.
        assertArrayEquals(new byte[] { 0, 'a', 0, 'b', 0, 0 }, password);
        byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
        PassPhraseProtect kdf = new PassPhraseProtect("SHA1");
        byte[] key = kdf.generateMaterialPKCS12(password, salt, 100, (byte) 1, 24, -1, false);
        byte[] iv = kdf.generateMaterialPKCS12(password, salt, 100, (byte) 2, 8, -1, false);
        // The combined call returns the 24 key bytes followed by 8 bytes equal to the separate ID
        // 2 output.
        byte[] both = kdf.generateMaterialPKCS12(password, salt, 100, (byte) 1, 24, 8, true);
        assertEquals(32, both.length);
        assertArrayEquals(iv, Arrays.copyOfRange(both, 24, 32));
        for (int i = 0; i < 24; i++) {
            // Only the low bit of each key byte may change, and it is set so that every byte has
            // an odd count of one bits; 0x00, for example, becomes 0x01.
            assertEquals(key[i] & 0xfe, both[i] & 0xfe);
            assertEquals(1, Integer.bitCount(both[i] & 0xff) % 2);
        }
        // MAC keys (ID 3) as `openssl kdf ... -kdfopt hexpass:006100620000 ... PKCS12KDF` derives them
        assertArrayEquals(hex("e8713b4c4632af01068fd3be70cb06eee8b98ff5"),
            kdf.generateMaterialPKCS12(password, salt, 100, (byte) 3, 20, -1, false));
        // The SHA-256 variant derives 32 bytes of MAC key material.
        assertArrayEquals(hex("df07e972ff83be2e36409160fcf25dea78bfc2d1a4be3eed66ba54115eda10d1"),
            new PassPhraseProtect("SHA-256").generateMaterialPKCS12(password, salt, 100, (byte) 3, 32, -1, false));
    }
}
