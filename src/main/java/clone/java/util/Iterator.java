package clone.java.util;

/**
 * Walks the elements of a collection.
 */
public interface Iterator
{
	public boolean hasNext();
	public Object next();
	public void remove();
}
