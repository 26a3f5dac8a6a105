package com.elvinex.jcrypto.provider;

/**
 * @class JCEAuthenticator
 * <p>
 * Checks, before an engine runs, that the javax.crypto framework in use is this library's own
 * and that the engine is one of this provider's own classes.
 */
public class JCEAuthenticator
{
	private JCEAuthenticator()
	{
	}

	/**
	 * @param engine the class of the engine being built.
	 * @exception SecurityException if the platform's javax.crypto is in use (the run flags are
	 * missing), or if the class is not this provider's own.
	 */
	public static void AuthenticateJCEAndTestSelfIntegrity(Class engine)
	{
		// The library's SecretKey is a clone.java.security.Key; the platform's is not.
		if (!clone.java.security.Key.class.isAssignableFrom(javax.crypto.SecretKey.class))
			throw new SecurityException("JCEAuthenticator::AuthenticateJCEAndTestSelfIntegrity - the javax.crypto framework in use is not this library's: run with its --patch-module flags.");
		if (engine == null
				|| !engine.getName().startsWith("com.elvinex.jcrypto.provider.")
				|| engine.getClassLoader() != JCEAuthenticator.class.getClassLoader())
			throw new SecurityException("JCEAuthenticator::AuthenticateJCEAndTestSelfIntegrity - " + engine + " is not an engine of the JCRYPTO provider.");
	}
}
