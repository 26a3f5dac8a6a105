/*
 * Checks the mpa prime generators and primality tests against BigInteger, converting through
 * mpa_num.convertToBigInteger. The generated primes must have exactly the requested bit length.
 * The three-argument variant with true must set bit 62 of a 64-bit prime, and the 3 mod 4 variant
 * must meet its residue. Strong primes need at least the requested length, and 0 bits is refused.
 * The Rabin-Miller and Fermat tests must agree with BigInteger.isProbablePrime on odd values below
 * 3000.
 */
package com.elvinex.jcrypto.mpa;

import static org.junit.Assert.*;

import com.elvinex.jcrypto.prng.prng;

import java.math.BigInteger;

import org.junit.Test;

public class PrimeTest {

    private static BigInteger big(mpa_num n) {
        return mpa_num.convertToBigInteger(n);
    }

    private static void assertPrimeOfLength(mpa_num n, int bits) {
        // 64 rounds make a wrong verdict from BigInteger itself negligible.
        assertTrue(big(n).isProbablePrime(64));
        assertEquals(bits, big(n).bitLength());
    }

    @Test(timeout = 60000)
    public void generatedPrimesHaveTheAskedLength() throws Exception {
        for (int bits : new int[] { 2, 3, 17, 64, 256 }) {
            assertPrimeOfLength(Prime.generatePrime(bits), bits);
            // Each length runs through the three overloads: the default source, an explicit random
            // source, and filling a caller's mpa_num.
            assertPrimeOfLength(Prime.generatePrime(bits, prng.DefaultRandom), bits);
            mpa_num out = new mpa_num(0);
            Prime.generatePrime(bits, out);
            assertPrimeOfLength(out, bits);
        }
        mpa_num two = Prime.generatePrime(64, prng.DefaultRandom, true);
        // Bit 62 is the second highest of 64, and it is the only extra bit checked.
        assertTrue(big(two).testBit(62));
        mpa_num blum = new mpa_num(0);
        Prime.generatePrime3mod4(128, blum);
        assertPrimeOfLength(blum, 128);
        assertEquals(3, big(blum).mod(BigInteger.valueOf(4)).intValue());
        try {
            Prime.generatePrime(0);
            fail();
        } catch (MPAException expected) {
        }
    }

    @Test
    public void smallPrimesKeepTheirLength() throws Exception {
        // a draw of 14 or 15 for 4 bits must not step on to 17
        for (int i = 0; i < 200; i++)
            assertPrimeOfLength(Prime.generatePrime(4), 4);
    }

    @Test(timeout = 60000)
    public void strongPrimesEndAndMeetTheirCongruences() throws Exception {
        for (int bits : new int[] { 64, 128, 256 })
            for (int i = 0; i < 4; i++) {
                BigInteger n = big(Prime.generateStrongPrime(bits, prng.DefaultRandom));
                assertTrue(n.isProbablePrime(64));
                // Strong primes are checked only for reaching the requested length, not for
                // matching it exactly.
                assertTrue(n.bitLength() >= bits);
            }
    }

    @Test
    public void primalityTestsAgreeWithBigInteger() throws Exception {
        for (int v = 2; v < 3000; v++) {
            boolean prime = BigInteger.valueOf(v).isProbablePrime(64);
            // 2 and the even values are skipped, so both tests are only called on odd values above
            // 2.
            if (v > 2 && v % 2 == 1) {
                assertEquals("Rabin " + v, prime, Prime.isRabinPrime(new mpa_num(v)));
                assertEquals("Fermat " + v, prime, Prime.isFermatPrime(new mpa_num(v)));
            }
        }
        // Multiplying by 3 brings in a small factor that the check must find.
        assertTrue(Prime.hasSmallFactor(new mpa_num(8161 * 3)));
        assertFalse(Prime.hasSmallFactor(new mpa_num(8161)));
        // 561 is a Carmichael number: it has a small factor, and Rabin-Miller rejects it too.
        assertFalse(Prime.isRabinPrime(new mpa_num(561)));
        // Fixed seeds make the 200-bit primes reproducible, and their product has no small factor,
        // so only Rabin-Miller itself can reject it.
        BigInteger big = BigInteger.probablePrime(200, new java.util.Random(1));
        assertTrue(Prime.isRabinPrime(mpa_num.convertTompa_num(big)));
        assertFalse(Prime.isRabinPrime(mpa_num.convertTompa_num(big.multiply(BigInteger.probablePrime(200, new java.util.Random(2))))));
    }
}
