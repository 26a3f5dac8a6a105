package com.elvinex.jpkiplus.x509;

import clone.java.security.Principal;
import clone.java.security.cert.CertificateException;
import clone.java.util.ArrayList;
import clone.java.util.Iterator;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1IA5String;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1PrintableString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Set;
import com.elvinex.jcrypto.asn1.ASN1String;
import com.elvinex.jcrypto.asn1.ASN1UTF8String;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * An X.501 Name: Name ::= SEQUENCE OF RelativeDistinguishedName, RelativeDistinguishedName ::=
 * SET OF AttributeTypeAndValue. A Name read from an encoding keeps that encoding unchanged.
 * <p>
 * Its text form is that of RFC 2253, with ", " between RDNs: the last RDN first, e.g.
 * "CN=Alice, O=Example, C=GB". Attributes without a keyword are written as their dotted OID and
 * values that are not strings as '#' and the hex of their encoding.
 * <p>
 * Two names are equal when they have the same attributes in the same RDNs, with string values
 * compared ignoring case, string type and surplus spaces.
 */
public class Name implements Principal, ASN1Interface {

    /** Keyword to dotted OID, and dotted OID to keyword. */
    private static final HashMap OIDS = new HashMap();
    private static final HashMap KEYWORDS = new HashMap();

    static {
        String[] k = { "CN", "2.5.4.3", "C", "2.5.4.6", "L", "2.5.4.7", "ST", "2.5.4.8",
            "STREET", "2.5.4.9", "O", "2.5.4.10", "OU", "2.5.4.11", "SERIALNUMBER", "2.5.4.5",
            "DC", "0.9.2342.19200300.100.1.25", "UID", "0.9.2342.19200300.100.1.1",
            "EMAILADDRESS", "1.2.840.113549.1.9.1" };
        for (int i = 0; i < k.length; i += 2) {
            OIDS.put(k[i], k[i + 1]);
            KEYWORDS.put(k[i + 1], k[i]);
        }
    }

    private DistinguishedName dname;
    /** The DER encoding, kept as given. */
    private byte[] encoding;

    /**
     * Constructs a Name from its text form, e.g. "CN=Alice, O=Example, C=GB".
     *
     * @exception CertificateException if the text is not a distinguished name.
     */
    public Name(String dn) throws CertificateException {
        try {
            read(DERCoder.encode(parse(dn)));
        } catch (CertificateException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateException("Name::Name - \"" + dn + "\" cannot be encoded: " + e.getMessage());
        }
    }

    /**
     * Constructs a Name from its ASN.1 object, keeping the object's encoding.
     */
    public Name(ASN1Object name) throws ASN1Exception {
        fromASN1Object(name);
    }

    /**
     * Constructs a Name from its DER encoding, which is kept as given.
     */
    public Name(byte[] der) throws ASN1Exception, CoderException {
        read(der);
    }

