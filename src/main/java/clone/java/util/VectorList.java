/*
 * Adapts a java.util.Vector to the BaseList interface by forwarding each list call to the matching
 * Vector method. The wrapped vector is shared, not copied, so changes made through either side
 * show in both. clone is the one copy path: it wraps a shallow Vector copy. Iterators are
 * VectorIterator objects over the same vector.
 */
package clone.java.util;

import java.util.Vector;

public class VectorList extends BaseList
{
	private Vector vector;

	/**
	 * Takes the other list's vector itself, so both lists see each other's updates.
	 */
	VectorList(VectorList vectorList)
	{
		this.vector = vectorList.getVector();
	}

	VectorList(Vector vector)
	{
		this.vector = vector;
	}

	public void add(int index, Object element)
	{
		this.vector.insertElementAt(element, index);
	}

	public boolean add(Object element)
	{
		this.vector.addElement(element);
		// Vector accepts any element, including duplicates and null, so the add always succeeds.
		return true;
	}

	public void clear()
	{
		this.vector.removeAllElements();
	}

	public Object clone()
	{
		return new VectorList((Vector) this.vector.clone());
	}

	public boolean contains(Object object)
	{
		return this.vector.contains(object);
	}

	public Object get(int index)
	{
		return this.vector.elementAt(index);
	}

	Vector getVector()
	{
		return this.vector;
	}

	public int indexOf(Object object)
	{
		return this.vector.indexOf(object);
	}

	public boolean isEmpty()
	{
		return this.vector.isEmpty();
	}

	public Iterator iterator()
	{
		return new VectorIterator(this.vector);
	}

	public int lastIndexOf(Object object)
	{
		return this.vector.lastIndexOf(object);
	}

	public ListIterator listIterator()
	{
		return new VectorIterator(this.vector);
	}

	public ListIterator listIterator(int index)
	{
		return new VectorIterator(this.vector, index);
	}

	public Object remove(int index)
	{
		// Reads the element first so it can be returned; a bad index throws here, before anything
		// is removed.
		Object removed = this.vector.elementAt(index);
		this.vector.removeElementAt(index);
		return removed;
	}

	public boolean remove(Object o)
	{
		return this.vector.removeElement(o);
	}

	public Object set(int index, Object element)
	{
		// Reads the old element first so it can be returned; a bad index throws before the write.
		Object replaced = this.vector.elementAt(index);
		this.vector.setElementAt(element, index);
		return replaced;
	}

	public int size()
	{
		return this.vector.size();
	}

	public List subList(int fromIndex, int toIndex)
	{
		throw new RuntimeException("not implemented");
	}
}
