/*
 * Exercises the ASN.1 DER and BER coders against hand-written hex. hex and bytes convert between
 * byte arrays and uppercase hex, utc builds exact UTC instants, and fails asserts that a decode
 * throws CoderException. The tests cover round trips of each value type, object identifier arcs,
 * SET ordering, BER-only forms, the kept original encoding and when it is dropped, implicit and
 * explicit tags, the UTCTime and GeneralizedTime boundary, element extraction from long
 * structures, and malformed input.
 */
package com.elvinex.jcrypto.coders;

import static org.junit.Assert.*;

import com.elvinex.jcrypto.asn1.*;
import com.elvinex.jcrypto.mpa.mpa_num;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import org.junit.Test;

public class DERCoderTest {

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // For X the formatter treats a Byte as unsigned, so -1 prints as FF rather than FFFFFFFF.
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    /**
     * The input must have an even length; a trailing odd digit is ignored because the length is
     * halved with rounding down. "FF" parses to 255 and is cast to -1.
     */
    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static Date utc(int y, int mo, int d, int h, int mi, int s, int ms) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, including milliseconds, before the 1-based month is shifted
        // to Calendar's 0-based one.
        c.clear();
        c.set(y, mo - 1, d, h, mi, s);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTime();
    }

    static void fails(String hex, boolean ber) {
        try {
            // ber picks the lenient BER decoder; otherwise strict DER is used.
            if (ber) BERCoder.decode(bytes(hex)); else DERCoder.decode(bytes(hex));
            fail(hex);
        } catch (CoderException expected) {
        }
    }

    @Test
    public void everyTypeRoundTripsInDer() throws Exception {
        ASN1Sequence s = new ASN1Sequence();
        s.addComponent(new ASN1Integer(0));
        s.addComponent(new ASN1Integer(-129));
        s.addComponent(new ASN1Integer(BigInteger.ONE.shiftLeft(100)));
        s.addComponent(new ASN1BitString(new byte[] { (byte) 0xA0 }, 5));
        s.addComponent(new ASN1OctetString(new byte[300]));
        s.addComponent(new ASN1Null());
        s.addComponent(new ASN1ObjectIdentifier("1.2.840.113549"));
        s.addComponent(new ASN1UTF8String("Gr\u00fc\u00dfe"));
        s.addComponent(new ASN1PrintableString("CA 1"));
        s.addComponent(new ASN1IA5String("a@b.c"));
        s.addComponent(new ASN1T61String("caf\u00e9"));
        s.addComponent(new ASN1BMPString("\u20ac"));
        byte[] der = DERCoder.encode(s);

        // Worked values: -129 is FF7F in two's complement; 2^100 needs 101 bits, so 13 bytes 10
        // followed by twelve 00; the bit string carries 05 unused bits before A0; 300 content
        // bytes need the long length 82 01 2C; 1.2 packs into 2A and 840 and 113549 go base 128 as
        // 8648 and 86F70D; ü and ß take two UTF-8 bytes each; é is one T61 byte; the euro sign is
        // the BMP pair 20AC.
        String[] expected = { "020100", "0202FF7F", "020D10" + "00".repeat(12), "030205A0", "0482012C" + "00".repeat(300),
            "0500", "06062A864886F70D", "0C074772C3BCC39F65", "130443412031", "16056140622E63", "1404636166E9", "1E0220AC" };
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], hex(DERCoder.getComponent(der, i)));
        // The content is 372 bytes, over 255, so the outer length takes the two-byte form 82.
        assertEquals("3082", hex(der).substring(0, 4));

        ASN1Object decoded = DERCoder.decode(der);
        assertEquals(s, decoded);
        // Decoded objects equal the built ones by value, with matching hash codes.
        assertEquals(s.hashCode(), decoded.hashCode());
        assertEquals(-129, ((ASN1Integer) decoded.getComponent(1)).getIntValue());
        assertEquals(BigInteger.ONE.shiftLeft(100), mpa_num.convertToBigInteger(((ASN1Integer) decoded.getComponent(2)).getValue()));
        ASN1BitString bits = (ASN1BitString) decoded.getComponent(3);
        assertEquals(5, bits.getUnusedBits());
        // The three booleans pack as 1010 0000, leaving 8 - 3 = 5 unused bits, which is the same
        // value as A0 with 5.
        assertEquals(new ASN1BitString(new boolean[] { true, false, true }), bits);
        assertEquals("Gr\u00fc\u00dfe", ((ASN1String) decoded.getComponent(7)).getValue());
        // Identical text under different string types is unequal, so the tag takes part in
        // equality.
        assertNotEquals(new ASN1PrintableString("x"), new ASN1IA5String("x"));
    }

    @Test
    public void objectIdentifiersEncodeArcsInBase128AndCompareByValue() throws Exception {
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("2.999.3");
        // The first two arcs combine as 2*40 + 999 = 1079 = 8*128 + 55, written 88 37, then 03 for
        // the last arc.
        assertEquals("0603883703", hex(DERCoder.encode(oid)));
        ASN1Object decoded = DERCoder.decode(bytes("0603883703"));
        assertEquals("2.999.3", decoded.toString());
        HashMap<ASN1Object, String> map = new HashMap<ASN1Object, String>();
        // The leading zero in "02" parses to the same arc, and the map finds the decoded
        // identifier, so hashing and equality go by arc values.
        map.put(new ASN1ObjectIdentifier("1.02.840.113549"), "found");
        assertEquals("found", map.get(DERCoder.decode(bytes("06062A864886F70D"))));
        assertEquals("1.2.3", ASN1ObjectIdentifier.getInstance("1.2.3").toString());
        // getInstance refuses a first arc above 2, a second arc of 40 under first arc 1, a single
        // arc, an empty arc and a non-digit.
        for (String bad : new String[] { "3.1", "1.40", "1", "1..2", "1.2a" }) {
            try {
                ASN1ObjectIdentifier.getInstance(bad);
                fail(bad);
            } catch (ASN1Exception expected) {
            }
        }
    }

    @Test
    public void setComponentsAreWrittenInTheOrderOfTheirEncodings() throws Exception {
        ASN1Set set = new ASN1Set();
        set.addComponent(new ASN1Null());
        set.addComponent(new ASN1Integer(5));
        set.addComponent(new ASN1OctetString(new byte[] { 1 }));
        set.addComponent(new ASN1Integer(1));
        byte[] der = DERCoder.encode(set);
        // The members are written sorted by encoding, 020101, 020105, 040101, 0500, whatever the
        // order they were added in; their 3+3+3+2 bytes give the length 0B.
        assertEquals("310B0201010201050401010500", hex(der));
        assertTrue(DERCoder.decode(der) instanceof ASN1Set);
    }

    @Test
    public void berReadsIndefiniteLengthsAndConstructedStringsThatDerRejects() throws Exception {
        // Indefinite-length sequence holding an indefinite constructed OCTET STRING of pieces 0102
        // and 03, then INTEGER 5, each closed by 0000.
        String ber = "3080" + "2480040201020401030000" + "020105" + "0000";
        ASN1Sequence s = (ASN1Sequence) BERCoder.decode(bytes(ber));
        assertEquals(2, s.getNumberOfComponents());
        assertEquals("010203", hex(((ASN1OctetString) s.getComponent(0)).getValue()));
        assertEquals(5, ((ASN1Integer) s.getComponent(1)).getIntValue());
        // The original encoding is kept and written back.
        assertEquals(ber, hex(s.getBERBytes()));
        // Even the DER encoder writes the kept BER bytes unchanged instead of re-encoding.
        assertEquals(ber, hex(DERCoder.encode(s)));
        assertEquals("2480040201020401030000", hex(s.getComponent(0).getBERBytes()));

        assertEquals("010203", hex(((ASN1OctetString) BERCoder.decode(bytes("240704020102040103"))).getValue()));
        // The pieces 00FF and 04F0 join to FFF0 and take the unused-bit count of the last piece.
        ASN1BitString bits = (ASN1BitString) BERCoder.decode(bytes("2308030200FF030204F0"));
        assertEquals("FFF0", hex(bits.getValue()));
        assertEquals(4, bits.getUnusedBits());
        fails(ber, false);
        fails("240704020102040103", false);
        // BER refuses a constructed OCTET STRING whose second piece is an INTEGER.
        fails("2406040102020103", true);
        // The indefinite sequence is cut short, with no end-of-contents marker.
        fails("30800201", true);
    }

    @Test
    public void keptEncodingIsWrittenUnchangedUntilClearedOrChanged() throws Exception {
        // 0005 is a non-minimal INTEGER, yet the decoder accepts it and keeps those bytes.
        ASN1Object five = DERCoder.decode(bytes("02020005"));
        assertEquals(new ASN1Integer(5), five);
        assertEquals("02020005", hex(DERCoder.encode(five)));
        five.setImplicit(2);
        // setImplicit changes only the tag byte and keeps the kept content 0005.
        assertEquals("82020005", hex(DERCoder.encode(five)));
        five.setBERBytes(null);
        // With the kept bytes cleared, the value is re-encoded minimally as 01 05.
        assertEquals("820105", hex(DERCoder.encode(five)));

        ASN1Object bool = DERCoder.decode(bytes("0101FF"));
        assertEquals(1, bool.getTagValue());
        assertEquals("0101FF", hex(BERCoder.encode(bool)));

        ASN1Sequence s = (ASN1Sequence) DERCoder.decode(bytes("3003020101"));
        // A kept encoding is written even when it no longer matches the components.
        s.setBERBytes(bytes("3000"));
        assertEquals("3000", hex(DERCoder.encode(s)));
        s.addComponent(new ASN1Null());
        // Adding a component discards the kept encoding, so the sequence is encoded afresh.
        assertEquals("30050201010500", hex(DERCoder.encode(s)));

        try {
            // A bare ASN1Object and a null are both refused with CoderException.
            DERCoder.encode(new ASN1Object());
            fail();
        } catch (CoderException expected) {
        }
        try {
            DERCoder.encode(null);
            fail();
        } catch (CoderException expected) {
        }
    }

    @Test
    public void implicitAndExplicitTagsAreWrittenAndReadBack() throws Exception {
        ASN1Sequence aki = new ASN1Sequence();
        ASN1Object keyId = new ASN1OctetString(new byte[] { 1, 2 });
        keyId.setOptional(true);
        keyId.setImplicit(0);
        ASN1Sequence issuer = new ASN1Sequence();
        issuer.addComponent(new ASN1Null());
        issuer.setImplicit(1);
        ASN1Object serial = new ASN1Integer(5);
        serial.setImplicit(2);
        ASN1Object ext = new ASN1Integer(7);
        ext.setExplicit(3);
        assertEquals(2, ext.taggedContext());
        assertEquals(3, ext.taggedValue());
        aki.addComponent(keyId);
        aki.addComponent(issuer);
        aki.addComponent(serial);
        aki.addComponent(ext);
        byte[] der = DERCoder.encode(aki);
        // The encoding breaks down as 80 02 0102 (primitive [0]), A1 02 0500 (constructed [1],
        // since a SEQUENCE), 82 01 05 and A3 03 020107 (explicit [3] wrapping the whole INTEGER);
        // the 4+4+3+5 bytes give the length 10.
        assertEquals("301080020102A1020500820105A303020107", hex(der));

        ASN1Sequence d = (ASN1Sequence) DERCoder.decode(der);
        for (int i = 0; i < 4; i++) {
            assertTrue(d.getComponent(i) instanceof ASN1ContextSpecific);
            // After decoding, every context tag reports context 1, and the tag value leaves out
            // the constructed bit, so A1 and A3 read as 0x81 and 0x83. The caller therefore picks
            // decodeImplicit with the expected universal tag, or decodeExplicit.
            assertEquals(1, d.getComponent(i).taggedContext());
            assertEquals(i, d.getComponent(i).taggedValue());
            assertEquals(0x80 + i, d.getComponent(i).getTagValue());
        }
        assertEquals(new ASN1OctetString(new byte[] { 1, 2 }), DERCoder.decodeImplicit(d.getComponent(0), ASN1.OCTET_STRING));
        assertTrue(DERCoder.decodeImplicit(d.getComponent(1), ASN1.SEQUENCE).getComponent(0) instanceof ASN1Null);
        assertEquals(new ASN1Integer(5), DERCoder.decodeImplicit(d.getComponent(2), ASN1.INTEGER));
        assertEquals(new ASN1Integer(7), DERCoder.decodeExplicit(d.getComponent(3)));
        assertEquals(new ASN1Integer(7), ((ASN1ContextSpecific) d.getComponent(3)).getValue());
        // decodeExplicit also unwraps an object that has never been encoded.
        assertEquals(new ASN1Integer(7), DERCoder.decodeExplicit(ext));
        try {
            ((ASN1ContextSpecific) d.getComponent(0)).getValue();
            fail();
        } catch (ASN1Exception expected) {
        }
        try {
            DERCoder.decodeExplicit(d.getComponent(0));
            fail();
        } catch (CoderException expected) {
        }

        ASN1Sequence ci = new ASN1Sequence();
        ci.addComponent(new ASN1Null());
        ci.addComponent(new ASN1Integer(1));
        // Wraps the second component in explicit [0], giving A0 03 020101.
        ci.setComponentExplicit(1, 0);
        assertEquals("30070500A003020101", hex(DERCoder.encode(ci)));
    }

    @Test
    public void timesSwitchFromUtcTimeToGeneralizedTimeIn2050() throws Exception {
        ASN1Time last = ASN1Time.getTime(utc(2049, 12, 31, 23, 59, 59, 0));
        assertTrue(last instanceof ASN1UTCTime);
        // The 13 ASCII characters "491231235959Z" follow the tag 17 and the length 0D.
        assertEquals("170D3439313233313233353935395A", hex(DERCoder.encode(last)));
        ASN1Time first = ASN1Time.getTime(utc(2050, 1, 1, 0, 0, 0, 0));
        assertTrue(first instanceof ASN1GeneralizedTime);
        assertEquals("180F32303530303130313030303030305A", hex(DERCoder.encode(first)));
        // Years before 1950 fall outside UTCTime's range, as 2050 does, so both use
        // GeneralizedTime.
        assertTrue(ASN1Time.getTime(utc(1949, 12, 31, 0, 0, 0, 0)) instanceof ASN1GeneralizedTime);

        // The two-digit year 50 decodes as 1950.
        assertEquals(utc(1950, 1, 1, 0, 0, 0, 0), ((ASN1Time) DERCoder.decode(bytes("170D3530303130313030303030305A"))).getTimeValue());
        assertEquals(utc(2049, 12, 31, 23, 59, 59, 0), ((ASN1Time) DERCoder.decode(DERCoder.encode(last))).getTimeValue());
        ASN1Time ms = new ASN1GeneralizedTime(utc(2050, 1, 1, 0, 0, 0, 500));
        // The 500 milliseconds add the fraction ".5", bytes 2E 35, before the Z.
        assertTrue(hex(DERCoder.encode(ms)).endsWith("2E355A"));
        assertEquals(ms, DERCoder.decode(DERCoder.encode(ms)));
        // Missing seconds ("4912312359Z") are refused, as is month 13 on the next line.
        fails("170B343931323331323335395A", false);
        fails("170D3439313333313233353935395A", false);
    }

    @Test
    public void getComponentGivesTheRawBytesOfOneElementOfALongStructure() throws Exception {
        ASN1Sequence s = new ASN1Sequence();
        s.addComponent(new ASN1Integer(1));
        s.addComponent(new ASN1OctetString(new byte[70000]));
        s.addComponent(new ASN1ObjectIdentifier("1.2.3"));
        byte[] der = DERCoder.encode(s);
        // The OCTET STRING takes 1 + 4 + 70000 = 70005 bytes, and with 3 bytes of INTEGER and 4 of
        // OID the content is 70012 = 01117C, so three length bytes follow 83.
        assertEquals("308301117C", hex(der).substring(0, 10));
        byte[] big = DERCoder.getComponent(der, 1);
        assertEquals(70005, big.length);
        assertEquals("0483011170", hex(big).substring(0, 10));
        assertEquals("06022A03", hex(DERCoder.getComponent(der, 2)));
        try {
            // Index 3 is past the three elements and throws.
            DERCoder.getComponent(der, 3);
            fail();
        } catch (CoderException expected) {
        }
    }

    @Test
    public void malformedDataIsRejected() {
        // Among the refused inputs: a length longer than the data, trailing bytes after the
        // element, an empty INTEGER, 8 unused bits, NULL with content, an identifier byte with its
        // continuation bit set and nothing after it, an indefinite length under DER, and a
        // truncated header.
        for (String hex : new String[] { "300502", "02010500", "1F2000", "0200", "03020801", "050101", "060180", "30800000", "3001" })
            fails(hex, false);
    }
}
