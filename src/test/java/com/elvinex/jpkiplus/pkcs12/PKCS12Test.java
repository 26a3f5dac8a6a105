package com.elvinex.jpkiplus.pkcs12;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import clone.java.security.KeyPairGenerator;
import clone.java.security.KeyStore;
import clone.java.security.PrivateKey;
import clone.java.security.cert.Certificate;
import clone.java.security.cert.X509Certificate;

import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.CertBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.PKCS8ShroudedKeyBag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * interop.p12 was made once with openssl pkcs12 -export -legacy (password "secret"): the
 * 512-bit RSA key "ee" in a 3DES shrouded bag, and in an RC2-40 safe the certificate "ee"
 * (critical keyUsage digitalSignature, SKI, AKI) and the self-signed "Test CA" that issued it.
 * sha256mac.p12: openssl pkcs12 -export -nokeys -in ca.pem -caname ca -certpbe NONE
 * -macalg sha256 (password "secret"), x509/ca.der alone under a SHA-256 MAC.
 */
public class PKCS12Test {

    private static final char[] PW = "secret".toCharArray();
    private static byte[] interop;
    private static PrivateKey key;
    private static Certificate[] chain;

    @BeforeClass
    public static void init() throws Exception {
        JCryptoInit.init();
        interop = Files.readAllBytes(new File(PKCS12Test.class.getResource("interop.p12").toURI()).toPath());
        KeyStore ks = load(interop, PW);
        key = (PrivateKey) ks.getKey("ee", PW);
        chain = ks.getCertificateChain("ee");
    }

