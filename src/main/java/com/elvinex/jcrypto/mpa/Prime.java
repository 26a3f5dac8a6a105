package com.elvinex.jcrypto.mpa;

import clone.java.security.SecureRandom;

import com.elvinex.jcrypto.prng.prng;
import com.elvinex.jcrypto.utils.JCRYPTOException;

/**
 * @class Prime
 * <p>
 * Supports generation of prime numbers of a specified length.
 * This prime number generator variously uses the <b>Fermat</b> and <b>Rabin Miller</b> method 
 * to supply a prime number of the requested number of bits in length.
 * Additional support is provided for the generation of strong prime numbers.
 * <p>
 * The decision by default is to use Rabin Miller.
 * <p>
 * To select the Fermat method of generation - call useRabinMiller (false).
 * To select Rabin Miller method of generation - call useRabinMiller (true) (the default setting).
 *
 */

public class Prime 
{
	//*****************************************************************************************************************
	//******************       Private Data Members
	//*****************************************************************************************************************
	private  static boolean rabinMiller = true;
	/**
	 * Number of Rabin Miller bases. Bases are taken from primes[] in order, so this must not
	 * exceed NUMBER_OF_PRIMES.
	 */
	private static int rabinMillerConfidence = 6;	
	public static final int NUMBER_OF_PRIMES = 1024;
	/**
	 * Used to hold the lowest NUMBER_OF_PRIMES primes.
	 */
	public static final int primes[] = new int[NUMBER_OF_PRIMES];

	static {
		// Runs before any static method, so the table is full before the first primality test.
		initPrimes();
	}

	//*****************************************************************************************************************
	//******************       Primary set of function to generate primes (on demand).
	//*****************************************************************************************************************

    /**
     * Generate a prime of a specified length.
     * @param bitLength The size of the prime in bits.
     * @return The generated prime.
     * @exception MPAException Thrown if the length parameter is not greater than zero.
     */
	public static mpa_num generatePrime (int bitLength) throws MPAException
	{
		mpa_num retn = new mpa_num (0);
		generatePrime (bitLength, retn);
		return retn;
	}

    /**
     * Generate a prime of a specified length.
     * @param bitLength The size of the prime in bits.
     * @param rand The random number generator engine to use for prime number generation.
     * @return The generated prime.
     * @exception MPAException Thrown if the length parameter is not greater than zero.
     */
	public static mpa_num generatePrime (int bitLength, SecureRandom rand) throws MPAException
	{
		return generatePrime (bitLength, rand, false);
	}

    /**
     * Generate a prime of a specified length.
     * @param bitLength The size of the prime in bits.
     * @param rand The random number generator engine to use for prime number generation.
     * @param twoTopBits Indicate whether the 2 top bits (rather than only the top bit) are set when generating the prime.
     * @return The generated prime.
     * @exception MPAException Thrown if the length parameter is not greater than zero.
     */
	public static mpa_num generatePrime (int bitLength, SecureRandom rand, boolean twoTopBits) throws MPAException
	{
		mpa_num retn = new mpa_num (0);
		generatePrime (bitLength, retn, rand, twoTopBits);
		return retn;
	}

	/**
	 * Generate a prime of the specified number of bits.
	 * @param length The size of the prime to generate (in bits) - this must be greater than zero.
	 * @param random The destination for the generated prime.
	 * @exception MPAException Thrown if the length parameter is not greater than zero or random is null.
	 */
	public static void generatePrime (int length, mpa_num  random) throws MPAException
	{
		// Uses prng.DefaultRandom and sets only the single top bit.
		generatePrime (length, random, prng.DefaultRandom, false);
	}

	/**
	 * Generate a prime of the specified number of bits.
	 * @param length The size of the prime to generate (in bits) - this must be greater than zero.
	 * @param random The destination for the generated prime.
	 * @exception MPAException Thrown if the length parameter is not greater than zero or random is null.
	 */
	public static void generatePrime (int length, mpa_num  random, SecureRandom rand) throws MPAException
	{
		generatePrime (length, random, rand, false);
	}

