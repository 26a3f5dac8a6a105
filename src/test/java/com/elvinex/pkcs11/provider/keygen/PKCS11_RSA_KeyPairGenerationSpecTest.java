/*
 * Checks the defaults of an RSA key-pair generation spec: a 2048-bit modulus unless the
 * constructor names another size, a fixed public exponent, and the token, private and sensitive
 * flags. It then checks that the template getters return copies and that setTemplates replaces
 * only the templates given as non-null.
 */
package com.elvinex.pkcs11.provider.keygen;

import static org.junit.Assert.*;

import com.elvinex.jcryptoki.ckConstants;
import com.elvinex.jpkiplus.x509.extensions.KeyUsage;
import com.elvinex.pkcs11.provider.keygen.profile.ProfileException;
import com.elvinex.pkcs11.util.PKCS11RSAPrivateKeyTemplate;
import com.elvinex.pkcs11.util.PKCS11RSAPublicKeyTemplate;
import org.junit.Test;

public class PKCS11_RSA_KeyPairGenerationSpecTest {

	/** The caller's part: no profile of its own. */
	static class Spec extends PKCS11_RSA_KeyPairGenerationSpec {
		/**
		 * Forwards both the no-argument and the bit-size constructors so that each can be tested.
		 */
		Spec() {}
		Spec(int bits) { super(bits); }
		/**
		 * Always throws; no test here calls it.
		 */
		public void configureFromIntendedKeyUsage(KeyUsage keyUsage) throws ProfileException {
			throw new ProfileException("Spec::configureFromIntendedKeyUsage - no profile.");
		}
	}

	@Test
	public void defaultsCopiesAndReplacedTemplates() {
		Spec spec = new Spec();
		PKCS11RSAPublicKeyTemplate pub = spec.getPublicTemplate();
		PKCS11RSAPrivateKeyTemplate priv = spec.getPrivateTemplate();
		assertEquals(Long.valueOf(2048), pub.getAttribute(ckConstants.CKA_MODULUS_BITS));
		assertArrayEquals(new byte[] { 1, 0, 1 }, (byte[]) pub.getAttribute(ckConstants.CKA_PUBLIC_EXPONENT));
		assertEquals(Boolean.TRUE, pub.getAttribute(ckConstants.CKA_TOKEN));
		assertEquals(Boolean.TRUE, priv.getAttribute(ckConstants.CKA_TOKEN));
		assertEquals(Boolean.TRUE, priv.getAttribute(ckConstants.CKA_PRIVATE));
		assertEquals(Boolean.TRUE, priv.getAttribute(ckConstants.CKA_SENSITIVE));
		assertEquals(Long.valueOf(3072), new Spec(3072).getPublicTemplate().getAttribute(ckConstants.CKA_MODULUS_BITS));

		// the templates handed out are copies
		pub.addModulusBits(512);
		priv.addSensitive(false);
		assertEquals(Long.valueOf(2048), spec.getPublicTemplate().getAttribute(ckConstants.CKA_MODULUS_BITS));
		assertEquals(Boolean.TRUE, spec.getPrivateTemplate().getAttribute(ckConstants.CKA_SENSITIVE));

		// setTemplates replaces them; null keeps the one in place
		spec.setTemplates(pub, null);
		// The earlier copy, now at 512 bits, becomes the spec's public template, while the null
		// argument left the private template still sensitive.
		assertEquals(Long.valueOf(512), spec.getPublicTemplate().getAttribute(ckConstants.CKA_MODULUS_BITS));
		assertEquals(Boolean.TRUE, spec.getPrivateTemplate().getAttribute(ckConstants.CKA_SENSITIVE));
		// Passing the changed private copy makes the spec's private template non-sensitive.
		spec.setTemplates(null, priv);
		assertEquals(Boolean.FALSE, spec.getPrivateTemplate().getAttribute(ckConstants.CKA_SENSITIVE));
	}
}
