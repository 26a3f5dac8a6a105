/*
 * Adds index-based reading, writing, searching and both-way iteration to Collection.
 */
package clone.java.util;

/**
 * An ordered collection, read by index.
 */
public interface List extends Collection
{
	public void add(int index, Object element);
	public Object get(int index);
	public int indexOf(Object o);
	public int lastIndexOf(Object o);
	public ListIterator listIterator();
	public ListIterator listIterator(int index);
	public Object remove(int index);
	public Object set(int index, Object element);
	public List subList(int fromIndex, int toIndex);
}