	/**
	 * Generate a prime of the specified number of bits.
	 * @param length The size of the prime to generate (in bits) - this must be greater than zero.
	 * @param random The destination for the generated prime.
	 * @exception MPAException Thrown if the length parameter is not greater than zero or random is null.
	 */
	public static void generatePrime (int length, mpa_num  random, SecureRandom rand, boolean twoTopBits) throws MPAException
	{
		// Take the length parameter in bits.
		// Fill in a byte buffer with the correct "random supplied" data.
		if (length <= 0)
			throw new MPAException ("prime::generatePrime - length parameter <= 0.");
		if (random  == null)
			throw new MPAException ("prime::generatePrime - random parameter is null.");

		// Generate the random stuff.
		int top_bits = length % 8;
		// Example: length 12 gives top_bits 4 and 2 bytes. Byte 0 is masked to 0x0F, then 0x08 is
		// set, and also 0x04 with twoTopBits, so the value starts at exactly 12 bits. Length 16
		// gives top_bits 0, and 0x80 or 0xC0 is set instead.
		int length_bytes = length >> 3;
		if (top_bits != 0)
			length_bytes ++;
		byte[] rand_bytes = new byte[length_bytes];
		// Redraws the whole buffer until its last byte is nonzero. Byte 0 is the byte the masking
		// below treats as highest.
		do {
	        rand.nextBytes (rand_bytes);
		} while (rand_bytes [length_bytes - 1] == 0);

		// Set the top bit to ensure the required key length and, if selected,
		// the next highest bit as well.
		if (top_bits != 0) {
			// We need to get the proper top bit....
			// Mask off high bits.
			rand_bytes [0] &= (byte ) (Math.pow (2.0, top_bits) - 1);
			// Set the top bit to ensure the required key length.
			rand_bytes [0] |= (byte ) Math.pow (2.0, top_bits-1);
			// Set the next highest bit (if selected).
			if (twoTopBits)
				if (top_bits > 1)
					rand_bytes [0] |= (byte ) Math.pow (2.0, top_bits-2);
		}
		else {
			// Top bits already proper.
			if (twoTopBits)
				rand_bytes[0] |= 0xc0;
			else
				rand_bytes[0] |=  0x80;
		}

		// Assign the random number we have. 
		// This will get adjusted to an odd value (if necessary).
		random.mpa_make (rand_bytes);

		// Make an even value odd by adding one.
		if (random.mpa_testLSB () == false)
			mpa_num.mpa_add (random, mpa_num.MPA_ONE, random);

		// Now choose the primality test method.
		if (rabinMiller == false) {
			// Test the resulting number for its Fermat primality ...
			while (isFermatPrime (random) == false)
				mpa_num.mpa_add (random, mpa_num.MPA_TWO, random);
		}
		else {
			// Test the resulting number for its Rabin Miller primality ...
			while (isRabinPrime (random, rabinMillerConfidence, rand) == false)
				mpa_num.mpa_add (random, mpa_num.MPA_TWO, random);
		}

		// Stepping on from the draw can pass the largest value of the asked length (4 bits: 15 gives
		// 17), so draw again. No prime has a single bit, so length 1 keeps 3.
		if (length > 1 && random.mpa_bits () > length)
			generatePrime (length, random, rand, twoTopBits);

		return;
	}
	
	/**
	* Generate a prime num,ber that is congruent to 3 mod 4.
	* @param length The length of the primes to generate.
	* @param random The generated prime.
	* @exception MPAExecption Thrwon if either of the input parameter values is null or not postive.
	*/
	public static void generatePrime3mod4 (int length, mpa_num  random) throws MPAException
	{
		generatePrime3mod4 (length, random, prng.DefaultRandom);
	}

