package clone.java.util;

import java.util.Vector;

/**
 * A List held in a Vector.
 */
public class ArrayList extends VectorList
{
	public ArrayList()
	{
		super(new Vector());
	}
}
