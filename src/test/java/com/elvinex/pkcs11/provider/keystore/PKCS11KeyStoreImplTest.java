/*
 * Puts an RSA private key, an end-entity certificate and a CA certificate on the token, then loads
 * the provider's PKCS11 keystore. Each object must appear under its label and under its hex ID,
 * and key and certificate entries must be told apart. Chains must follow the issuer, new entries
 * must be refused, and deleting an entry must remove both its aliases, also after a reload.
 */
package com.elvinex.pkcs11.provider.keystore;

import static org.junit.Assert.*;

import clone.java.security.KeyStore;
import clone.java.security.KeyStoreException;
import clone.java.security.Security;
import clone.java.security.cert.Certificate;
import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jcryptoki.ckConstants;
import com.elvinex.jcryptoki.ckSession;
import com.elvinex.jcryptoki.ckToken;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.jpkiplus.x509.TestData;
import com.elvinex.pkcs11.provider.JCRYPTO_PKCS11;
import com.elvinex.pkcs11.provider.PKCS11_RSA_PrivateKeyHolder;
import com.elvinex.pkcs11.provider.dataprovider.TokenObjectsTest;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;

public class PKCS11KeyStoreImplTest {

	@Test
	public void keyStoreListsReadsAndDeletesTokenObjects() throws Exception {
		InputStream in = getClass().getResourceAsStream("/com/elvinex/jpkiplus/x509/ee.der");
		// available() is taken as the whole resource length, and the read must fill the array in
		// one call or the count check fails.
		byte[] der = new byte[in.available()];
		assertEquals(der.length, in.read(der));
		ckSession other = ckToken.getToken().openSession();
		byte[] keyID = { 1, 2 }, certID = { 0x0a, 0x0b };
		long key = TokenObjectsTest.put(other, ckConstants.CKO_PRIVATE_KEY, ckConstants.CKA_KEY_TYPE, ckConstants.CKK_RSA, "ks key", keyID, null);
		TokenObjectsTest.put(other, ckConstants.CKO_CERTIFICATE, ckConstants.CKA_CERTIFICATE_TYPE, ckConstants.CKC_X_509, "ks cert", certID, der);
		byte[] caDer = TestData.bytes("ca.der");
		TokenObjectsTest.put(other, ckConstants.CKO_CERTIFICATE, ckConstants.CKA_CERTIFICATE_TYPE, ckConstants.CKC_X_509, "ks ca", new byte[] { 0x0c }, caDer);

		JCryptoInit.init();
		// Removing before adding registers a fresh provider even if one under that name is already
		// present; the finally block removes it again.
		Security.removeProvider("JCRYPTO_PKCS11");
		Security.addProvider(new JCRYPTO_PKCS11());
		try {
			KeyStore ks = KeyStore.getInstance("PKCS11", "JCRYPTO_PKCS11");
			ks.load(null, null);
			String keyHex = Utils.toHexString(keyID), certHex = Utils.toHexString(certID);
			assertTrue(new HashSet(Collections.list(ks.aliases())).containsAll(java.util.Arrays.asList("ks key", keyHex, "ks cert", certHex)));
			// Six aliases: a label and a hex ID for each of the three objects.
			assertEquals(6, ks.size());
			assertTrue(ks.isKeyEntry("ks key") && ks.isKeyEntry(keyHex) && !ks.isKeyEntry("ks cert"));
			assertTrue(ks.isCertificateEntry(certHex) && !ks.isCertificateEntry("ks key"));
			// The key reached by its hex ID is the token object created above, as its handle
			// shows.
			assertEquals(key, ((PKCS11_RSA_PrivateKeyHolder) ks.getKey(keyHex, null)).getHandle());

			Certificate cert = ks.getCertificate("ks cert");
			assertArrayEquals(der, cert.getEncoded());
			assertEquals(new JCRYPTO_X509Certificate(der).getSubjectDN(), ((JCRYPTO_X509Certificate) cert).getSubjectDN());
			assertTrue(java.util.Arrays.asList("ks cert", certHex).contains(ks.getCertificateAlias(cert)));
			// a chain runs from the alias's certificate to its issuer
			Certificate[] chain = ks.getCertificateChain(certHex);
			// Two entries, because ee.der's issuer is found on the token as ca.der; the CA
			// certificate on its own gives a one-entry chain.
			assertEquals(2, chain.length);
			assertArrayEquals(der, chain[0].getEncoded());
			assertArrayEquals(caDer, chain[1].getEncoded());
			assertEquals(1, ks.getCertificateChain("ks ca").length);

			try {
				ks.setKeyEntry("new", ks.getKey("ks key", null), null, null);
				fail();
			} catch (KeyStoreException expected) {
			}
			try {
				ks.setCertificateEntry("new", cert);
				fail();
			} catch (KeyStoreException expected) {
			}

			ks.deleteEntry("ks key");
			ks.deleteEntry("ks cert");
			ks.deleteEntry("ks ca");
			assertFalse(ks.containsAlias("ks key"));
			// the ID alias of each deleted object goes with it
			assertFalse(ks.containsAlias(keyHex) || ks.containsAlias(certHex));
			// Reloading reads the token again, so the hex aliases staying absent shows that the
			// objects are gone from the token too.
			ks.load(null, null);
			assertFalse(ks.containsAlias(keyHex));
			assertFalse(ks.containsAlias(certHex));
		} finally {
			Security.removeProvider("JCRYPTO_PKCS11");
			other.close();
		}
	}
}
