/*
 * A Set kept as the keys of a Hashtable, each element stored as its own value. Null elements are
 * rejected by the table. iterator walks a copy of the keys taken when it is called, while its
 * remove deletes from the live table. toArray and hashCode read the table's key set.
 */
package clone.java.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Set held as the keys of a Hashtable.
 */
public class HashtableSet implements Set
{
	private Hashtable table = new Hashtable();

	public boolean add(Object o)
	{
		// Hashtable.put returns the old value, which is the element itself, so null means it was
		// newly added and a duplicate gives false.
		return table.put(o, o) == null;
	}

	public boolean addAll(Collection c)
	{
		boolean changed = false;
		for (Iterator i = c.iterator(); i.hasNext();)
			changed |= add(i.next());
		return changed;
	}

	public void clear()
	{
		table.clear();
	}

	public boolean contains(Object o)
	{
		return table.containsKey(o);
	}

	public boolean isEmpty()
	{
		return table.isEmpty();
	}

	public Iterator iterator()
	{
		// A snapshot of the keys: removing through the iterator removes from the set.
		final Iterator keys = new VectorIterator(new java.util.Vector(table.keySet()));
		return new Iterator()
		{
			private Object current;
			public boolean hasNext() { return keys.hasNext(); }
			public Object next() { return current = keys.next(); }
			// Removes from the table, not from the snapshot, so the walk still visits every key
			// taken at the start.
			public void remove() { table.remove(current); }
		};
	}

	public boolean remove(Object o)
	{
		return table.remove(o) != null;
	}

	public int size()
	{
		return table.size();
	}

	public Object[] toArray()
	{
		return table.keySet().toArray();
	}

	public boolean equals(Object o)
	{
		// Equal sizes, plus every element of o found here, means the two sets hold the same
		// elements.
		if (!(o instanceof Set) || ((Set) o).size() != size())
			return false;
		for (Iterator i = ((Set) o).iterator(); i.hasNext();)
			if (!contains(i.next()))
				return false;
		return true;
	}

	public int hashCode()
	{
		// A Set key view's hashCode is the sum of its element hashes, so it does not depend on
		// order.
		return table.keySet().hashCode();
	}
}
