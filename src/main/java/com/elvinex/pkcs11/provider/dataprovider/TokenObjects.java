package com.elvinex.pkcs11.provider.dataprovider;

import com.elvinex.jcryptoki.Exceptions.ckException;
import com.elvinex.jcryptoki.Templates.ckTemplate;
import com.elvinex.jcryptoki.ckConstants;
import com.elvinex.jcryptoki.ckSession;
import com.elvinex.pkcs11.exception.PKCS11Exception;

import java.util.Arrays;

/**
 * The token objects of one kind seen through a session: their labels and IDs, lookup and
 * deletion. A refused lookup becomes a RuntimeException carrying the token's message.
 */
abstract class TokenObjects
{
	protected final ckSession session;

	TokenObjects(ckSession session)
	{
		this.session = session;
	}

	/** @return a template holding the attributes that every object of this kind has. */
	abstract ckTemplate kind();

	String[] labels(String method)
	{
		return (String[]) values(ckConstants.CKA_LABEL, new String[0], method);
	}

	byte[][] ids(String method)
	{
		return (byte[][]) values(ckConstants.CKA_ID, new byte[0][], method);
	}

	/** @return the handle of the first object of this kind whose attribute has this value, or -1. */
	long first(long type, Object value, String method)
	{
		ckTemplate template = kind();
		template.addAttribute(type, value);
		long[] handles = find(template, method);
		return handles.length == 0 ? -1 : handles[0];
	}

	Object attribute(long handle, long type, String method)
	{
		try {
			return session.getAttributeValue(handle, type);
		} catch (ckException e) {
			throw refused(method, e);
		}
	}

	void destroy(long handle, String method) throws PKCS11Exception
	{
		try {
			session.destroyObject(handle);
		} catch (ckException e) {
			throw new PKCS11Exception(getClass().getSimpleName() + "::" + method
				+ " - the token refused: " + e.getMessage() + ".");
		}
	}

	/** @return the values of one attribute of the objects of this kind that have it. */
	private Object[] values(long type, Object[] empty, String method)
	{
		long[] handles = find(kind(), method);
		Object[] values = Arrays.copyOf(empty, handles.length);
		int n = 0;
		for (int i = 0; i < handles.length; i++)
		{
			Object value = attribute(handles[i], type, method);
			if (value != null)
				values[n++] = value;
		}
		return Arrays.copyOf(values, n);
	}

	private long[] find(ckTemplate template, String method)
	{
		try {
			return session.findObjects(template);
		} catch (ckException e) {
			throw refused(method, e);
		}
	}

	private RuntimeException refused(String method, ckException e)
	{
		return new RuntimeException(getClass().getSimpleName() + "::" + method
			+ " - the token refused: " + e.getMessage() + ".");
	}
}
