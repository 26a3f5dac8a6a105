/*
 * Encrypts a short byte string under the pass phrase "pw" with 40-bit RC2 PBE into an
 * EncryptedContentInfo and checks that PKCS_12.decode recovers it. It then rebuilds the same
 * ciphertext in a two-element layout and checks that decode accepts that too. init runs first so
 * the provider that decode needs is registered.
 */
package com.elvinex.jcrypto.pkcs;

import static org.junit.Assert.*;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jcrypto.utils.OIDs;

import org.junit.Test;

public class PKCS12DecodeTest {

    @Test
    public void decodesBothEncryptedContentInfoLayouts() throws Exception {
        JCryptoInit.init();
        byte[] plain = "SafeContents".getBytes("US-ASCII");
        byte[] eci = new PassPhraseProtect().encodePKCS12(PKCS_12.getPassPhraseBytes(new Buffer("pw")), plain,
            OIDs.pbeWithSHA1And40BitRC2_CBC, PassPhraseProtect.ENCRYPTED_CONTENT_INFO, 5);
        assertArrayEquals(plain, PKCS_12.decode(new Buffer("pw"), eci));

        // The old layout: no content type, and the ciphertext as a plain OCTET STRING.
        ASN1Object info = DERCoder.decode(eci);
        ASN1Sequence old = new ASN1Sequence();
        // Component 1 is the algorithm identifier; component 2 is the implicitly tagged
        // ciphertext.
        old.addComponent(info.getComponent(1));
        // Re-reading the implicit content with universal tag 4 turns it into a plain OCTET STRING.
        old.addComponent(DERCoder.decodeImplicit(info.getComponent(2), 4));
        assertTrue(old.getComponent(1) instanceof ASN1OctetString);
        assertArrayEquals(plain, PKCS_12.decode(new Buffer("pw"), DERCoder.encode(old)));
    }
}