	/**
	* Generate a prime num,ber that is congruent to 3 mod 4.
	* @param length The length of the primes to generate.
	* @param random The generated prime.
	* @exception MPAExecption Thrwon if either of the input parameter values is null or not postive.
	*/
	public static void generatePrime3mod4 (int length, mpa_num  random, SecureRandom rand) throws MPAException
	{
		// Take the length parameter in bits.
		if (length <= 0)
			throw new MPAException ("prime::generatePrime3mod4 - length parameter <= 0.");
		if (random  == null)
			throw new MPAException ("prime::generatePrime3mod4 - random parameter is null.");

		//******************** generate primes of the requested length until one is 3 mod 4

	    mpa_num rem = new mpa_num(0);
		// Every prime above 2 is 1 or 3 mod 4, so about half the tries succeed. Each try draws a
		// new random prime rather than stepping from the last one.
		generatePrime (length, random, rand);
		mpa_num.mpa_mod (random, mpa_num.MPA_FOUR, rem);
		while (!rem.mpa_equal (mpa_num.MPA_THREE)) {
				generatePrime (length, random, rand);
			mpa_num.mpa_mod (random, mpa_num.MPA_FOUR, rem);
		}
	}

	/**
	 * Initialize primes with a sieve of Eratosthenes.
	 */
	private static void initPrimes()
	{
        // Initialize the prime table
        int region_size = 8162;
        boolean[] composite = new boolean[region_size];

        int factor = 2;
        // Any composite below 8162 has a factor of at most 90, since 90*90 = 8100 and 91*91 =
        // 8281. Larger factors need no pass.
        while (factor * factor < region_size) {
            if (!composite[factor])
                for (int j = factor + factor; j < region_size; j += factor)
                    composite[j] = true;
            factor++;
        }

        int i = 0;
        // 8161 is the 1024th prime, so a bound of 8162 fills primes[] exactly. A smaller bound
        // would leave trailing zeros, and a larger one would overrun primes[i++].
        for (int k = 2; k < region_size; k++)
            if (!composite[k])
                primes[i++] = k;
        composite = null;
	}
	

	//*****************************************************************************************************************
	//******************       Strong Prime Generation Methods.
	//*****************************************************************************************************************
	
