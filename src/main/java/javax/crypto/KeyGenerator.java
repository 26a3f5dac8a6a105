package javax.crypto;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Provider;
import clone.java.security.SecureRandom;
import clone.java.security.Security;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.prng.prng;

/**
 * The object that provides the functionality of a key generator.
 * Used to generate secret keys for
 * symmetric algorithms.
 **/
public class KeyGenerator {

    private KeyGeneratorSpi spi;
    private Provider provider;
    private String algorithm;

    /**
     * No state is kept, so calling generateKey before init is left to the engine.
     */
    protected KeyGenerator(KeyGeneratorSpi algorithmspi, Provider provider, String algorithm) {
        this.spi = algorithmspi;
        this.provider = provider;
        this.algorithm = algorithm;
    }

    /**
     * Generates a secret key.
     **/ 
    public SecretKey generateKey() {
        return spi.engineGenerateKey();
    }

    /**
     * Returns the name of the algorithm
     **/
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns a key generator object for the given algorithm. 
     *
     **/ 
    public static KeyGenerator getInstance(String algorithm) throws NoSuchAlgorithmException {
        Provider[] provs = Security.getProviders();

        for (int i=0; i<provs.length; i++) {
             try {
                 // Any failure moves on to the next provider. Only an empty provider list or
                 // failure everywhere leads to the exception below.
                 return KeyGenerator.getInstance(algorithm, provs[i].getName());
             } catch (Exception e) {
                 // try the next provider
             }
        }

        throw new NoSuchAlgorithmException("KeyGenerator::getInstance(String) - no KeyGenerator could be found for this algorithm - "+algorithm+" - amongst any of the providers.");
    }


    /**
     * Returns a key generator object for the given algorithm, provider. 
     *
     **/ 
    public static KeyGenerator getInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        // A null name is passed to Security.getProvider unchecked.
        Provider prov = Security.getProvider(provider);
        String className = null;

        if (prov == null) {
            throw new NoSuchProviderException("KeyGenerator::getInstance(String, String) - provider "+provider+" not found.");
        }

        className = prov.getProperty("KeyGenerator."+algorithm);

        // Alias fallback. With no alias, the second key is "KeyGenerator.null". A null class name
        // makes Class.forName throw NullPointerException, which escapes unmapped here but is
        // caught by the one-argument getInstance.
        if (className == null) {
            className = prov.getProperty("Alg.Alias.KeyGenerator."+algorithm);
            className = prov.getProperty("KeyGenerator."+className);
        }
  
        try {
            Class cl = Class.forName(className);
            // Records the requested name, possibly an alias. A ClassCastException from a class of
            // the wrong type is not mapped.
            return new KeyGenerator((KeyGeneratorSpi) cl.newInstance(), prov, algorithm);
        } catch (ClassNotFoundException e) {
            throw new NoSuchAlgorithmException("KeyGenerator::getInstance(String, String) - no such algorithm - "+algorithm+" - defined in the provider - "+provider);
        } catch (InstantiationException ie) {
            throw new NoSuchAlgorithmException("KeyGenerator::getInstance(String, String) - Instantiation exception \n"+ie.getMessage());
        } catch (IllegalAccessException iae) {
            throw new NoSuchAlgorithmException("KeyGenerator::getInstance(String, String) - Illegal Access exception \n"+iae.getMessage());
        }
    }

     /**
     * Returns the provider of this key generator object.
     **/ 
    public Provider getProvider() {
        return provider;
    }

    /**
     * Initiallizes the key generator.
     *
     * @param keysize the keysize. This is an algorithm-specific 
     * metric specified in number of bits.
     *
     **/ 
    public void init(int keysize) {
        // Uses prng.DefaultRandom. keysize is in bits and is checked, if at all, by the engine.
        spi.engineInit(keysize, prng.DefaultRandom);
    }

    /**
     * Initiallizes the key generator.
     *
     * @param keysize the keysize. This is an algorithm-specific 
     * metric specified in number of bits.
     * 
     * @param random the source of randomness necessary for 
     * key generation.
     *
     **/ 
    public void init(int keysize, SecureRandom random) {
        spi.engineInit(keysize, random);
    }

    /**
     * Initiallizes the key generator.
     * 
     * @param random the source of randomness necessary for 
     * key generation.
     *
     **/ 
    public void init(SecureRandom random) {
        // Key size is left to the engine's choice.
        spi.engineInit(random);
    }

    /**
     * Initiallizes the key generator.
     *
     * @param params the algorithm parameters.
     *
     **/ 
    public void init(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        spi.engineInit(params, prng.DefaultRandom);
    }

    /**
     * Initiallizes the key generator.
     *
     * @param params the algorithm parameters.
     * 
     * @param random the source of randomness necessary for 
     * key generation.
     *
     **/ 
    public void init(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        spi.engineInit(params, random);
    }

}
