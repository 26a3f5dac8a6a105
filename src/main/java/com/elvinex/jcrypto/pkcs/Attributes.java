package com.elvinex.jcrypto.pkcs;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1Set;

import java.util.Vector;

/**
 * Attributes ::= SET OF Attribute, Attribute ::= SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY },
 * as PKCS#8 private keys and PKCS#12 bags carry them.
 */
public class Attributes implements ASN1Interface
{
	/** The types, in the order they were added, and the ASN1Set of values of each. */
	private Vector types = new Vector();
	private Vector values = new Vector();

	/**
	 * Constructs an empty set of attributes.
	 */
	public Attributes()
	{
	}

	/**
	 * Reads the attributes from their SET.
	 */
	public Attributes(ASN1Object set) throws ASN1Exception
	{
		fromASN1Object(set);
	}

	/**
	 * Adds a value to the attribute of the type, which is made if there is none.
	 */
	public void addAttribute(ASN1ObjectIdentifier type, ASN1Object value)
	{
		int i = types.indexOf(type);
		if (i < 0)
		{
			types.addElement(type);
			values.addElement(new ASN1Set());
			i = types.size() - 1;
		}
		((ASN1Set) values.elementAt(i)).addComponent(value);
	}

	/**
	 * @return the first value of the attribute of the type, or null when there is none.
	 */
	public ASN1Object getAttribute(ASN1ObjectIdentifier type) throws ASN1Exception
	{
		int i = types.indexOf(type);
		if (i < 0 || ((ASN1Set) values.elementAt(i)).getNumberOfComponents() == 0)
			return null;
		return ((ASN1Set) values.elementAt(i)).getComponent(0);
	}

	/**
	 * Removes the attribute of the type with all its values.
	 */
	public void removeAttribute(ASN1ObjectIdentifier type)
	{
		int i = types.indexOf(type);
		if (i >= 0)
		{
			types.removeElementAt(i);
			values.removeElementAt(i);
		}
	}

	/**
	 * @return the number of attributes.
	 */
	public int size()
	{
		return types.size();
	}

	public ASN1Object toASN1Object()
	{
		ASN1Set set = new ASN1Set();
		for (int i = 0; i < types.size(); i++)
		{
			ASN1Sequence attribute = new ASN1Sequence();
			attribute.addComponent((ASN1ObjectIdentifier) types.elementAt(i));
			attribute.addComponent((ASN1Set) values.elementAt(i));
			set.addComponent(attribute);
		}
		return set;
	}

	public void fromASN1Object(ASN1Object set) throws ASN1Exception
	{
		if (!(set instanceof ASN1Set))
			throw new ASN1Exception("Attributes::fromASN1Object - the object is not a SET.");
		types.removeAllElements();
		values.removeAllElements();
		for (int i = 0; i < ((ASN1Set) set).getNumberOfComponents(); i++)
		{
			ASN1Object attribute = set.getComponent(i);
			if (!(attribute instanceof ASN1Sequence) || ((ASN1Sequence) attribute).getNumberOfComponents() != 2
				|| !(attribute.getComponent(0) instanceof ASN1ObjectIdentifier) || !(attribute.getComponent(1) instanceof ASN1Set))
				throw new ASN1Exception("Attributes::fromASN1Object - attribute " + i + " is malformed.");
			types.addElement(attribute.getComponent(0));
			values.addElement(attribute.getComponent(1));
		}
	}
}
