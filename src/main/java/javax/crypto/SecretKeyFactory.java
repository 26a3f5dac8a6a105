/*
 * Looks up a secret key factory engine by algorithm and wraps it. The one-argument getInstance
 * tries each registered provider by name, in the order Security.getProviders returns them, through
 * the two-argument form. That form takes the engine and its provider from Security.getImpl. Once
 * built, every operation passes straight to the engine.
 */
package javax.crypto;

import clone.java.security.InvalidKeyException;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Provider;
import clone.java.security.Security;
import clone.java.security.spec.InvalidKeySpecException;
import clone.java.security.spec.KeySpec;

/**
 * Converts secret keys to key specifications and back.
 **/
public class SecretKeyFactory {

    private SecretKeyFactorySpi spi;
    private Provider provider;
    private String algorithm;

    protected SecretKeyFactory(SecretKeyFactorySpi keyFacSpi, Provider provider, String algorithm) {
        this.spi = keyFacSpi;
        this.provider = provider;
        this.algorithm = algorithm;
    }

    /**
     * Returns a secret key factory for the algorithm from the first provider that has one.
     **/
    public static SecretKeyFactory getInstance(String algorithm) throws NoSuchAlgorithmException {
        Provider[] provs = Security.getProviders();

        // Any exception from a provider moves the search on to the next one. This covers a missing
        // algorithm and also a failed cast of its engine.
        for (int i=0; i<provs.length; i++) {
            try {
                return getInstance(algorithm, provs[i].getName());
            } catch (Exception e) {
                // try the next provider
            }
        }

        // Reached when every provider failed, or when no providers are registered at all.
        throw new NoSuchAlgorithmException("SecretKeyFactory::getInstance(String) - no SecretKeyFactory could be found for this algorithm - "+algorithm+" - amongst any of the providers.");
    }

    /**
     * Returns a secret key factory for the algorithm from the named provider.
     **/
    public static SecretKeyFactory getInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        // getImpl returns the engine at index 0 and its provider at index 1. Both casts rely on
        // that order.
        Object[] objs = Security.getImpl(algorithm, "SecretKeyFactory", provider);
        return new SecretKeyFactory((SecretKeyFactorySpi) objs[0], (Provider) objs[1], algorithm);
    }

    public final Provider getProvider() {
        return provider;
    }

    public final String getAlgorithm() {
        return algorithm;
    }

    public final SecretKey generateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        return spi.engineGenerateSecret(keySpec);
    }

    public final KeySpec getKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
        return spi.engineGetKeySpec(key, keySpec);
    }

    public final SecretKey translateKey(SecretKey key) throws InvalidKeyException {
        return spi.engineTranslateKey(key);
    }
}
