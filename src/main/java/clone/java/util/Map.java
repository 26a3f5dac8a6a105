package clone.java.util;

/**
 * Maps keys to values, one value a key.
 */
public interface Map
{
	public void clear();
	public boolean containsKey(Object key);
	public Set entrySet();
	public Object get(Object key);
	public boolean isEmpty();
	public Set keySet();
	public Object put(Object key, Object value);
	public Object remove(Object key);
	public int size();
	public Collection values();

	/**
	 * A key and its value.
	 */
	public interface Entry
	{
		public Object getKey();
		public Object getValue();
	}
}
