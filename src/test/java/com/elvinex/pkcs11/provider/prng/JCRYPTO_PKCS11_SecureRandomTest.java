/*
 * Gets the provider's PKCS11 SecureRandom and checks that bytes and seeds come from the token. The
 * token's refusal codes must pass through as exception messages. Once the provider's session is
 * closed, both using the generator and getting a new one must fail.
 */
package com.elvinex.pkcs11.provider.prng;

import static org.junit.Assert.*;

import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.SecureRandom;
import clone.java.security.Security;
import com.elvinex.jcrypto.JCryptoInit;
import com.elvinex.pkcs11.provider.JCRYPTO_PKCS11;
import java.util.Arrays;
import org.junit.Test;

public class JCRYPTO_PKCS11_SecureRandomTest {

	@Test
	public void bytesAndSeedFromTheTokenAndNoneWithoutASession() throws Exception {
		JCryptoInit.init();
		Security.removeProvider("JCRYPTO_PKCS11");
		JCRYPTO_PKCS11 provider = new JCRYPTO_PKCS11();
		Security.addProvider(provider);
		try {
			SecureRandom random = SecureRandom.getInstance("PKCS11", "JCRYPTO_PKCS11");
			assertSame(provider, random.getProvider());
			byte[] a = new byte[32], b = new byte[32];
			random.nextBytes(a);
			random.nextBytes(b);
			assertFalse(Arrays.equals(a, b));
			assertEquals(20, random.generateSeed(20).length);
			random.setSeed(new byte[] { 1, 2, 3 });
			// The null seed reaches the token's seedRandom, which throws CKR_ARGUMENTS_BAD, and
			// that code arrives unchanged as the message.
			try {
				random.setSeed(null); // the token's own check answers
				fail();
			} catch (RuntimeException e) {
				assertEquals("CKR_ARGUMENTS_BAD", e.getMessage());
			}

			provider.getCurrentSession().close();
			try {
				random.nextBytes(a);
				fail();
			} catch (RuntimeException e) {
				assertEquals("CKR_SESSION_HANDLE_INVALID", e.getMessage());
			}
			try {
				// With its session closed, the provider cannot build a generator and reports a
				// null session in NoSuchAlgorithmException.
				SecureRandom.getInstance("PKCS11", "JCRYPTO_PKCS11");
				fail();
			} catch (NoSuchAlgorithmException e) {
				assertTrue(e.getMessage().contains("null session"));
			}
		} finally {
			Security.removeProvider("JCRYPTO_PKCS11");
		}
	}
}