	/**
	 * Generate a "strong" prime.
	 *
	 * @param bitLength The length in bits of the prime to generate.
	 * @param rand The random number generator engine to use for prime number generation.
	 */
	public static mpa_num generateStrongPrime (int bitLength, SecureRandom rand) throws MPAException, JCRYPTOException
	{
		// Take the length parameter in bits.
		if (bitLength <= 0)
			throw new MPAException ("prime::generateStrongPrime - length parameter <= 0.");
		if (rand  == null)
			throw new MPAException ("prime::generatePrime - SecureRandom pseudo random number generator supplied is null.");


		//******************** generate 2 primes q, r of about half the requested length
		int newLength = bitLength / 2;
		// q gets bitLength/2 bits and r one bit fewer. A bitLength below 4 makes one of these
		// lengths zero, and generatePrime then throws.
		mpa_num q = generatePrime (newLength, rand);
  
		mpa_num r = generatePrime (newLength -1, rand);

		// Candidates are 2r+1, 4r+1, 6r+1 and so on, so the accepted p always has r dividing p-1.
		mpa_num step = mpa_num.mpa_mul (r, new mpa_num (2) );
		mpa_num temp = mpa_num.mpa_add (step, new mpa_num (1) );
        
		// Generate the 'p' value as the first prime of the form 2*k*r+1.
		boolean isPrimeResult = false; 
		while (isPrimeResult == false) {
			if (rabinMiller == false) {
				isPrimeResult = isFermatPrime (temp);
			}
			else {
				// Test the resulting number for its Rabin Miller primality ...
				isPrimeResult = isRabinPrime (temp, rabinMillerConfidence, rand);
			}

			if (isPrimeResult == true) 
				break;
			temp = mpa_num.mpa_add (temp, step);
		}

        // Set P to the just generated prime.
		mpa_num p = temp;

		//******************* now search for a prime N = NoverThree + k*2*p*q
		mpa_num one = new mpa_num (1);
		mpa_num two = new mpa_num (2);

		temp = mpa_num.mpa_sub (p, two);
		// p is prime, so q^(p-2) mod p is the inverse of q mod p, by Fermat's little theorem.
		step = mpa_num.mpa_expm (q, temp, p); /* q^^(p-2) ( mod p) */
		step = mpa_num.mpa_mod (step, p);
		step = mpa_num.mpa_mul (two, step); /* 2*(q^^(p-2) ( mod p )) */
		step = mpa_num.mpa_mul (step, q);
		// NoverThree = 2*(q^-1 mod p)*q - 1, which is 1 mod p and -1 mod q. Example: q = 3 and p =
		// 11 give the inverse 4, then 8*3-1 = 23. 23 is 1 mod 11 and 2 mod 3.
		mpa_num NoverThree = mpa_num.mpa_sub (step, one); 

		// Stepping by 2pq keeps both congruences, so N-1 stays a multiple of p and N+1 a multiple
		// of q. With 23 and a step of 66 the first candidate is 89.
		step = mpa_num.mpa_mul (two, p);
		step = mpa_num.mpa_mul (step, q);

		mpa_num N = mpa_num.mpa_add (NoverThree, step); /* N = 2*P*Q + NoverThree*/

		boolean Ndone = false;
		while (Ndone == false) {
			if (rabinMiller == false) {
				Ndone = isFermatPrime (N);
			}
			else {
				// Test the resulting number for its Rabin Miller primality ...
				Ndone = isRabinPrime (N, rabinMillerConfidence, rand);
			}
			if (Ndone == true) 
				break;
			N = mpa_num.mpa_add (N, step);
		}

		return N;
	}

	//*****************************************************************************************************************
	//******************       Primality Test Primitives.
	//*****************************************************************************************************************

	/**
	 * Determines whether the supplied <b>mpa_num</b> has any small factor.
	 * <p>
	 * Note : Used by <i>Fermat</i> and <i>Rabin Miller</i> methods.
	 * <p>
	 * @param value The value to check.
	 * @return True if one or more factors are present, false otherwise.
     * @exception MPAException Thrown on math error.
	 */
	public final static boolean hasSmallFactor (mpa_num value) throws MPAException
	{
        // variables to hold elements in prime table
        mpa_num temp = new mpa_num (0);
        mpa_num result = new mpa_num (0);
        int[] prime_num = primes;
        // temp_num is the same array as temp.digits, so the comparison below reads the table prime
        // just stored.
        int[] temp_num  = temp.digits;
        int[] value_num = value.digits;
        int j = prime_num.length;
       	
        // check to see if the number has any factors
        // among the primes in the table
        for (int i = 0; i < j; i++) {
            temp.digits[0] = prime_num[i];
		    temp.state = -1;
		    temp.negative = false;
		    temp.top = 0;
            // A value equal to the table prime itself returns false, so a small prime is not
            // reported as its own factor. Smaller primes were already ruled out by earlier
            // iterations.
            if (value.top == 0 && value_num[0] == temp_num[0] && value.negative == temp.negative)
                return false;
            mpa_num.mpa_mod (value, temp, result);
            // A zero remainder means the table prime divides value.
            if (result.top == 0 && result.digits[0] == 0) 
                return true;
        }
        return false;
	}

	/**
	 * Determines whether the supplied <b>mpa_num</b> is prime using the <i>Fermat</i> method.
	 * <p>
	 * This method will do four iterations on the number.
	 * <p>
	 * Note : Used by the generatePrime method (on useRabinMiller (false)).
	 * @param value The value to check.
	 * @return True if the number is prime, false otherwise.
     * @exception MPAException Thrown on math error.
	 * @see #isRabinPrime
	 */
	public static boolean isFermatPrime (mpa_num value) throws MPAException
	{
		return isFermatPrime (value, 4);
	}

