package com.elvinex.jcrypto.asn1;

import java.util.Vector;

/**
 * A SEQUENCE (or SEQUENCE OF). Components that are not ASN1Objects themselves are turned into
 * ASN.1 objects when they are read or encoded.
 */
public class ASN1Sequence extends ASN1Object
{
	public ASN1Sequence()
	{
		this(ASN1.SEQUENCE);
	}

	ASN1Sequence(int tag)
	{
		super(tag, new Vector());
	}

	private Vector components()
	{
		return (Vector) value;
	}

	/**
	 * Appends a component. A kept encoding is cleared, as it no longer matches.
	 */
	public void addComponent(ASN1Interface component)
	{
		components().addElement(component);
		setBERBytes(null);
	}

	public int getNumberOfComponents()
	{
		return components().size();
	}

	public ASN1Object getComponent(int index) throws ASN1Exception
	{
		if (index < 0 || index >= components().size())
			throw new ASN1Exception("ASN1Sequence::getComponent - there is no component " + index + ".");
		return ((ASN1Interface) components().elementAt(index)).toASN1Object();
	}

	/**
	 * Tags the component at the index [tagNumber] EXPLICIT.
	 */
	public void setComponentExplicit(int index, int tagNumber) throws ASN1Exception
	{
		ASN1Object component = getComponent(index);
		component.setExplicit(tagNumber);
		components().setElementAt(component, index);
		setBERBytes(null);
	}

	public void fromASN1Object(ASN1Object object) throws ASN1Exception
	{
		super.fromASN1Object(object);
		value = new Vector(components());
	}
}
