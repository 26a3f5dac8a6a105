import clone.java.security.KeyPair;
import clone.java.security.KeyPairGenerator;
import clone.java.security.Signature;

import com.elvinex.jcrypto.JCryptoInit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the message given on the command line with a new DES key in CBC mode, decrypts it
 * again and prints both; then signs it with a new RSA key pair and verifies the signature.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        JCryptoInit.init();
        byte[] message = String.join(" ", args).getBytes("UTF-8");

        SecretKey key = KeyGenerator.getInstance("DES", "JCRYPTO").generateKey();

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding", "JCRYPTO");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(message);
        byte[] iv = cipher.getIV();

        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) hex.append(String.format("%02x", b));
        System.out.println("encrypted: " + hex);

        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        System.out.println("decrypted: " + new String(cipher.doFinal(encrypted), "UTF-8"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(message);
        byte[] signed = signature.sign();
        signature.initVerify(pair.getPublic());
        signature.update(message);
        System.out.println("signature verified: " + signature.verify(signed));
    }
}
