/*
 * Checks provider registration and lookup, then the random sources. The first test calls init
 * twice and expects one JCRYPTO entry. It then puts a throwaway provider at the front, looks up a
 * factory by its name, its alias and a missing name, removes the provider, and expects JCRYPTO
 * first again. The second test checks that the default generator, seed generation and fresh
 * SecureRandom instances give differing bytes.
 */
package com.elvinex.jcrypto;

import static org.junit.Assert.*;

import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.Provider;
import clone.java.security.SecureRandom;
import clone.java.security.Security;

import com.elvinex.jcrypto.prng.prng;

import java.util.Arrays;

import javax.crypto.SecretKeyFactory;

import org.junit.Test;

public class JCryptoInitTest {

    static class TestProvider extends Provider {
        TestProvider(String name) {
            super(name, 1.0, "test");
            put("SecretKeyFactory.Real", "com.elvinex.jcrypto.provider.crypto.keygen.JCRYPTO_RC2KeyFactory");
            // The alias maps "Nick" to "Real", so an unnamed lookup of "Nick" resolves to the same
            // factory class.
            put("Alg.Alias.SecretKeyFactory.Nick", "Real");
        }
    }

    @Test
    public void initRegistersOneProviderAndSecurityManagesTheList() throws Exception {
        JCryptoInit.init();
        JCryptoInit.init();
        Provider jcrypto = Security.getProvider("JCRYPTO");
        assertNotNull(jcrypto);
        int count = 0;
        for (Provider p : Security.getProviders())
            if (p.getName().equals("JCRYPTO")) count++;
        assertEquals(1, count);

        // Position 1 is index 0 of getProviders, so the unnamed lookup below searches T before
        // JCRYPTO.
        Security.insertProviderAt(new TestProvider("T"), 1);
        try {
            assertEquals("T", Security.getProviders()[0].getName());
            assertEquals("T", SecretKeyFactory.getInstance("Real", "T").getProvider().getName());
            assertEquals("T", SecretKeyFactory.getInstance("Nick").getProvider().getName());
            try {
                SecretKeyFactory.getInstance("Missing", "T");
                fail();
            } catch (NoSuchAlgorithmException expected) {
            }
        } finally {
            // Removal sits in finally, so a failed assertion cannot leave T in the shared list for
            // later tests.
            Security.removeProvider("T");
        }
        assertNull(Security.getProvider("T"));
        // JCRYPTO must be first again once T is gone, so no other provider may be installed before
        // it in this JVM.
        assertSame(jcrypto, Security.getProviders()[0]);
        try {
            // An unknown provider name gives NoSuchProviderException rather than
            // NoSuchAlgorithmException.
            Security.getImpl("RC2", "SecretKeyFactory", "Nobody");
            fail();
        } catch (NoSuchProviderException expected) {
        }
    }

    @Test
    public void defaultRandomAndSeedsGiveFreshBytes() {
        byte[] a = new byte[32], b = new byte[32];
        prng.DefaultRandom.nextBytes(a);
        prng.DefaultRandom.nextBytes(b);
        assertFalse(Arrays.equals(a, b));
        // getSeed returns exactly the requested number of bytes.
        assertEquals(20, SecureRandom.getSeed(20).length);
        assertFalse(Arrays.equals(SecureRandom.getSeed(16), SecureRandom.getSeed(16)));
        // A SecureRandom made with new has a source, and nextLong draws from it, not from seed 0
        new SecureRandom().nextBytes(a);
        assertNotEquals(new SecureRandom().nextLong(), new SecureRandom().nextLong());
    }
}
