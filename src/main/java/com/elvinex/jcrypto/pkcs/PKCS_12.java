package com.elvinex.jcrypto.pkcs;

import com.elvinex.jcrypto.utils.Buffer;

/**
 * PKCS#12 (RFC 7292) helpers.
 */
public class PKCS_12
{
	private PKCS_12()
	{
	}

	/**
	 * @param passPhrase the pass phrase, held as UTF-16BE bytes.
	 * @return the pass phrase as the BMPString the PKCS#12 key derivation reads: its bytes
	 *         followed by 00 00.
	 */
	public static byte[] getPassPhraseBytes(Buffer passPhrase)
	{
		byte[] bytes = new byte[passPhrase.size() + 2];
		passPhrase.getBuf(bytes);
		return bytes;
	}
}