	/**
	 * Determines whether the supplied <b>mpa_num</b> is prime using the <i>Fermat</i> method.
	 * <p>
	 * @param value The value to check.
	 * @param count The number of iterations to do (must be <= 1024).
	 * @return True if value is prime, false otherwise.
     * @exception MPAException Thrown on math error.
	 * @see #isRabinPrime
	 */
	public static boolean isFermatPrime (mpa_num value, int count) throws MPAException
	{
        // This pre-filter runs before the count check, so a value with a small factor returns
        // false even for an oversized count.
        if (Prime.hasSmallFactor (value) )
            return false;

        // Subtract 1, expm, and see if equal to 1.
        // As we know the number is odd we must compute a ^ (value -1) == 1.
        mpa_num valueMinusOne = new mpa_num (0);
        mpa_num.mpa_sub (value, mpa_num.MPA_ONE, valueMinusOne);

        // Now do count iterations, using the smallest primes as bases......
        mpa_num temp = new mpa_num (0);
        mpa_num result = new mpa_num (0);
        int[] array = primes;
        int[] temp_num  = temp.digits;
        int[] value_num = value.digits;

		// Bases are read from primes[], so count cannot exceed its length.
		if (count > NUMBER_OF_PRIMES)
			throw new MPAException ("Prime::isFermatPrime - maximum number of prime sthat cna be tested for is " + NUMBER_OF_PRIMES + ".");

        for (int i = 0; i < count; i++) {
            temp.digits[0] = array[i];
		    temp.state = -1;
		    temp.negative = false;
		    temp.top = 0;
            // Must return before the exponentiation: with base equal to value, the power is 0 mod
            // value and the test below would fail a prime.
            if (value.top == 0 && value_num[0] == temp_num[0] && temp.negative == value.negative)
                return true;
            // For prime value, a^(value-1) mod value is 1 for every base a not divisible by value.
            mpa_num.mpa_expm (temp, valueMinusOne, value, result);
            if (!(result.top == 0 && result.digits[0] == 1 && result.negative == false) )
                return false;
        }
        return true;
	}

	/**
	 * Determines whether the supplied <b>mpa_num</b> is prime using the <i>Rabin Miller</i> method.
	 * <p>
	 * This method will conditionally do <i>setRabinMillerConfidence</i> number of iterations on the number.
	 * One can not return more than <i>NUMBER_OF_PRIMES</i> prime values unless the user adds them to the table.
	 * <p>
	 * Note : Used by the generatePrime method (on useRabinMiller (true)).
	 * @param value The value to check.
	 * @return True if value is prime, false otherwise.
     * @exception MPAException Thrown on math error.
	 * @see #setRabinMillerConfidence
	 */
	public static boolean isRabinPrime (mpa_num value) throws MPAException
	{
		return isRabinPrime (value, rabinMillerConfidence);
	}

	/**
	 * Determines whether the supplied <b>mpa_num</b> is prime using the <i>Rabin Miller</i> method.
	 * <p>
	 * This method will do count number of iterations on the number.
	 * One can not return more than <i>NUMBER_OF_PRIMES</i> prime values unless the user adds them to the table.
	 * @param value The value to check.
	 * @param count The number of iterations to do (if greater than 1024 an exception is thrown).
	 * @return True if value is prime, false otherwise.
     * @exception MPAException Thrown on math error.
	 * @see #setRabinMillerConfidence
	 */
	public static boolean isRabinPrime (mpa_num value, int count) throws MPAException
	{
		return isRabinPrime (value, count, prng.DefaultRandom);
	}

