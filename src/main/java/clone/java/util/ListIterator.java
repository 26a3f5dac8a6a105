package clone.java.util;

/**
 * An Iterator that walks a list in both directions and can change it.
 */
public interface ListIterator extends Iterator
{
	public boolean hasPrevious();
	public Object previous();
	public int nextIndex();
	public int previousIndex();
	public void set(Object o);
	public void add(Object o);
}
