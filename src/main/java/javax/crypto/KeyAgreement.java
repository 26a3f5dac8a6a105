package javax.crypto;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.Key;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Provider;
import clone.java.security.SecureRandom;
import clone.java.security.Security;
import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.prng.prng;

/**
 * This class forms the core of the Java Cryptography Extension.
 * It provides the functionality of a 
 * key agreement protocol. 
 *
 **/
public class KeyAgreement {

    private KeyAgreementSpi spi;
    private Provider provider;
    private String algorithm;

    /**
     * No state is kept here. The order of init, doPhase and generateSecret is left to the engine.
     */
    protected KeyAgreement(KeyAgreementSpi algorithmspi, Provider provider, String algorithm) {
        this.spi = algorithmspi;
        this.provider = provider;
        this.algorithm = algorithm;
    }

    /**
     * Executes the next phase of this key agreement, possibly 
     * generating (and returning) a key.
     *
     **/ 
    public Key doPhase(Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException {
        // Passing lastPhase true marks the final phase; what is returned comes from the engine.
        return spi.engineDoPhase(key, lastPhase);
    }

    /**
     * Generates the shared secret.
     **/ 
    public byte[] generateSecret() throws IllegalStateException {
        return spi.engineGenerateSecret();
    }

    /**
     * Generates the shared secret.
     *
     * @param algorithm the algorithm name for the generated shared secret
     **/ 
    public SecretKey generateSecret(String algorithm) throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException {
        return spi.engineGenerateSecret(algorithm);
    }

    /**
     * Generates the shared secret and places it in the output buffer
     * provided in sharedSecret starting from the given offset.
     *
     **/ 
    public int generateSecret(byte[] sharedSecret, int offset) throws IllegalStateException, ShortBufferException {
        // Writes into sharedSecret from offset. The count returned is the engine's, passed through
        // unchanged.
        return spi.engineGenerateSecret(sharedSecret, offset);
    }

    /**
     * Returns the name of the algorithm
     **/
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns a key agreement object for the given algorithm. 
     *
     **/ 
    public static KeyAgreement getInstance(String algorithm) throws NoSuchAlgorithmException {
        Provider[] provs = Security.getProviders();
   
        for (int i=0; i<provs.length; i++) {
            try {
                // Any failure, including a missing provider or an unloadable class, moves on to
                // the next provider in order.
                return getInstance(algorithm, provs[i].getName());
            } catch (Exception e) {
                // try the next provider
            }
        }

        throw new NoSuchAlgorithmException("KeyAgreement::getInstance(String) - no KeyAgreement could be found for this algorithm - "+algorithm+" - amongst any of the providers.");
    }


    /**
     * Returns a key agreement object for the given algorithm, provider. 
     *
     **/ 
    public static KeyAgreement getInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        // A null name goes straight to Security.getProvider; this method does no null check of its
        // own.
        Provider prov = Security.getProvider(provider);
        String className = null;

        if (prov == null) {
            throw new NoSuchProviderException("KeyAgreement::getInstance(String, String) - provider "+provider+" not found.");
        }

        className = prov.getProperty("KeyAgreement."+algorithm);

        // Alias fallback. With no alias, the second key becomes "KeyAgreement.null". A null class
        // name then makes Class.forName throw NullPointerException, which is not mapped below,
        // though the one-argument getInstance catches it.
        if (className == null) {
            className = prov.getProperty("Alg.Alias.KeyAgreement."+algorithm);
            className = prov.getProperty("KeyAgreement."+className);
        }
  
        try {
            Class cl = Class.forName(className);
            // A class of the wrong type throws ClassCastException, also not mapped to
            // NoSuchAlgorithmException. Records the requested name, which may be an alias.
            return new KeyAgreement((KeyAgreementSpi) cl.newInstance(), prov, algorithm);
        } catch (ClassNotFoundException e) {
            throw new NoSuchAlgorithmException("KeyAgreement::getInstance(String, String) - no such algorithm - "+algorithm+" - defined in the provider - "+provider);
        } catch (InstantiationException ie) {
            throw new NoSuchAlgorithmException("KeyAgreement::getInstance(String, String) - Instantiation exception \n"+ie.getMessage());
        } catch (IllegalAccessException iae) {
            throw new NoSuchAlgorithmException("KeyAgreement::getInstance(String, String) - Illegal Access exception \n"+iae.getMessage());
        }
    }

     /**
     * Returns the provider of this key agreement object.
     **/ 
    public Provider getProvider() {
        return provider;
    }

    /**
     * Initializes this key agreement with the given key
     *
     **/ 
    public void init(Key key) throws InvalidKeyException {
        // Uses prng.DefaultRandom as the randomness source.
        spi.engineInit(key, prng.DefaultRandom);
    }

    /**
     * Initializes this key agreement with the given key with
     * a source of randomness
     *
     **/ 
    public void init(Key key, SecureRandom random) throws InvalidKeyException {
        spi.engineInit(key, random);
    }

    /**
     * Initializes this key agreement with the given key and parameter set
     *
     **/ 
    public void init(Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException {
        spi.engineInit(key, params, prng.DefaultRandom);
    }

    /**
     * Initializes this key agreement with the given key and parameter set with
     * a source of randomness
     *
     **/ 
    public void init(Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
        spi.engineInit(key, params, random);
    }

}
