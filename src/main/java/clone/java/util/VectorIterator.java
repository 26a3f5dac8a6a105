/*
 * A ListIterator that works on the Vector it is given, not on a copy, so changes made through it
 * or elsewhere show at once. next is the cursor between elements, and last is the index that
 * remove and set act on.
 */
package clone.java.util;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A ListIterator over a live Vector.
 */
public class VectorIterator implements ListIterator
{
	private Vector vector;
	/**
	 * The index that next() returns; previous() returns the element at next-1.
	 */
	private int next;
	/**
	 * Set by next and previous, and reset to -1 by remove and add, so remove or set then throws
	 * until the cursor moves again.
	 */
	private int last = -1;

	public VectorIterator(Vector vector)
	{
		this(vector, 0);
	}

	public VectorIterator(Vector vector, int startIndex)
	{
		// A start equal to size is allowed and places the cursor after the last element.
		if (startIndex < 0 || startIndex > vector.size())
			throw new IndexOutOfBoundsException("VectorIterator::VectorIterator - index " + startIndex + " out of range.");
		this.vector = vector;
		this.next = startIndex;
	}

	public boolean hasNext()
	{
		return next < vector.size();
	}

	public Object next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		last = next++;
		return vector.elementAt(last);
	}

	public boolean hasPrevious()
	{
		return next > 0;
	}

	public Object previous()
	{
		if (!hasPrevious())
			throw new NoSuchElementException();
		// Steps back first, so calling next and then previous returns the same element twice.
		last = --next;
		return vector.elementAt(last);
	}

	public int nextIndex()
	{
		return next;
	}

	public int previousIndex()
	{
		return next - 1;
	}

	public void remove()
	{
		if (last < 0)
			throw new IllegalStateException();
		vector.removeElementAt(last);
		// After next, last is next-1, so the cursor steps back. After previous, last equals next
		// and stays. For [a,b,c] with two next calls, next=2 and last=1; removing b leaves next=1
		// at c.
		if (last < next)
			next--;
		last = -1;
	}

	public void set(Object o)
	{
		if (last < 0)
			throw new IllegalStateException();
		vector.setElementAt(o, last);
	}

	public void add(Object o)
	{
		// Inserts before the cursor and moves past it, so the following next() still returns the
		// element that came after.
		vector.insertElementAt(o, next++);
		last = -1;
	}
}
