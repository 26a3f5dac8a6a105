package com.elvinex.jpkiplus.x509;

import static org.junit.Assert.*;

import clone.java.security.Principal;
import clone.java.security.cert.CertificateException;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Set;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;

import org.junit.Test;

public class NameTest {

    @Test
    public void textFormRoundTripsWithEscapesMultiValuedRdnsAndHexValues() throws Exception {
        Name n = new Name("CN=Smith\\, John+UID=js1 ,OU=\" Sales \",O=A\\2bB; 1.2.3.4=#0403010203, C=GB");
        // The text lists the last RDN first; the encoding holds C first.
        ASN1Sequence seq = (ASN1Sequence) DERCoder.decode(DERCoder.encode(n));
        assertEquals(5, seq.getNumberOfComponents());
        assertEquals(new ASN1ObjectIdentifier("2.5.4.6"), seq.getComponent(0).getComponent(0).getComponent(0));
        assertEquals(2, ((ASN1Set) seq.getComponent(4)).getNumberOfComponents());
        assertEquals("Smith, John", n.getValueString(OIDs.commonNameOID));
        assertEquals(" Sales ", n.getValueString(new ASN1ObjectIdentifier("2.5.4.11")));
        assertEquals("A+B", n.getValueString(new ASN1ObjectIdentifier("2.5.4.10")));
        assertNull(n.getValueString(new ASN1ObjectIdentifier("2.5.4.7")));

        String text = n.getName();
        // DER sorts the attributes of a RDN.
        assertEquals("UID=js1+CN=Smith\\, John, OU=\\ Sales\\ , O=A\\+B, 1.2.3.4=#0403010203, C=GB", text);
        assertEquals(n, new Name(text));
        assertArrayEquals(DERCoder.encode(n), DERCoder.encode(new Name(text)));
        assertEquals(text, n.toString());

        // A Principal of another kind is read from its name.
        Principal p = new Principal() {
            public String getName() { return "cn=SMITH\\,  JOHN+uid=JS1,OU=\\ sales,O=a\\+b,1.2.3.4=#0403010203,C=gb"; }
        };
        assertEquals(n, new Name(p));
        assertEquals(n.hashCode(), new Name(p).hashCode());
    }

    @Test
    public void equalityIgnoresCaseSpacesAndStringTypesButNotOrderOrTypes() throws Exception {
        // An encoding with a T61String and a UTF8String is kept exactly as it was given.
        byte[] der = Utils.toBytes("0\u0018"
            + "1\u000b0\t\u0006\u0003U\u0004\u0006\u0014\u0002GB"
            + "1\t0\u0007\u0006\u0003U\u0004\u0003\u000c\u0000");
        der[der.length - 1] = 0;
        Name kept = new Name(der);
        assertArrayEquals(der, DERCoder.encode(kept));
        assertEquals(new Name("CN=, C=gb"), kept);

        assertEquals(new Name("CN=Bob  Jones, C=GB"), new Name("cn = bob jones ,c=GB"));
        assertFalse(new Name("CN=Bob, C=GB").equals(new Name("C=GB, CN=Bob")));
        assertFalse(new Name("CN=Bob, C=GB").equals(new Name("OU=Bob, C=GB")));
        assertFalse(new Name("CN=Bob").equals("CN=Bob"));
        assertEquals(new Name("CN=a+OU=b"), new Name("OU=b+CN=a"));

        String[] bad = { "CN", "XX=1", "CN=\"open", "CN=#123" };
        for (int i = 0; i < bad.length; i++) {
            try {
                new Name(bad[i]);
                fail(bad[i]);
            } catch (CertificateException expected) {
            }
        }
    }
}
