package com.elvinex.jcrypto;

import clone.java.security.Security;

/**
 * @class JCryptoInit
 * <p>
 * Initializes the library by registering the JCRYPTO provider.
 */
public class JCryptoInit 
{
	/**
	 * Prevent instantiation and subclassing.
	 */
	private JCryptoInit () { };

	/**
	 * Flag to indicate that this class has been initialized.
	 */
	private static boolean initialized = false;

	/**
	 * Call this function to ensure that library is initialized. Inserts the JCRYPTO
	 * provider at the first position; later calls do nothing.
	 */
	public static synchronized void init()
	{
		// Together with synchronized, this keeps the provider from being inserted twice, even with
		// concurrent callers.
		if (initialized) return;
		Security.insertProviderAt(
			new com.elvinex.jcrypto.provider.JCRYPTO(), 1);
		// Set only after the insert returns, so a call that throws leaves later calls free to
		// retry.
		initialized = true;
	}
}
