/*
 * A Map that keeps its entries in a java.util.Hashtable. Lookups and changes go straight to the
 * table, so null keys and values are rejected with NullPointerException, as Hashtable does.
 * entrySet and keySet build new HashSet snapshots on each call, and values builds a VectorList
 * over a copy of the values. Later changes to the map do not show in those results.
 */
package clone.java.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A Map held in a Hashtable.
 */
public class HashMap implements Map
{
	private Hashtable table = new Hashtable();

	public HashMap()
	{
	}

	/**
	 * Copies the other map entry by entry through put, so a null key or value stops the copy with
	 * an exception.
	 */
	public HashMap(Map map)
	{
		for (Iterator i = map.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	public void clear()
	{
		table.clear();
	}

	public boolean containsKey(Object key)
	{
		return table.containsKey(key);
	}

	public Set entrySet()
	{
		// Each entry is wrapped in a new anonymous Map.Entry that does not override equals. The
		// set therefore holds one object for each table entry, and contains finds only those same
		// objects.
		Set entries = new HashSet();
		for (java.util.Iterator i = table.entrySet().iterator(); i.hasNext();)
		{
			final java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
			entries.add(new Map.Entry()
			{
				public Object getKey() { return entry.getKey(); }
				public Object getValue() { return entry.getValue(); }
			});
		}
		return entries;
	}

	public Object get(Object key)
	{
		return table.get(key);
	}

	public boolean isEmpty()
	{
		return table.isEmpty();
	}

	public Set keySet()
	{
		Set keys = new HashSet();
		for (java.util.Iterator i = table.keySet().iterator(); i.hasNext();)
			keys.add(i.next());
		return keys;
	}

	public Object put(Object key, Object value)
	{
		return table.put(key, value);
	}

	public Object remove(Object key)
	{
		return table.remove(key);
	}

	public int size()
	{
		return table.size();
	}

	public Collection values()
	{
		// Built from a copy, so removing from the returned collection leaves the map unchanged.
		return new VectorList(new Vector(table.values()));
	}
}
