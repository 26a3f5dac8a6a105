package com.elvinex.jcrypto.mpa;

import java.math.BigInteger;

/**
 * @class mpa_num
 * <p>
 * A multi-precision integer. The value is held as a BigInteger and mirrored in 32-bit digits:
 * digits holds the digits, least significant first, top the index of the top digit and negative
 * the sign. A caller that writes digits, top or negative directly sets state to -1, and the value
 * is then read back from the digits.
 */
public class mpa_num
{
	/** The digits, least significant first. */
	int[] digits;
	/** The index of the top digit. */
	int top;
	/** True for a negative value. */
	boolean negative;
	/** -1 when the digits were changed directly and the value must be read from them. */
	int state;

	private BigInteger value;

	public static final mpa_num MPA_ONE = new mpa_num(1);
	public static final mpa_num MPA_TWO = new mpa_num(2);
	public static final mpa_num MPA_THREE = new mpa_num(3);
	public static final mpa_num MPA_FOUR = new mpa_num(4);

	public mpa_num(int value)
	{
		set(BigInteger.valueOf(value));
	}

	/**
	 * @param bytes an unsigned big-endian value.
	 */
	public mpa_num(byte[] bytes)
	{
		mpa_make(bytes);
	}

	/**
	 * A copy of the value.
	 */
	public mpa_num(mpa_num num)
	{
		mpa_make(num);
	}

	private mpa_num(BigInteger value)
	{
		set(value);
	}

	private void set(BigInteger v)
	{
		value = v;
		BigInteger abs = v.abs();
		int digits = Math.max(1, (abs.bitLength() + 31) / 32);
		this.digits = new int[digits];
		for (int i = 0; i < digits; i++)
			this.digits[i] = abs.shiftRight(32 * i).intValue();
		top = digits - 1;
		negative = v.signum() < 0;
		state = 0;
	}

	private BigInteger get()
	{
		if (state == -1)
		{
			BigInteger v = BigInteger.ZERO;
			for (int i = top; i >= 0; i--)
				v = v.shiftLeft(32).or(BigInteger.valueOf(digits[i] & 0xffffffffL));
			// The digits stay the same array: a caller may hold it.
			value = negative ? v.negate() : v;
			state = 0;
		}
		return value;
	}

	public static mpa_num convertTompa_num(BigInteger value)
	{
		return new mpa_num(value);
	}

	public static BigInteger convertToBigInteger(mpa_num num)
	{
		return num.get();
	}

	public BigInteger toBigInteger()
	{
		return get();
	}

	public static mpa_num mpa_add(mpa_num a, mpa_num b)
	{
		return new mpa_num(a.get().add(b.get()));
	}

	public static mpa_num mpa_sub(mpa_num a, mpa_num b)
	{
		return new mpa_num(a.get().subtract(b.get()));
	}

	public static mpa_num mpa_mul(mpa_num a, mpa_num b)
	{
		return new mpa_num(a.get().multiply(b.get()));
	}

	/**
	 * @return a mod m, never negative.
	 */
	public static mpa_num mpa_mod(mpa_num a, mpa_num m) throws MPAException
	{
		try
		{
			return new mpa_num(a.get().mod(m.get()));
		}
		catch (ArithmeticException ex)
		{
			throw new MPAException("mpa_num::mpa_mod - modulus not positive.");
		}
	}

	/**
	 * @return base^exp mod m.
	 */
	public static mpa_num mpa_expm(mpa_num base, mpa_num exp, mpa_num m) throws MPAException
	{
		try
		{
			return new mpa_num(base.get().modPow(exp.get(), m.get()));
		}
		catch (ArithmeticException ex)
		{
			throw new MPAException("mpa_num::mpa_expm - " + ex.getMessage());
		}
	}

	/**
	 * @return the inverse of a mod m.
	 */
	public static mpa_num mpa_mulinv(mpa_num a, mpa_num m) throws MPAException
	{
		try
		{
			return new mpa_num(a.get().modInverse(m.get()));
		}
		catch (ArithmeticException ex)
		{
			throw new MPAException("mpa_num::mpa_mulinv - " + ex.getMessage());
		}
	}

	public static mpa_num mpa_gcd(mpa_num a, mpa_num b)
	{
		return new mpa_num(a.get().gcd(b.get()));
	}

	/** r = a + b. */
	public static void mpa_add(mpa_num a, mpa_num b, mpa_num r) throws MPAException
	{
		r.set(a.get().add(b.get()));
	}

	/** r = a - b. */
	public static void mpa_sub(mpa_num a, mpa_num b, mpa_num r) throws MPAException
	{
		r.set(a.get().subtract(b.get()));
	}

	/** r = a mod m, never negative. */
	public static void mpa_mod(mpa_num a, mpa_num m, mpa_num r) throws MPAException
	{
		r.set(mpa_mod(a, m).get());
	}

	/** r = base^exp mod m; r may be one of the arguments. */
	public static void mpa_expm(mpa_num base, mpa_num exp, mpa_num m, mpa_num r) throws MPAException
	{
		r.set(mpa_expm(base, exp, m).get());
	}

	/**
	 * Sets the value from unsigned big-endian bytes.
	 */
	public void mpa_make(byte[] bytes)
	{
		set(new BigInteger(1, bytes));
	}

	/**
	 * Sets the value to a copy of another.
	 */
	public void mpa_make(mpa_num num)
	{
		set(num.get());
	}

	/**
	 * @return the magnitude as unsigned big-endian bytes, right-aligned in dest when it is long
	 * enough, else in a new array of the least length.
	 */
	public byte[] mpa_getbytearray(byte[] dest)
	{
		byte[] bytes = get().abs().toByteArray();
		int off = (bytes.length > 1 && bytes[0] == 0) ? 1 : 0;
		int len = bytes.length - off;
		if (dest == null || dest.length < len)
			dest = new byte[len];
		java.util.Arrays.fill(dest, (byte) 0);
		System.arraycopy(bytes, off, dest, dest.length - len, len);
		return dest;
	}

	/**
	 * @return true when the lowest bit is set.
	 */
	public boolean mpa_testLSB()
	{
		return get().testBit(0);
	}

	public boolean mpa_equal(mpa_num num)
	{
		return get().equals(num.get());
	}

	public boolean mpa_lessthan(mpa_num num)
	{
		return get().compareTo(num.get()) < 0;
	}

	public boolean mpa_greaterthan(mpa_num num)
	{
		return get().compareTo(num.get()) > 0;
	}

	public boolean mpa_isOne()
	{
		return get().equals(BigInteger.ONE);
	}

	public boolean mpa_isZero()
	{
		return get().signum() == 0;
	}

	/**
	 * @return the number of bits of the magnitude.
	 */
	public int mpa_bits()
	{
		return get().abs().bitLength();
	}

	/**
	 * @return true when the bit is set, bit 0 being the lowest.
	 */
	public boolean mpa_bitset(int bit) throws MPAException
	{
		return get().abs().testBit(bit);
	}

	/**
	 * Shifts the magnitude right by n bits in place.
	 */
	public void mpa_shiftr(int n, boolean keepSign) throws MPAException
	{
		BigInteger shifted = get().abs().shiftRight(n);
		set(negative && keepSign ? shifted.negate() : shifted);
	}

	public boolean equals(Object o)
	{
		return o instanceof mpa_num && mpa_equal((mpa_num) o);
	}

	public int hashCode()
	{
		return get().hashCode();
	}

	public String toString()
	{
		return get().toString(16);
	}
}
