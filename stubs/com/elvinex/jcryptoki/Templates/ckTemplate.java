// Stands in for the native PKCS#11 binding: com.elvinex.jcryptoki talks to a hardware token that
// this machine lacks, so stubs/ holds a software token in memory in its place.
package com.elvinex.jcryptoki.Templates;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A PKCS#11 attribute template: attribute types (CKA_ values) mapped to Boolean, Long, String or
 * byte[] values. Byte arrays are copied on the way in and out.
 */
public class ckTemplate implements Cloneable
{
	private HashMap attributes = new HashMap();

	/** Sets an attribute, replacing any value it had. */
	public void addAttribute(long type, Object value)
	{
		attributes.put(Long.valueOf(type), copy(value));
	}

	/** @return the attribute's value, or null if the template lacks it. */
	public Object getAttribute(long type)
	{
		return copy(attributes.get(Long.valueOf(type)));
	}

	/** Takes an attribute out of the template. */
	public void removeAttribute(long type)
	{
		attributes.remove(Long.valueOf(type));
	}

	/** @return the types of the attributes the template holds. */
	public long[] getAttributeTypes()
	{
		long[] types = new long[attributes.size()];
		int i = 0;
		for (Iterator it = attributes.keySet().iterator(); it.hasNext(); )
			types[i++] = ((Long) it.next()).longValue();
		return types;
	}

	/** @return a template with the same attributes, changed independently of this one. */
	public Object clone() throws CloneNotSupportedException
	{
		ckTemplate copy = (ckTemplate) super.clone();
		copy.attributes = new HashMap(attributes);
		return copy;
	}

	private static Object copy(Object value)
	{
		return value instanceof byte[] ? ((byte[]) value).clone() : value;
	}
}
