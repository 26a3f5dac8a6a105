// Stands in for the native PKCS#11 binding: com.elvinex.jcryptoki talks to a hardware token that
// this machine lacks, so stubs/ holds a software token in memory in its place.
package com.elvinex.jcryptoki.Templates;

import com.elvinex.jcryptoki.ckConstants;

/**
 * The template of a DES secret key. The getters give null for an attribute not in the template.
 */
public class ckDESKeyTemplate extends ckTemplate
{
	/**
	 * @param withClassAndKeyType true to start with CKA_CLASS = CKO_SECRET_KEY and
	 * CKA_KEY_TYPE = CKK_DES.
	 */
	public ckDESKeyTemplate(boolean withClassAndKeyType)
	{
		if (withClassAndKeyType)
		{
			addAttribute(ckConstants.CKA_CLASS, Long.valueOf(ckConstants.CKO_SECRET_KEY));
			addAttribute(ckConstants.CKA_KEY_TYPE, Long.valueOf(ckConstants.CKK_DES));
		}
	}

	public void addToken(boolean b) { addAttribute(ckConstants.CKA_TOKEN, Boolean.valueOf(b)); }
	public void addPrivate(boolean b) { addAttribute(ckConstants.CKA_PRIVATE, Boolean.valueOf(b)); }
	public void addSensitive(boolean b) { addAttribute(ckConstants.CKA_SENSITIVE, Boolean.valueOf(b)); }
	public void addEncrypt(boolean b) { addAttribute(ckConstants.CKA_ENCRYPT, Boolean.valueOf(b)); }
	public void addDecrypt(boolean b) { addAttribute(ckConstants.CKA_DECRYPT, Boolean.valueOf(b)); }
	public void addExtractable(boolean b) { addAttribute(ckConstants.CKA_EXTRACTABLE, Boolean.valueOf(b)); }
	public void addWrap(boolean b) { addAttribute(ckConstants.CKA_WRAP, Boolean.valueOf(b)); }
	public void addUnwrap(boolean b) { addAttribute(ckConstants.CKA_UNWRAP, Boolean.valueOf(b)); }
	public void addLabel(String label) { addAttribute(ckConstants.CKA_LABEL, label); }
	public void addID(byte[] id) { addAttribute(ckConstants.CKA_ID, id); }
	public void removeClass() { removeAttribute(ckConstants.CKA_CLASS); }
	public void removeKeyType() { removeAttribute(ckConstants.CKA_KEY_TYPE); }

	public Boolean getToken() { return (Boolean) getAttribute(ckConstants.CKA_TOKEN); }
	public Boolean getPrivate() { return (Boolean) getAttribute(ckConstants.CKA_PRIVATE); }
	public Boolean getModifiable() { return (Boolean) getAttribute(ckConstants.CKA_MODIFIABLE); }
	public Boolean getSensitive() { return (Boolean) getAttribute(ckConstants.CKA_SENSITIVE); }
	public Boolean getEncrypt() { return (Boolean) getAttribute(ckConstants.CKA_ENCRYPT); }
	public Boolean getDecrypt() { return (Boolean) getAttribute(ckConstants.CKA_DECRYPT); }
	public Boolean getExtractable() { return (Boolean) getAttribute(ckConstants.CKA_EXTRACTABLE); }
	public Boolean getWrap() { return (Boolean) getAttribute(ckConstants.CKA_WRAP); }
	public Boolean getUnwrap() { return (Boolean) getAttribute(ckConstants.CKA_UNWRAP); }
	public String getLabel() { return (String) getAttribute(ckConstants.CKA_LABEL); }
	public byte[] getID() { return (byte[]) getAttribute(ckConstants.CKA_ID); }
}
