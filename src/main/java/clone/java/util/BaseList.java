/*
 * Writes addAll, toArray, equals and hashCode once over add, size and get, so a List subclass
 * supplies only the primitive operations.
 */
package clone.java.util;

/**
 * The List operations that are written once over the others.
 */
public abstract class BaseList implements List
{
	public boolean addAll(Collection c)
	{
		for (Iterator i = c.iterator(); i.hasNext();)
			add(i.next());
		// The result of each add is ignored: any non-empty c reports a change.
		return !c.isEmpty();
	}

	public Object[] toArray()
	{
		Object[] array = new Object[size()];
		for (int i = 0; i < array.length; i++)
			array[i] = get(i);
		return array;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof List) || ((List) o).size() != size())
			return false;
		for (int i = 0; i < size(); i++)
		{
			Object a = get(i), b = ((List) o).get(i);
			if (a == null ? b != null : !a.equals(b))
				return false;
		}
		return true;
	}

	public int hashCode()
	{
		int hash = 1;
		for (int i = 0; i < size(); i++)
			hash = 31 * hash + (get(i) == null ? 0 : get(i).hashCode());
		return hash;
	}
}
