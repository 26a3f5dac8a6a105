/*
 * Implements one-block RSA with PKCS#1 v1.5 padding as a CipherSpi. engineInit records the mode,
 * key and random source, engineUpdate only buffers input, and engineDoFinal hands the whole buffer
 * to the static crypt, which RSASignature also calls. The padding type follows whether the key is
 * private or public.
 */
package com.elvinex.jcrypto.provider.crypto.cipher;

import clone.java.security.AlgorithmParameters;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.SecureRandom;
import clone.java.security.interfaces.RSAKey;
import clone.java.security.interfaces.RSAPrivateKey;
import clone.java.security.interfaces.RSAPublicKey;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.prng.prng;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * The RSA cipher with PKCS#1 v1.5 padding: a private key encrypts with block type 1 and a
 * public key with block type 2; decryption checks and strips the block. The output has the
 * length of the modulus.
 */
public class JCRYPTO_RSACipher extends CipherSpi
{
	private int opmode;
	private Key key;
	/**
	 * May be null, in which case crypt draws type 2 padding from prng.DefaultRandom.
	 */
	private SecureRandom random;
	/**
	 * Collects all input between init and doFinal, which processes it as one block.
	 */
	private ByteArrayOutputStream input = new ByteArrayOutputStream();

	/**
	 * Encrypts or decrypts one block with PKCS#1 v1.5 padding.
	 * @param random the source of type 2 padding; null means the default random source.
	 */
	static byte[] crypt(int opmode, Key key, byte[] data, SecureRandom random)
		throws IllegalBlockSizeException, BadPaddingException
	{
		BigInteger n = ((RSAKey) key).getModulus();
		BigInteger exponent = (key instanceof RSAPrivateKey) ? ((RSAPrivateKey) key).getPrivateExponent()
			: ((RSAPublicKey) key).getPublicExponent();
		// This is the modulus length in bytes, rounded up: a 2048-bit modulus gives k = 256, which
		// allows at most 245 data bytes.
		int k = (n.bitLength() + 7) / 8;
		if (opmode == Cipher.ENCRYPT_MODE)
		{
			if (data.length > k - 11)
				throw new IllegalBlockSizeException("JCRYPTO_RSACipher::crypt - data longer than " + (k - 11) + " bytes.");
			byte[] block = new byte[k];
			// The block layout is 0x00, the type, padding at 2 to padEnd-1, 0x00 at padEnd, then
			// the data. With k = 128 and 20 data bytes, padEnd = 107, giving 105 padding bytes and
			// data at 108 to 127. The length check leaves at least 8 padding bytes.
			int padEnd = k - data.length - 1;
			if (key instanceof RSAPrivateKey)
			{
				block[1] = 1;
				for (int i = 2; i < padEnd; i++)
					block[i] = (byte) 0xff;
			}
			else
			{
				block[1] = 2;
				byte[] one = new byte[1];
				for (int i = 2; i < padEnd; i++)
				{
					// Draws again until the byte is nonzero, since a zero would end the padding
					// early when decrypting.
					do
						(random == null ? prng.DefaultRandom : random).nextBytes(one);
					while (one[0] == 0);
					block[i] = one[0];
				}
			}
			System.arraycopy(data, 0, block, k - data.length, data.length);
			return modPow(block, exponent, n, k);
		}
		// Input must be one modulus-length block whose integer value lies below the modulus.
		if (data.length != k)
			throw new IllegalBlockSizeException("JCRYPTO_RSACipher::crypt - input must have " + k + " bytes.");
		if (new BigInteger(1, data).compareTo(n) >= 0)
			throw new BadPaddingException("JCRYPTO_RSACipher::crypt - input out of range.");
		byte[] block = modPow(data, exponent, n, k);
		// The decrypting key is the counterpart of the encrypting one: a private key undoes
		// public-key type 2 blocks, and a public key undoes private-key type 1 blocks.
		int type = (key instanceof RSAPrivateKey) ? 2 : 1;
		int i = 2;
		// Stops at the first zero. For type 1 it also stops at any byte other than 0xff, which
		// then fails the check below because it is not zero.
		while (i < k && block[i] != 0 && (type == 2 || block[i] == (byte) 0xff))
			i++;
		// The i < 10 test rejects fewer than 8 padding bytes, and i >= k means no zero separator
		// was found.
		if (block[0] != 0 || block[1] != type || i >= k || block[i] != 0 || i < 10)
			throw new BadPaddingException("JCRYPTO_RSACipher::crypt - the block is not PKCS#1 type " + type + ".");
		byte[] out = new byte[k - i - 1];
		System.arraycopy(block, i + 1, out, 0, out.length);
		return out;
	}

