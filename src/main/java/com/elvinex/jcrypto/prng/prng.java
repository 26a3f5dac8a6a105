package com.elvinex.jcrypto.prng;

import clone.java.security.SecureRandom;
import clone.java.security.SecureRandomSpi;

/**
 * @class prng
 * <p>
 * Holds the library's default source of randomness, ready from class load on.
 */
public class prng
{
	/**
	 * The default SecureRandom; its SPI hands on to the platform's java.security.SecureRandom.
	 */
	public static final SecureRandom DefaultRandom = new DefaultSecureRandom();

	private prng()
	{
	}

	private static class DefaultSecureRandom extends SecureRandom
	{
		DefaultSecureRandom()
		{
			super(new PlatformRandomSpi());
		}
	}

	/**
	 * A SecureRandomSpi that hands on to the platform's java.security.SecureRandom.
	 */
	public static class PlatformRandomSpi extends SecureRandomSpi
	{
		private final java.security.SecureRandom platform = new java.security.SecureRandom();

		protected byte[] engineGenerateSeed(int numBytes)
		{
			return platform.generateSeed(numBytes);
		}

		protected void engineNextBytes(byte[] bytes)
		{
			platform.nextBytes(bytes);
		}

		protected void engineSetSeed(byte[] seed)
		{
			platform.setSeed(seed);
		}
	}
}
