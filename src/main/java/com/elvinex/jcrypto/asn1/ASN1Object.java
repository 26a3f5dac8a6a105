package com.elvinex.jcrypto.asn1;

import java.nio.ByteBuffer;

/**
 * An ASN.1 value, the base of every ASN.1 type. An object made with the no-argument constructor
 * is an element of a type this package does not model: it is known by its encoding alone, which
 * setBERBytes gives.
 * <p>
 * Every object may carry tagging for the encoder ([n] IMPLICIT or [n] EXPLICIT) and an encoding
 * kept from decoding (getBERBytes), which the encoder writes back unchanged.
 */
public class ASN1Object implements ASN1Interface
{
	/** The universal tag number of the type, -1 for an element known by its encoding alone. */
	private final int tag;
	/** The value of a typed object, held in a form whose equals compares by value. */
	Object value;
	/** 0 untagged, 1 implicit, 2 explicit. */
	private int tagging;
	private int taggedNumber = -1;
	private boolean optional;
	private byte[] berBytes;

	/**
	 * An element known by its encoding alone, set with setBERBytes.
	 */
	public ASN1Object()
	{
		this(-1, null);
	}

	ASN1Object(int tag, Object value)
	{
		this.tag = tag;
		this.value = value;
	}

	/**
	 * @return the universal tag number (ASN1.INTEGER, ASN1.SEQUENCE, ...). An element known by its
	 *         encoding gives its identifier octet without the constructed bit, so a
	 *         context-specific [n] gives 0x80 + n; -1 when there is no encoding.
	 */
	public int getTagValue()
	{
		if (tag >= 0 || berBytes == null)
			return tag;
		return berBytes[0] & 0xff & ~ASN1.CONSTRUCTED;
	}

	/**
	 * @return the component at the index; only constructed types have components.
	 */
	public ASN1Object getComponent(int index) throws ASN1Exception
	{
		throw new ASN1Exception("ASN1Object::getComponent - the object has no components.");
	}

	/**
	 * Tags the object [tagNumber] EXPLICIT: the encoder wraps its encoding in that tag.
	 */
	public void setExplicit(int tagNumber)
	{
		tagging = 2;
		taggedNumber = tagNumber;
	}

	/**
	 * Tags the object [tagNumber] IMPLICIT: the encoder writes that tag in place of its own.
	 */
	public void setImplicit(int tagNumber)
	{
		tagging = 1;
		taggedNumber = tagNumber;
	}

	/**
	 * Marks the object as an OPTIONAL element of its structure. The encoding does not change.
	 */
	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	/**
	 * @return 0 when untagged, 1 when tagged implicitly or decoded from a context-specific tag,
	 *         2 when tagged explicitly with setExplicit.
	 */
	public int taggedContext()
	{
		return tagging;
	}

	/**
	 * @return the number of the context-specific tag, -1 when untagged.
	 */
	public int taggedValue()
	{
		return taggedNumber;
	}

	/**
	 * @return the encoding kept from decoding or set with setBERBytes, or null.
	 */
	public byte[] getBERBytes()
	{
		return berBytes;
	}

	/**
	 * Sets the encoding that the encoder writes for this object in place of its value; null
	 * clears it.
	 */
	public void setBERBytes(byte[] berBytes)
	{
		this.berBytes = berBytes;
	}

	/**
	 * @return this object.
	 */
	public ASN1Object toASN1Object()
	{
		return this;
	}

	/**
	 * Makes this object a copy of another of the same type.
	 */
	public void fromASN1Object(ASN1Object object) throws ASN1Exception
	{
		if (object == null || object.getClass() != getClass())
			throw new ASN1Exception("ASN1Object::fromASN1Object - the object is not a " + getClass().getName() + ".");
		value = object.value;
		tagging = object.tagging;
		taggedNumber = object.taggedNumber;
		optional = object.optional;
		berBytes = object.berBytes;
	}

	/**
	 * Objects are equal when they have the same type and value, whatever their tagging and kept
	 * encoding; elements known by their encoding alone are equal when the encodings are.
	 */
	public boolean equals(Object o)
	{
		if (o == null || o.getClass() != getClass())
			return false;
		Object a = key(), b = ((ASN1Object) o).key();
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode()
	{
		Object k = key();
		return k == null ? 0 : k.hashCode();
	}

	private Object key()
	{
		if (tag >= 0)
			return value;
		return berBytes == null ? null : ByteBuffer.wrap(berBytes);
	}
}
