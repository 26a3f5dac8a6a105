/*
 * Puts an RSA private key, a DES secret key and an X.509 certificate on the token through one raw
 * session. It then reads them through the key and certificate providers of a second, wrapped
 * session. Lookups by label and by the shared ID are checked, and the DES key must not appear
 * among private keys. Deletions and a closed session must surface the token's refusal codes in the
 * providers' messages.
 */
package com.elvinex.pkcs11.provider.dataprovider;

import static org.junit.Assert.*;

import clone.java.security.InvalidKeyException;
import com.elvinex.jcryptoki.Templates.ckTemplate;
import com.elvinex.jcryptoki.ckConstants;
import com.elvinex.jcryptoki.ckSession;
import com.elvinex.jcryptoki.ckToken;
import com.elvinex.pkcs11.exception.PKCS11Exception;
import com.elvinex.pkcs11.provider.PKCS11_RSA_PrivateKeyHolder;
import com.elvinex.pkcs11.provider.session.pkcs11Session;
import java.util.Arrays;
import org.junit.Test;

public class TokenObjectsTest {

	/**
	 * All three objects carry this ID, so getKey(ID) and getCertForID(ID) each finding only their
	 * own object shows that these lookups tell the objects apart by kind.
	 */
	private static final byte[] ID = { 0x19, 0x09 };

	/** An object as another program puts it on the token; the keystore test uses it too. */
	public static long put(ckSession s, long cls, long kindType, long kind, String label, byte[] id, byte[] value)
			throws Exception {
		// The kind attribute comes as a type and value pair because keys use CKA_KEY_TYPE and
		// certificates use CKA_CERTIFICATE_TYPE. createObject refuses a template without CKA_CLASS
		// with CKR_TEMPLATE_INCOMPLETE.
		ckTemplate t = new ckTemplate();
		t.addAttribute(ckConstants.CKA_CLASS, Long.valueOf(cls));
		t.addAttribute(kindType, Long.valueOf(kind));
		t.addAttribute(ckConstants.CKA_LABEL, label);
		t.addAttribute(ckConstants.CKA_ID, id);
		if (value != null)
			t.addAttribute(ckConstants.CKA_VALUE, value);
		return s.createObject(t);
	}

	@Test
	public void keysAndCertificatesByLabelAndIDThenDeleted() throws Exception {
		ckSession other = ckToken.getToken().openSession();
		byte[] der = { 0x30, 0x03, 0x02, 0x01, 0x07 };
		long key = put(other, ckConstants.CKO_PRIVATE_KEY, ckConstants.CKA_KEY_TYPE, ckConstants.CKK_RSA, "tok key", ID, null);
		long des = put(other, ckConstants.CKO_SECRET_KEY, ckConstants.CKA_KEY_TYPE, ckConstants.CKK_DES, "tok des", ID, null);
		put(other, ckConstants.CKO_CERTIFICATE, ckConstants.CKA_CERTIFICATE_TYPE, ckConstants.CKC_X_509, "tok cert", ID, der);

		pkcs11Session session = new pkcs11Session(ckToken.getToken().openSession());
		KeyProvider keys = session.getKeyProvider();
		CertificateProvider certs = session.getCertProvider();
		assertTrue(Arrays.asList(keys.getPrivateKeyLabels()).contains("tok key"));
		assertFalse(Arrays.asList(keys.getPrivateKeyLabels()).contains("tok des"));
		assertTrue(Arrays.asList(certs.getLabels()).contains("tok cert"));
		boolean listed = false;
		// IDs are byte arrays, so membership has to be tested with Arrays.equals rather than
		// List.contains.
		for (byte[] id : keys.getPrivateKeyIDs())
			listed |= Arrays.equals(ID, id);
		assertTrue(listed);

		// the same ID names the key and the certificate, each through its own provider
		PKCS11_RSA_PrivateKeyHolder k = keys.getKey(ID);
		assertEquals(key, k.getHandle());
		assertEquals(key, keys.getKey("tok key").getHandle());
		assertNull(keys.getKey("tok des"));
		assertArrayEquals(der, certs.getCertForID(ID).getEncoded());
		assertArrayEquals(der, certs.getCertForLabel("tok cert").getEncoded());

		try {
			new KeyProvider(other).deletePrivateKey(k);
			fail();
		} catch (InvalidKeyException e) {
			assertEquals("KeyProvider::deletePrivateKey - the key was not found through this session.", e.getMessage());
		}
		keys.deletePrivateKey(k);
		assertNull(keys.getKey("tok key"));
		try {
			// Deleting the same key twice reaches the token, whose destroyObject throws
			// CKR_OBJECT_HANDLE_INVALID for a handle it no longer holds. The provider puts that
			// code in its own message.
			keys.deletePrivateKey(k);
			fail();
		} catch (PKCS11Exception e) {
			assertEquals("KeyProvider::deletePrivateKey - the token refused: CKR_OBJECT_HANDLE_INVALID.", e.getMessage());
		}
		certs.deleteCertificate(certs.getCertForLabel("tok cert"));
		assertNull(certs.getCertForID(ID));
		// The DES key is not reachable through the key provider, so the raw session destroys it
		// directly before the session closes.
		other.destroyObject(des);
		other.close();

		session.close();
		try {
			// Once the wrapped session is closed, the token refuses later calls with
			// CKR_SESSION_HANDLE_INVALID, and the provider rethrows this as a RuntimeException.
			keys.getPrivateKeyLabels();
			fail();
		} catch (RuntimeException e) {
			assertEquals("KeyProvider::getPrivateKeyLabels - the token refused: CKR_SESSION_HANDLE_INVALID.", e.getMessage());
		}
	}
}
