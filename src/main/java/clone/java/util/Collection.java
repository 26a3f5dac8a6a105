/*
 * The root contract for this package's collections, holding untyped Objects; List and Set extend
 * it.
 */
package clone.java.util;

/**
 * A group of elements.
 */
public interface Collection
{
	public boolean add(Object o);
	public boolean addAll(Collection c);
	public void clear();
	public boolean contains(Object o);
	public boolean isEmpty();
	public Iterator iterator();
	public boolean remove(Object o);
	public int size();
	public Object[] toArray();
}
