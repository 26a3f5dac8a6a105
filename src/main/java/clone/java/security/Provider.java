package clone.java.security;

import java.util.Properties;

/**
 * A provider: a table of "type.algorithm" names to implementation class names.
 */
public abstract class Provider extends Properties
{
	private String name;
	private double version;
	private String info;

	/**
	 * @param	name the name of the provider.
	 * @param	version the version of the provider.
	 * @param	info a description of the provider.
	 */
	protected Provider( String name, double version, String info )
	{
		this.name = name;
		this.version = version;
		this.info = info;
	}
	public String getName()
	{
		return name;
	}
	public double getVersion()
	{
		return version;
	}
	public String getInfo()
	{
		return info;
	}
	public String toString()
	{
		return name+" version "+version;
	}
}