    /**
     * Constructs a Name equal to a Principal; other Principals than Name are read from getName.
     *
     * @exception IllegalArgumentException if the Principal's name is not a distinguished name.
     */
    public Name(Principal principal) {
        try {
            if (principal instanceof Name) {
                read(((Name) principal).encoding);
            } else {
                read(DERCoder.encode(parse(principal.getName())));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Name::Name - " + e.getMessage());
        }
    }

    public void fromASN1Object(ASN1Object name) throws ASN1Exception {
        try {
            read(name.getBERBytes() != null ? name.getBERBytes() : DERCoder.encode(name));
        } catch (CoderException e) {
            throw new ASN1Exception("Name::fromASN1Object - the name cannot be encoded.", e);
        }
    }

    private void read(byte[] der) throws ASN1Exception, CoderException {
        ASN1Object name = DERCoder.decode(der);
        if (!(name instanceof ASN1Sequence) || name instanceof ASN1Set) {
            throw new ASN1Exception("Name::read - the name is not a SEQUENCE.");
        }
        ASN1Sequence seq = (ASN1Sequence) name;
        ArrayList rdns = new ArrayList();
        for (int i = 0; i < seq.getNumberOfComponents(); i++) {
            if (!(seq.getComponent(i) instanceof ASN1Set)) {
                throw new ASN1Exception("Name::read - RDN " + i + " is not a SET.");
            }
            ASN1Set set = (ASN1Set) seq.getComponent(i);
            ArrayList rdn = new ArrayList();
            for (int j = 0; j < set.getNumberOfComponents(); j++) {
                ASN1Object ava = set.getComponent(j);
                if (!(ava instanceof ASN1Sequence) || ((ASN1Sequence) ava).getNumberOfComponents() != 2
                    || !(ava.getComponent(0) instanceof ASN1ObjectIdentifier)) {
                    throw new ASN1Exception("Name::read - an attribute of RDN " + i + " is malformed.");
                }
                ASN1Object value = ava.getComponent(1);
                rdn.add(new DistinguishedName.AVA((ASN1ObjectIdentifier) ava.getComponent(0), value,
                                                  value.getBERBytes()));
            }
            if (rdn.isEmpty()) {
                throw new ASN1Exception("Name::read - RDN " + i + " is empty.");
            }
            rdns.add(rdn);
        }
        dname = new DistinguishedName(rdns);
        encoding = der;
    }

    /**
     * @return the RDNs of the name.
     */
    public DistinguishedName getDname() {
        return dname;
    }

    /**
     * @return the name in its text form.
     */
    public String getName() {
        return text(false);
    }

    /**
     * @return the first value of the attribute (e.g. OIDs.commonNameOID) in the encoded order,
     * unescaped ('#' and hex for a value that is not a string), or null when the name has none.
     */
    public String getValueString(ASN1ObjectIdentifier type) {
        Iterator rdns = dname.getRDNs().iterator();
        while (rdns.hasNext()) {
            Iterator avas = ((ArrayList) rdns.next()).iterator();
            while (avas.hasNext()) {
                DistinguishedName.AVA ava = (DistinguishedName.AVA) avas.next();
                if (ava.getType().equals(type)) {
                    return ava.getValue() instanceof ASN1String ? ((ASN1String) ava.getValue()).getValue() : value(ava, false);
                }
            }
        }
        return null;
    }

    /**
     * @return a new ASN.1 object that encodes as the kept encoding.
     */
    public ASN1Object toASN1Object() throws ASN1Exception {
        try {
            return DERCoder.decode(encoding);
        } catch (CoderException e) {
            throw new ASN1Exception("Name::toASN1Object - the kept encoding cannot be read.", e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof Name && text(true).equals(((Name) o).text(true));
    }

    public int hashCode() {
        return text(true).hashCode();
    }

    public String toString() {
        return getName();
    }

    /**
     * @param canonical false for the text form; true for the form that equals compares: RDNs in
     * the encoded order, attributes sorted, string values lower case with single spaces.
     */
    private String text(boolean canonical) {
        Object[] rdns = dname.getRDNs().toArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rdns.length; i++) {
            Object[] avas = ((ArrayList) rdns[canonical ? i : rdns.length - 1 - i]).toArray();
            String[] s = new String[avas.length];
            for (int j = 0; j < avas.length; j++) {
                DistinguishedName.AVA ava = (DistinguishedName.AVA) avas[j];
                String keyword = (String) KEYWORDS.get(ava.getOID());
                s[j] = (canonical || keyword == null ? ava.getOID() : keyword) + "=" + value(ava, canonical);
            }
            if (canonical) {
                Arrays.sort(s);
            }
            for (int j = 0; j < s.length; j++) {
                sb.append(j > 0 ? "+" : i > 0 ? ", " : "").append(s[j]);
            }
        }
        return sb.toString();
    }

    /**
     * @return the value of a string attribute escaped as RFC 2253 says, otherwise '#' and the
     * hex of its encoding.
     */
    private static String value(DistinguishedName.AVA ava, boolean canonical) {
        if (!(ava.getValue() instanceof ASN1String)) {
            return "#" + Utils.toHexString(ava.getData());
        }
        String v = ((ASN1String) ava.getValue()).getValue();
        if (canonical) {
            v = v.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ENGLISH);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (",+\"\\<>;".indexOf(c) >= 0 || (c == ' ' || c == '#') && i == 0 || c == ' ' && i == v.length() - 1) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * @return the Name that the text form gives, as a SEQUENCE OF SET OF AttributeTypeAndValue.
     */
    private static ASN1Sequence parse(String dn) throws CertificateException, CoderException {
        java.util.ArrayList rdns = new java.util.ArrayList();
        ASN1Set rdn = new ASN1Set();
        int[] pos = { 0 };
        skipSpaces(dn, pos);
        while (pos[0] < dn.length()) {
            int eq = dn.indexOf('=', pos[0]);
            if (eq < 0) {
                throw new CertificateException("Name::parse - an attribute of \"" + dn + "\" has no '='.");
            }
            ASN1ObjectIdentifier type = type(dn.substring(pos[0], eq).trim());
            pos[0] = eq + 1;
            skipSpaces(dn, pos);
            ASN1Object value;
            if (pos[0] < dn.length() && dn.charAt(pos[0]) == '#') {
                int end = pos[0] + 1;
                while (end < dn.length() && Character.digit(dn.charAt(end), 16) >= 0) {
                    end++;
                }
                value = DERCoder.decode(hex(dn.substring(pos[0] + 1, end), dn));
                pos[0] = end;
                skipSpaces(dn, pos);
            } else {
                value = string(type, unescape(dn, pos));
            }
            ASN1Sequence ava = new ASN1Sequence();
            ava.addComponent(type);
            ava.addComponent(value);
            rdn.addComponent(ava);
            char sep = pos[0] < dn.length() ? dn.charAt(pos[0]++) : ',';
            if (sep != '+') {
                if (sep != ',' && sep != ';') {
                    throw new CertificateException("Name::parse - \"" + dn + "\" has '" + sep + "' where a separator should be.");
                }
                rdns.add(0, rdn);
                rdn = new ASN1Set();
            }
            skipSpaces(dn, pos);
        }
        ASN1Sequence name = new ASN1Sequence();
        for (int i = 0; i < rdns.size(); i++) {
            name.addComponent((ASN1Set) rdns.get(i));
        }
        return name;
    }

    private static ASN1ObjectIdentifier type(String type) throws CertificateException {
        String oid = (String) OIDS.get(type.toUpperCase(Locale.ENGLISH));
        if (oid == null) {
            oid = type.toUpperCase(Locale.ENGLISH).startsWith("OID.") ? type.substring(4) : type;
        }
        try {
            return ASN1ObjectIdentifier.getInstance(oid);
        } catch (ASN1Exception e) {
            throw new CertificateException("Name::type - \"" + type + "\" is neither a known attribute nor an OID.");
        }
    }

    /**
     * @return the string value at pos, plain or quoted, with its escapes undone; pos is left on
     * the separator after it.
     */
    private static String unescape(String dn, int[] pos) throws CertificateException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean quoted = pos[0] < dn.length() && dn.charAt(pos[0]) == '"';
        int i = quoted ? pos[0] + 1 : pos[0];
        // The length of the value up to its last character that is not an unescaped space.
        int kept = 0;
        for (; i < dn.length(); i++) {
            char c = dn.charAt(i);
            if (quoted ? c == '"' : ",;+".indexOf(c) >= 0) {
                break;
            }
            if (c == '\\' && i + 1 < dn.length()) {
                c = dn.charAt(++i);
                if (i + 1 < dn.length() && Character.digit(c, 16) >= 0 && Character.digit(dn.charAt(i + 1), 16) >= 0) {
                    out.write(Integer.parseInt(dn.substring(i, ++i + 1), 16));
                } else {
                    utf8(out, c);
                }
                kept = out.size();
            } else {
                utf8(out, c);
                if (quoted || c != ' ') {
                    kept = out.size();
                }
            }
        }
        if (quoted) {
            if (i == dn.length()) {
                throw new CertificateException("Name::unescape - a quoted value of \"" + dn + "\" has no end.");
            }
            i++;
        }
        pos[0] = i;
        skipSpaces(dn, pos);
        try {
            return new String(out.toByteArray(), 0, kept, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException("Name::unescape - UTF-8 is missing.");
        }
    }

    private static void utf8(ByteArrayOutputStream out, char c) {
        byte[] b = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("UTF-8"));
        out.write(b, 0, b.length);
    }

    /**
     * @return the value as an ASN.1 string: IA5String for e-mail addresses and domain
     * components, PrintableString when its characters allow it, UTF8String otherwise.
     */
    private static ASN1Object string(ASN1ObjectIdentifier type, String value) {
        String keyword = (String) KEYWORDS.get(type.toString());
        if ("EMAILADDRESS".equals(keyword) || "DC".equals(keyword)) {
            return new ASN1IA5String(value);
        }
        if (value.matches("[A-Za-z0-9 '()+,\\-./:=?]*")) {
            return new ASN1PrintableString(value);
        }
        return new ASN1UTF8String(value);
    }

    private static byte[] hex(String hex, String dn) throws CertificateException {
        if (hex.length() == 0 || hex.length() % 2 != 0) {
            throw new CertificateException("Name::hex - a '#' value of \"" + dn + "\" has no whole octets.");
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static void skipSpaces(String dn, int[] pos) {
        while (pos[0] < dn.length() && dn.charAt(pos[0]) == ' ') {
            pos[0]++;
        }
    }
}
