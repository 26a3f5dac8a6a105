package com.elvinex.jpkiplus.x509;

import static org.junit.Assume.assumeTrue;

import clone.java.security.KeyFactory;
import clone.java.security.PrivateKey;
import clone.java.security.spec.PKCS8EncodedKeySpec;

import com.elvinex.jcrypto.JCryptoInit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Data made once with openssl: ca.der (RSA CA, serial 1, SKI, critical keyUsage and
 * basicConstraints) and its key ca.p8; ee.der (serial 0x1234, issued by the CA, with SKI, AKI,
 * keyUsage, certificatePolicies); crl.der (the CA's CRL number 7, 0x1234 revoked for
 * keyCompromise); p7.der (crl2pkcs7 of crl, ee, ca); dsa.der and dsa.p8 (self-signed DSA);
 * crl3.der (the CA's CRL number 8 with three entries); dsareq.der (a request signed with dsa.p8);
 * ca2.der (openssl x509 -key ca.p8 -set_serial 2 on ca.der: the same name and key, no AKI).
 */
public class TestData {

    public static byte[] bytes(String name) throws Exception {
        InputStream in = TestData.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            out.write(c);
        }
        return out.toByteArray();
    }

    public static JCRYPTO_X509Certificate cert(String name) throws Exception {
        JCryptoInit.init();
        return new JCRYPTO_X509Certificate(bytes(name));
    }

    public static PrivateKey key(String name, String algorithm) throws Exception {
        JCryptoInit.init();
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(bytes(name)));
    }

    public static String pem(String label, byte[] der) {
        return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
            + "\n-----END " + label + "-----\n";
    }

    /**
     * Writes the objects to temporary files and runs openssl with "{0}", "{1}", ... in the
     * arguments replaced by their paths; skips the test when openssl cannot be run.
     *
     * @return what openssl wrote, its exit code last.
     */
    public static String openssl(String[] args, byte[][] files) throws Exception {
        File[] f = new File[files.length];
        try {
            for (int i = 0; i < f.length; i++) {
                f[i] = File.createTempFile("x509", ".der");
                Files.write(f[i].toPath(), files[i]);
            }
            String[] cmd = new String[args.length + 1];
            cmd[0] = "openssl";
            for (int i = 0; i < args.length; i++) {
                cmd[i + 1] = args[i];
                for (int j = 0; j < f.length; j++) {
                    cmd[i + 1] = cmd[i + 1].replace("{" + j + "}", f[j].getPath());
                }
            }
            Process p;
            try {
                p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            } catch (java.io.IOException e) {
                assumeTrue("openssl is not on the PATH", false);
                return null;
            }
            String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
            return out + p.waitFor();
        } finally {
            for (int i = 0; i < f.length; i++) {
                if (f[i] != null) {
                    f[i].delete();
                }
            }
        }
    }
}
