/*
 * Abstract engine behind KeyFactory, which forwards each of its four conversions here unchanged:
 * specifications to public or private keys, keys back to specifications, and translation of a key.
 */
package clone.java.security;

import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

/**
 * The service provider interface of KeyFactory.
 */
public abstract class KeyFactorySpi
{
	protected abstract PublicKey engineGeneratePublic( KeySpec keySpec )
		throws InvalidKeySpecException;
	protected abstract PrivateKey engineGeneratePrivate( KeySpec keySpec )
		throws InvalidKeySpecException;
	protected abstract KeySpec engineGetKeySpec( Key key, Class keySpec )
		throws InvalidKeySpecException;
	protected abstract Key engineTranslateKey( Key key )
		throws InvalidKeyException;
}
