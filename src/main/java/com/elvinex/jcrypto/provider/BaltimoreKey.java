package com.elvinex.jcrypto.provider;

import com.elvinex.jcrypto.utils.JCRYPTOException;

import java.util.Calendar;

/**
 * @class BaltimoreKey
 * <p>
 * The base of the provider's private keys: the attributes a key carries beside its value.
 */
public abstract class BaltimoreKey
{
	public abstract Calendar getStartDate();
	public abstract void setStartDate(Calendar date);
	public abstract Calendar getEndDate();
	public abstract void setEndDate(Calendar date);
	public abstract String getFriendlyName();
	public abstract void setFriendlyName(String name);
	public abstract byte[] getID();
	public abstract void setID(byte[] id);
	/**
	 * @return the usage bits: digital signature, non-repudiation, key encipherment, data
	 * encipherment, key agreement, certificate signing, CRL signing.
	 */
	public abstract boolean[] getKeyUsage();
	public abstract void setKeyUsage(boolean[] bits);
	/**
	 * @return where the key is held: "Software", hardware or split key.
	 */
	public abstract String implementedIn();
	/**
	 * Decodes the key from its encoding.
	 */
	public abstract void setEncoded(byte[] encodedKey) throws JCRYPTOException;
}
