// Stands in for the native PKCS#11 binding: com.elvinex.jcryptoki talks to a hardware token that
// this machine lacks, so stubs/ holds a software token in memory in its place.
package com.elvinex.jcryptoki;

import com.elvinex.jcryptoki.Exceptions.ckException;
import com.elvinex.jcryptoki.Templates.ckTemplate;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * A session on a token: the PKCS#11 calls on objects and on the token's random number generator.
 * A refused call throws ckException with the CKR_ value as its message.
 */
public class ckSession
{
	private ckToken token;

	ckSession(ckToken token)
	{
		this.token = token;
	}

	/** C_GenerateRandom: n random bytes from the token. */
	public byte[] generateRandom(int n) throws ckException
	{
		ckToken t = open();
		if (n < 0)
			throw new ckException("CKR_ARGUMENTS_BAD");
		byte[] bytes = new byte[n];
		synchronized (t) { t.random.nextBytes(bytes); }
		return bytes;
	}

	/** C_SeedRandom: mixes the seed into the token's generator. */
	public void seedRandom(byte[] seed) throws ckException
	{
		ckToken t = open();
		if (seed == null)
			throw new ckException("CKR_ARGUMENTS_BAD");
		synchronized (t) { t.random.setSeed(seed); }
	}

	/** C_CreateObject: puts an object with the template's attributes on the token. */
	public long createObject(ckTemplate template) throws ckException
	{
		ckToken t = open();
		if (template == null || template.getAttribute(ckConstants.CKA_CLASS) == null)
			throw new ckException("CKR_TEMPLATE_INCOMPLETE");
		try {
			return t.add((ckTemplate) template.clone());
		} catch (CloneNotSupportedException e) {
			throw new ckException("CKR_GENERAL_ERROR");
		}
	}

	/** C_FindObjects: the handles of the objects holding every attribute of the template. */
	public long[] findObjects(ckTemplate template) throws ckException
	{
		ckToken t = open();
		long[] types = template.getAttributeTypes();
		synchronized (t)
		{
			long[] found = new long[t.objects.size()];
			int n = 0;
			for (Iterator it = t.objects.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry e = (Map.Entry) it.next();
				ckTemplate object = (ckTemplate) e.getValue();
				boolean match = true;
				for (int i = 0; match && i < types.length; i++)
					match = same(template.getAttribute(types[i]), object.getAttribute(types[i]));
				if (match)
					found[n++] = ((Long) e.getKey()).longValue();
			}
			return Arrays.copyOf(found, n);
		}
	}

	/** C_GetAttributeValue: one attribute of an object, null if the object lacks it. */
	public Object getAttributeValue(long handle, long type) throws ckException
	{
		return object(handle).getAttribute(type);
	}

	/** C_DestroyObject: takes the object off the token. */
	public void destroyObject(long handle) throws ckException
	{
		ckToken t = open();
		synchronized (t)
		{
			object(handle);
			t.objects.remove(Long.valueOf(handle));
		}
	}

	/** C_CloseSession: later calls on this session are refused. */
	public void close() throws ckException
	{
		open();
		token = null;
	}

	private ckToken open() throws ckException
	{
		ckToken t = token;
		if (t == null)
			throw new ckException("CKR_SESSION_HANDLE_INVALID");
		return t;
	}

	private ckTemplate object(long handle) throws ckException
	{
		ckToken t = open();
		synchronized (t)
		{
			ckTemplate object = (ckTemplate) t.objects.get(Long.valueOf(handle));
			if (object == null)
				throw new ckException("CKR_OBJECT_HANDLE_INVALID");
			return object;
		}
	}

	private static boolean same(Object a, Object b)
	{
		if (a instanceof byte[] && b instanceof byte[])
			return Arrays.equals((byte[]) a, (byte[]) b);
		return a != null && a.equals(b);
	}
}
