/*
 * Abstract engine that AlgorithmParameters forwards each call to; a provider subclass is set up
 * either from a specification or from a DER encoding and can give back either form.
 */
package clone.java.security;

import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidParameterSpecException;

import java.io.IOException;

/**
 * The service provider interface of AlgorithmParameters.
 */
public abstract class AlgorithmParametersSpi
{
	protected abstract void engineInit( AlgorithmParameterSpec paramSpec )
		throws InvalidParameterSpecException;
	/**
	 * AlgorithmParameters.init passes the caller's byte array straight through to this method.
	 */
	protected abstract void engineInit( byte[] params )
		throws IOException;
	protected abstract AlgorithmParameterSpec engineGetParameterSpec( Class paramSpec )
		throws InvalidParameterSpecException;
	protected abstract byte[] engineGetEncoded()
		throws IOException;
}