    private static KeyStore load(byte[] pfx, char[] pw) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(pfx == null ? null : new ByteArrayInputStream(pfx), pw);
        return ks;
    }

    private static byte[] store(KeyStore ks, char[] pw) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, pw);
        return out.toByteArray();
    }

    @Test
    public void keyStoreStoresAndLoadsKeyAndCertificateEntries() throws Exception {
        KeyStore ks = load(null, null);
        ks.setKeyEntry("me", key, "other".toCharArray(), chain);
        ks.setCertificateEntry("ca", chain[1]);
        byte[] pfx = store(ks, PW);

        KeyStore back = load(pfx, PW);
        assertEquals(new HashSet(Arrays.asList("me", "ca")), new HashSet(Collections.list(back.aliases())));
        assertEquals(key, back.getKey("me", "other".toCharArray()));
        assertArrayEquals(chain, back.getCertificateChain("me"));
        assertTrue(back.isKeyEntry("me") && !back.isCertificateEntry("me"));
        assertTrue(back.isCertificateEntry("ca") && !back.isKeyEntry("ca"));
        assertEquals(chain[1], back.getCertificate("ca"));
        back.deleteEntry("ca");
        assertEquals(1, back.size());
        try {
            load(pfx, "wrong".toCharArray());
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("MAC error"));
        }
    }

    @Test
    public void loadsAnOpenSSLFileWithASHA256MAC() throws Exception {
        byte[] pfx = Files.readAllBytes(new File(PKCS12Test.class.getResource("sha256mac.p12").toURI()).toPath());
        assertEquals(com.elvinex.jpkiplus.x509.TestData.cert("ca.der"), load(pfx, PW).getCertificate("ca"));
        PFX read = new PFX();
        read.setPassPhrase(new Buffer("secret"));
        read.fromASN1Object(BERCoder.decode(pfx));
        assertEquals(1, read.getSafeBags().length);
    }

    @Test(timeout = 10000)
    public void chainEndsWhereTwoCertificatesOfOneNameEachLookIssuedByTheOther() throws Exception {
        Certificate ca = com.elvinex.jpkiplus.x509.TestData.cert("ca.der");
        Certificate ca2 = com.elvinex.jpkiplus.x509.TestData.cert("ca2.der");
        KeyStore ks = load(null, null);
        ks.setKeyEntry("k", key, PW, new Certificate[] { ca });
        ks.setCertificateEntry("ca2", ca2);
        assertArrayEquals(new Certificate[] { ca, ca2 }, load(store(ks, PW), PW).getCertificateChain("k"));
    }

    @Test
    public void readsAnOpenSSLFileAndOpenSSLReadsOneStoredHere() throws Exception {
        assertEquals("RSA", key.getAlgorithm());
        assertEquals(2, chain.length);
        assertEquals("CN=Test EE", ((X509Certificate) chain[0]).getSubjectDN().getName());
        assertEquals("CN=Test CA", ((X509Certificate) chain[1]).getSubjectDN().getName());
        // The RC2-40 safe's certificate with the friendlyName is a certificate entry as well.
        assertEquals(chain[0], load(interop, PW).getCertificate("ee"));

        assumeTrue(Arrays.stream(System.getenv("PATH").split(File.pathSeparator)).anyMatch(d -> new File(d, "openssl").canExecute()));
        File f = File.createTempFile("pkcs12", ".p12");
        try {
            Files.write(f.toPath(), store(load(interop, PW), PW));
            Process p = new ProcessBuilder("openssl", "pkcs12", "-info", "-noout", "-passin", "pass:secret",
                    "-in", f.getPath()).redirectErrorStream(true).start();
            String out = new String(readAll(p), StandardCharsets.ISO_8859_1);
            assertEquals(out, 0, p.waitFor());
            assertTrue(out, out.contains("MAC: sha1") && out.contains("Shrouded Keybag: pbeWithSHA1And3-KeyTripleDES-CBC"));
        } finally {
            f.delete();
        }
    }

    private static byte[] readAll(Process p) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = p.getInputStream().read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void browserPFXFilesLoadBackAndConvert() throws Exception {
        Buffer pp = new Buffer("browser");
        for (String browser : new String[] { "ie", "communicator" }) {
            BrowserPFX b = new BrowserPFX(browser);
            b.setPassPhrase(pp);
            b.addCertAndKey((X509Certificate) chain[0], key, pp, "ee");
            b.addCert((X509Certificate) chain[1], "ca");
            byte[] encoded = DERCoder.encode(b);

            PFX pfx = new PFX();
            pfx.setPassPhrase(pp);
            pfx.fromASN1Object(BERCoder.decode(encoded));
            SafeBag[] bags = pfx.getSafeBags();
            assertEquals(3, bags.length);
            assertEquals(key, pfx.getPrivateKey(bags[0].getLocalKeyID()));
            // For IE the key carries the keyUsage attribute, since the certificate's is digitalSignature alone.
            String keyBag = new String(DERCoder.encode(bags[1]), StandardCharsets.ISO_8859_1);
            assertTrue(bags[1] instanceof PKCS8ShroudedKeyBag);
            assertEquals(browser.equals("ie"), keyBag.contains("\u0006\u0003\u0055\u001d\u000f"));

            KeyStore ks = load(encoded, "browser".toCharArray());
            assertEquals(key, ks.getKey("ee", "browser".toCharArray()));
            assertArrayEquals(chain, ks.getCertificateChain("ee"));

            BrowserPFX converted = new BrowserPFX(browser.equals("ie") ? "communicator" : "ie5");
            converted.fromPFX(pfx, new Buffer("converted"));
            ks = load(DERCoder.encode(converted), "converted".toCharArray());
            assertEquals(key, ks.getKey("ee", "converted".toCharArray()));
            assertEquals(chain[1], ks.getCertificate("ca"));
        }
        try {
            PFX pfx = new PFX();
            pfx.setPassPhrase(new Buffer("wrong"));
            BrowserPFX b = new BrowserPFX("ie");
            b.addCert((X509Certificate) chain[1], pp, "ca");
            pfx.fromASN1Object(BERCoder.decode(DERCoder.encode(b)));
            fail();
        } catch (ASN1Exception e) {
            assertTrue(e.getMessage().contains("MAC error"));
        }
    }

    @Test
    public void envelopedSafeOpensWithTheRecipientKeyOnly() throws Exception {
        ASN1Object enveloped = BERCoder.decode(DERCoder.encode(
                new AuthenticatedSafe(new SafeContents((X509Certificate) chain[1]), (X509Certificate) chain[0])));
        PFX pfx = new PFX();
        pfx.setAuthenticationPrivateKey(key);
        SafeContents sc = new AuthenticatedSafe(enveloped, pfx).getSafeContents();
        assertEquals(chain[1], ((CertBag) sc.getSafeBag(0)).getCert());

        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(512);
        pfx.setAuthenticationPrivateKey(g.generateKeyPair().getPrivate());
        try {
            new AuthenticatedSafe(enveloped, pfx);
            fail();
        } catch (ASN1Exception e) {
            assertTrue(e.getMessage().contains("no recipient info opens"));
        }
    }
}
