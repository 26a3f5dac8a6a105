/*
 * Static helpers over this package's collections, at present a read-only list view. The view reads
 * through to the list it wraps on every call, so later changes to that list show through it. Every
 * call that would change the list throws UnsupportedOperationException.
 */
package clone.java.util;

/**
 * Helpers over collections.
 */
public class Collections
{
	/**
	 * No instances: the class holds only static methods.
	 */
	private Collections()
	{
	}

	/**
	 * @return	a read-only view of the list: it shows later changes to the list, and refuses its own.
	 */
	public static List unmodifiableList(final List list)
	{
		// equals, hashCode, toArray and addAll come from BaseList over get and size. Because the
		// inherited addAll calls add, it throws on the first element of a non-empty collection,
		// but returns false for an empty one.
		return new BaseList()
		{
			public void add(int index, Object element) { throw new UnsupportedOperationException(); }
			public boolean add(Object element) { throw new UnsupportedOperationException(); }
			public void clear() { throw new UnsupportedOperationException(); }
			public boolean contains(Object o) { return list.contains(o); }
			public Object get(int index) { return list.get(index); }
			public int indexOf(Object o) { return list.indexOf(o); }
			public boolean isEmpty() { return list.isEmpty(); }
			// Goes through the wrapped list iterator, so removing while iterating is refused as
			// well.
			public Iterator iterator() { return listIterator(0); }
			public int lastIndexOf(Object o) { return list.lastIndexOf(o); }
			public ListIterator listIterator() { return listIterator(0); }
			public ListIterator listIterator(int index)
			{
				// The wrapper shares the position of the list's own iterator. Movement and index
				// calls pass through; the three changing calls throw.
				final ListIterator i = list.listIterator(index);
				return new ListIterator()
				{
					public boolean hasNext() { return i.hasNext(); }
					public Object next() { return i.next(); }
					public boolean hasPrevious() { return i.hasPrevious(); }
					public Object previous() { return i.previous(); }
					public int nextIndex() { return i.nextIndex(); }
					public int previousIndex() { return i.previousIndex(); }
					public void remove() { throw new UnsupportedOperationException(); }
					public void set(Object o) { throw new UnsupportedOperationException(); }
					public void add(Object o) { throw new UnsupportedOperationException(); }
				};
			}
			public Object remove(int index) { throw new UnsupportedOperationException(); }
			public boolean remove(Object o) { throw new UnsupportedOperationException(); }
			public Object set(int index, Object element) { throw new UnsupportedOperationException(); }
			public int size() { return list.size(); }
			public List subList(int fromIndex, int toIndex) { return list.subList(fromIndex, toIndex); }
		};
	}
}
