/*
 * A HashtableSet that can be filled from a collection at construction.
 */
package clone.java.util;

/**
 * A hashed Set.
 */
public class HashSet extends HashtableSet
{
	public HashSet()
	{
	}

	public HashSet(Collection c)
	{
		addAll(c);
	}
}