	/**
	 * Computes block^exponent mod n with mpa_num and writes it into a new k-byte array; any
	 * failure becomes an unchecked IllegalStateException.
	 */
	private static byte[] modPow(byte[] block, BigInteger exponent, BigInteger n, int k)
	{
		try
		{
			return mpa_num.mpa_expm(new mpa_num(block), mpa_num.convertTompa_num(exponent),
				mpa_num.convertTompa_num(n)).mpa_getbytearray(new byte[k]);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("JCRYPTO_RSACipher::modPow - " + e.getMessage());
		}
	}

	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
	{
		if (!(key instanceof RSAPublicKey) && !(key instanceof RSAPrivateKey))
			throw new InvalidKeyException("JCRYPTO_RSACipher::engineInit - not an RSA key.");
		this.opmode = opmode;
		this.key = key;
		this.random = random;
		input.reset();
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException
	{
		engineInit(opmode, key, random);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException
	{
		engineInit(opmode, key, random);
	}

	protected byte[] engineUpdate(byte[] in, int inputOffset, int inputLen)
	{
		input.write(in, inputOffset, inputLen);
		return new byte[0];
	}

	protected int engineUpdate(byte[] in, int inputOffset, int inputLen, byte[] output, int outputOffset)
	{
		input.write(in, inputOffset, inputLen);
		return 0;
	}

	protected byte[] engineDoFinal(byte[] in, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException
	{
		input.write(in, inputOffset, inputLen);
		byte[] data = input.toByteArray();
		// Emptied before crypt runs, so a rejected block does not carry into the next operation.
		input.reset();
		return crypt(opmode, key, data, random);
	}

	protected int engineDoFinal(byte[] in, int inputOffset, int inputLen, byte[] output, int outputOffset)
		throws IllegalBlockSizeException, BadPaddingException, ShortBufferException
	{
		// The result is computed before the space check, so on ShortBufferException the buffered
		// input is already consumed.
		byte[] result = engineDoFinal(in, inputOffset, inputLen);
		if (output.length - outputOffset < result.length)
			throw new ShortBufferException("JCRYPTO_RSACipher::engineDoFinal - output buffer too short.");
		System.arraycopy(result, 0, output, outputOffset, result.length);
		return result.length;
	}

	/**
	 * @return the length of the modulus in bytes, 0 before init.
	 */
	protected int engineGetBlockSize()
	{
		return key == null ? 0 : (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	protected int engineGetOutputSize(int inputLen)
	{
		// Returns k for any inputLen; decryption output is shorter once the padding is stripped.
		return engineGetBlockSize();
	}

	protected byte[] engineGetIV()
	{
		return null;
	}

	protected AlgorithmParameters engineGetParameters()
	{
		return null;
	}

	protected void engineSetMode(String mode) throws NoSuchAlgorithmException
	{
		if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE"))
			throw new NoSuchAlgorithmException("JCRYPTO_RSACipher::engineSetMode - mode " + mode + " not supported.");
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException
	{
		if (!padding.equalsIgnoreCase("PKCS1Padding"))
			throw new NoSuchPaddingException("JCRYPTO_RSACipher::engineSetPadding - padding " + padding + " not supported.");
	}
}
