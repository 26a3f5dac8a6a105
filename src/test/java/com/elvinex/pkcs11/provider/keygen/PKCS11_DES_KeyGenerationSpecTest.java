/*
 * Sets every boolean flag, the label and the ID on a DES key-generation spec and removes its key
 * type. It then checks the template and the fixed-width toString listing, where an attribute never
 * set shows as null.
 */
package com.elvinex.pkcs11.provider.keygen;

import static org.junit.Assert.*;

import com.elvinex.jcryptoki.Templates.ckDESKeyTemplate;
import com.elvinex.jcryptoki.ckConstants;
import org.junit.Test;

public class PKCS11_DES_KeyGenerationSpecTest {

	@Test
	public void settersReachTheTemplateAndToStringListsThem() {
		PKCS11_DES_KeyGenerationSpec spec = new PKCS11_DES_KeyGenerationSpec();
		spec.addToken(true);
		spec.addPrivate(false);
		spec.addSensitive(true);
		spec.addEncrypt(true);
		spec.addDecrypt(false);
		spec.addExtractable(false);
		spec.addWrap(true);
		spec.addUnwrap(false);
		spec.setLabel("session key");
		// The ID bytes are listed in uppercase hex, giving 0ABC in the expected text.
		spec.addID(new byte[] { 0x0a, (byte) 0xbc });
		spec.removeKeyType();

		ckDESKeyTemplate template = (ckDESKeyTemplate) spec.getTemplate();
		assertEquals(Long.valueOf(ckConstants.CKO_SECRET_KEY), template.getAttribute(ckConstants.CKA_CLASS));
		assertNull(template.getAttribute(ckConstants.CKA_KEY_TYPE));
		assertEquals("DES key template {\n"
			+ "Token                    = true\n"
			+ "Private                  = false\n"
			+ "Modifiable               = null\n"
			+ "Sensitive                = true\n"
			+ "Encrypt                  = true\n"
			+ "Decrypt                  = false\n"
			+ "Extractable              = false\n"
			+ "Wrap                     = true\n"
			+ "Unwrap                   = false\n"
			+ "Label                    = session key\n"
			+ "ID                       = 0ABC\n"
			+ "};", spec.toString());

		// removeClass on the spec must show in the template fetched earlier, so getTemplate hands
		// out the spec's own template rather than a copy.
		spec.removeClass();
		assertNull(template.getAttribute(ckConstants.CKA_CLASS));
	}
}
