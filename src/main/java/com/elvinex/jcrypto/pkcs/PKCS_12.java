package com.elvinex.jcrypto.pkcs;

import clone.java.security.GeneralSecurityException;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.utils.Buffer;

import javax.crypto.Cipher;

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

	/**
	 * Decrypts an encrypted safe.
	 *
	 * @param passPhrase the pass phrase, held as UTF-16BE bytes.
	 * @param encryptedContentInfo the BER EncryptedContentInfo { contentType, AlgorithmIdentifier
	 *        {pbeAlgorithm, {salt, iterations}}, [0] IMPLICIT ciphertext }, or the older
	 *        { AlgorithmIdentifier, ciphertext } without the content type.
	 * @return the plaintext, a DER SafeContents.
	 * @exception GeneralSecurityException if the structure or scheme is not one of these, or the
	 *            pass phrase is wrong.
	 */
	public static byte[] decode(Buffer passPhrase, byte[] encryptedContentInfo) throws GeneralSecurityException
	{
		ASN1Object info = BERCoder.decode(encryptedContentInfo);
		int offset = ((ASN1Sequence) info).getNumberOfComponents() == 3 ? 1 : 0;
		AlgorithmIdentifier algId = new AlgorithmIdentifier(info.getComponent(offset));
		ASN1Object pbeParams = algId.getParameters();
		ASN1Object content = info.getComponent(offset + 1);
		if (!(content instanceof ASN1OctetString))
		{
			// [0] IMPLICIT OCTET STRING, maybe constructed: read it with its universal tag.
			byte[] b = content.getBERBytes().clone();
			b[0] = (byte) ((b[0] & ASN1.CONSTRUCTED) | ASN1.OCTET_STRING);
			content = BERCoder.decode(b);
		}
		return PassPhraseProtect.cryptPKCS12(Cipher.DECRYPT_MODE, getPassPhraseBytes(passPhrase), algId.getAlgorithm(),
			((ASN1OctetString) pbeParams.getComponent(0)).getValue(), ((ASN1Integer) pbeParams.getComponent(1)).getIntValue(),
			((ASN1OctetString) content).getValue());
	}
}
