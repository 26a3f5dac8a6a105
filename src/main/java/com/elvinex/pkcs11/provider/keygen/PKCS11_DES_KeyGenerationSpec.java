package com.elvinex.pkcs11.provider.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jcryptoki.Templates.ckDESKeyTemplate;

/**
 * Parameter spec for generating a DES key: every add or remove call goes straight to one
 * ckDESKeyTemplate, which this object holds for its whole life.
 */
public class PKCS11_DES_KeyGenerationSpec
	implements AlgorithmParameterSpec {

	private ckDESKeyTemplate template = new ckDESKeyTemplate(true);

	/**
	 * Add a decrypt value to the template.
	 * @param decrypt
	 */
	public void addDecrypt(boolean decrypt) {
		template.addDecrypt(decrypt);
	}

	/**
	 * Add an encrypt value to the template.
	 * @param encrypt
	 */
	public void addEncrypt(boolean encrypt) {
		template.addEncrypt(encrypt);
	}

	/**
	 * Add an extractable value to the template.
	 * @param extractable
	 */
	public void addExtractable(boolean extractable) {
		template.addExtractable(extractable);
	}

	/**
	 * Add an ID value to the template.
	 * @param id
	 */
	public void addID(byte[] id) {
		template.addID(id);
	}

	/**
	 * Add a label value to the template.
	 * @param label
	 */
	public void addLabel(String label) {
		template.addLabel(label);
	}

	/**
	 * Add a private value to the template.
	 * @param isPrivate
	 */
	public void addPrivate(boolean isPrivate) {
		template.addPrivate(isPrivate);
	}

	/**
	 * Add a sensitive value to the template.
	 * @param sensitive
	 */
	public void addSensitive(boolean sensitive) {
		template.addSensitive(sensitive);
	}

	/**
	 * Add a token value to the template.
	 * @param token
	 */
	public void addToken(boolean token) {
		template.addToken(token);
	}

	/**
	 * Add an unwrap value to the template.
	 * @param unwrap
	 */
	public void addUnwrap(boolean unwrap) {
		template.addUnwrap(unwrap);
	}

	/**
	 * Add a wrap value to the template.
	 * @param wrap
	 */
	public void addWrap(boolean wrap) {
		template.addWrap(wrap);
	}

	/**
	 * Retrieve the key template
	 * @return Object
	 */
	public Object getTemplate() {
		// Returns the held template itself, not a copy, typed as Object. Callers cast it to
		// ckDESKeyTemplate, and later add calls on this spec change what they received.
		return template;
	}

	/**
	 * Remove the class from the template.
	 */
	public void removeClass() {
		template.removeClass();
	}

	/**
	 * Remove the keytype from the template.
	 */
	public void removeKeyType() {
		template.removeKeyType();
	}

	/**
	 * Sets the label for the key.
	 * @param pLabel
	 */
	public void setLabel(String pLabel) {
		// Same effect as addLabel, since both forward to template.addLabel.
		template.addLabel(pLabel);
	}

	/**
	 * Override toString.
	 */
	public String toString() {
		// Lists the attributes in a fixed order, one per line, ending with "};". Modifiable is
		// printed although this class has no setter for it, so it shows whatever the template
		// holds. The ID is written in hex.
		StringBuffer sb = new StringBuffer();
		sb.append("DES key template {\n");
		sb.append("Token                    = ");
		sb.append(template.getToken());
		sb.append("\n");
		sb.append("Private                  = ");
		sb.append(template.getPrivate());
		sb.append("\n");
		sb.append("Modifiable               = ");
		sb.append(template.getModifiable());
		sb.append("\n");
		sb.append("Sensitive                = ");
		sb.append(template.getSensitive());
		sb.append("\n");
		sb.append("Encrypt                  = ");
		sb.append(template.getEncrypt());
		sb.append("\n");
		sb.append("Decrypt                  = ");
		sb.append(template.getDecrypt());
		sb.append("\n");
		sb.append("Extractable              = ");
		sb.append(template.getExtractable());
		sb.append("\n");
		sb.append("Wrap                     = ");
		sb.append(template.getWrap());
		sb.append("\n");
		sb.append("Unwrap                   = ");
		sb.append(template.getUnwrap());
		sb.append("\n");
		sb.append("Label                    = ");
		sb.append(template.getLabel());
		sb.append("\n");
		sb.append("ID                       = ");
		sb.append(Utils.toHexString(template.getID()));
		sb.append("\n");
		sb.append("};");
		return sb.toString();
	}
}