	/**
	 * Determines whether the supplied <b>mpa_num</b> is prime using the <i>Rabin Miller</i> method.
	 * <p>
	 * This method will do count number of iterations on the number.
	 * One can not return more than <i>NUMBER_OF_PRIMES</i> prime values unless the user adds them to the table.
	 * @param value The value to check.
	 * @param count The number of iterations to do (if greater than 1024 an exception is thrown).
	 * @return True if value is prime, false otherwise.
     * @exception MPAException Thrown on math error.
	 * @see #setRabinMillerConfidence
	 */
	public static boolean isRabinPrime (mpa_num value, int count, SecureRandom rand) throws MPAException
	{
		// 1 has no factor in the table, so hasSmallFactor alone would let it through.
		if (value.mpa_equal (mpa_num.MPA_ONE ) == true)
			return false;

        if (Prime.hasSmallFactor (value) )
            return false;

        // Subtract 1, find n & q and do a MillerRabin test to see
        // if its pseudo prime.
        mpa_num b = new mpa_num (0);
        mpa_num valueMinusOne = new mpa_num (0);
        mpa_num.mpa_sub (value, mpa_num.MPA_ONE, valueMinusOne);
		// b starts as value-1 and becomes the odd part q, with value-1 = 2^n * q.
		b.mpa_make (valueMinusOne);

		// Now find n such that b mod 2^n == 0 and n is a maximum.
		int k = b.mpa_bits ();
		int n;
		// n counts the trailing zero bits of value-1. Example: value 13 gives 12 = 1100b, so n = 2
		// and b becomes 3.
		for (n = 0; n <= k && !b.mpa_bitset (n); n++) {
		}

		// Shift right by that size to get q value.
		b.mpa_shiftr (n, true);

		// Set up the final test loop (miller rabin).
		mpa_num temp = new mpa_num (0);

        // Now do count iterations, using the smallest primes as bases......
		for (int i = 0; i < count; i++) {
			// The bases are the first count table primes. Count 0 skips this loop and returns true
			// after the pre-filter alone.
			mpa_num a = new mpa_num (primes[i]);
			int j = 0;

			// A base equal to value gives a^q mod value = 0, so a small prime is passed here.
			if (value.mpa_equal (a))
				return true;

			// A base passes at once if a^q mod value is 1 or value-1.
			mpa_num.mpa_expm  (a, b, value, temp);
			if (temp.mpa_equal (mpa_num.MPA_ONE) == false && temp.mpa_equal (valueMinusOne) == false) {
				// Now do a loop - MILLER RABIN TEST.
				while (++j < n && temp.mpa_equal (valueMinusOne) == false) {
					mpa_num.mpa_expm (temp, mpa_num.MPA_TWO, value, temp);
					// Reaching 1 without passing value-1 gives a square root of 1 other than ±1,
					// which proves value composite.
					if (temp.mpa_equal (mpa_num.MPA_ONE) == true)
						return false;
				}
				// Squared n-1 times without reaching value-1 : value is composite.
				if (j == n && temp.mpa_equal (valueMinusOne) == false)
					return false;
			}
        }

        // Every base passed, so value is a probable prime.
        return true;
	}

	//******************** STATIC CONFIGURATION METHODS.

	/**
	 * Set the number of Rabin Miller iterations and select the Rabin Miller method.
	 * @param count The number of iterations to do.
	 */
	public static void setRabinMillerConfidence (int count)
	{
		// Define the number of iterations for Rabin Miller
		rabinMiller = true;
		// Not range checked, and static, so the change applies to all later tests in all threads.
		rabinMillerConfidence = count;
	}

	/**
	 * Use the Rabin Miller prime generation method - default is use this method.
	 * @param action True to use Rabin Miller, false to use Fermat Method.
	 */
	public static void useRabinMiller (boolean action)
	{
		// Static, so this selects the test used by generatePrime and generateStrongPrime for every
		// caller.
		rabinMiller = action;
	}
}
