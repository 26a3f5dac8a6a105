import com.elvinex.jcrypto.JCryptoInit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the message given on the command line with a new DES key in CBC mode, decrypts it
 * again and prints both.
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
    }
}
