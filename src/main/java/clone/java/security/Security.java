package clone.java.security;

import java.util.Vector;

/**
 * This class represents security constraints
 */
public class Security
{
	/**
	 * the initial capacity of the vector of providers
	 */
	private static final int CAPACITY = 2;
	/**
	 * the vector of providers
	 */
	private static Vector providers = null;
	/**
	 * the vector of providers' names, same order as providers.
	 */
	private static Vector providerNames = null;
	/**
	 * create the elementes of this Security class
	 */
	private static void initialize()
	{
		// The two vectors are parallel: index i in providerNames is the name of the provider at
		// index i. Every change must update both at the same index.
		providers = new Vector( CAPACITY );
		providerNames = new Vector( CAPACITY );
	}

	static {
		initialize();
	}

	/**
	 * add a provider to the current security.
	 * @param	provider the provider to add.
	 */
	public static void addProvider( Provider provider )
	{
		// The name is read once, when the provider is added. Duplicate names are allowed, but
		// lookups by name find only the first.
		providers.addElement( provider );
		providerNames.addElement( provider.getName() );
	}
	/**
	 * get the implementation class name
	 * @param	algorithm the algorithm to use.
	 * @param	provider the provider to use.
	 * @return	the name of the implementation class name.
	 */
	private static String getEngineClassName( String algorithm, String provider, String type )
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		int index = providerNames.indexOf( provider );

		if( index == -1 && provider != null ) throw new NoSuchProviderException(
			"Provider "+provider+" does not exist."
		);

		Provider prov = ( Provider )providers.elementAt( index );

		// Looks up "type.algorithm" first. If that is missing, "Alg.Alias.type.algorithm" names
		// the real algorithm, e.g. "Signature.X" missing and "Alg.Alias.Signature.X" = "Y" leads
		// to "Signature.Y".
		String impl = prov.getProperty( type+"."+algorithm );
		if( impl == null )
		{
			String newAlg = prov.getProperty( "Alg.Alias."+type+"."+algorithm );
			String key = type+"."+newAlg;
			impl = prov.getProperty( key );
			if( impl == null )
			{
				throw new NoSuchAlgorithmException(
					"Algorithm "+type+"."+algorithm+" does not exist " +
					" in provider "+provider
				);
			}
		}
		
		return impl;
	}
	/**
	 * get an implementation of this algorithm for this type.
	 * @param	algorithm the algorithm to use.
	 * @return	the implementation and its provider, or null.
	 */
	public static Object getImpl( String algorithm, String type )
		throws NoSuchAlgorithmException
	{
		try
		{
			// A provider error is turned into a null return instead of an exception.
			return getImpl( algorithm, type, null );
		}
		catch( NoSuchProviderException e )
		{
			return null;
		}
	}
	/**
	 * get an implementation of this algorithm for this type, from this
	 * provider.
	 * @param	algorithm the algorithm to use.
	 * @param	provider the Provider of the algorithm.
	 * @return	the implementation and its provider.
	 */
	public static Object[] getImpl( String algorithm, String type, String provider )
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		// A named provider must be registered. A null name means every provider is searched in
		// order.
		if( ( provider != null ) && !providerNames.contains( provider ) )
		{
			throw new NoSuchProviderException(
				"Provider "+provider+" does not exist."
			);
		}
		String className = null;
		String providerName = provider;

		try
		{

			// find the class in the list of provider, in order, that match.
			if( provider == null )
			{
				int size = providers.size();
				
				int i = 0;
				boolean found = false;
				// Providers are tried in list order, and the first that maps the algorithm wins. i
				// is advanced before the lookup, so a failing provider still moves the search on.
				while( !found && i < size )
				{
					String tmpProvider = ( String )providerNames.elementAt( i );
                    try {
    					i++;
						className = getEngineClassName( algorithm, tmpProvider, type );
	    				found = true;
                        providerName = tmpProvider;
                    } catch ( NoSuchAlgorithmException e ) {
                        // A provider's miss is printed only when the java.security.debug system
                        // property is set; otherwise it is silently skipped.
                        if ( System.getProperty("java.security.debug") != null )
                            e.printStackTrace();
                    }
				}
				if( !found )
					throw new NoSuchAlgorithmException(
						"Algorithm "+type+"."+algorithm+" does not exist " +
						" in provider "+provider+".\n"
					);
			}
			else
				className = getEngineClassName( algorithm, provider, type );

			// The class is loaded by name and built with its no-argument constructor. Loading and
			// access failures are all rethrown as NoSuchAlgorithmException.
			Class cl = Class.forName( className );
			Object[] objs = new Object[2];
			objs[0] = cl.newInstance();
			// providerName holds the provider that matched, so the returned Provider is the one
			// that supplied the class.
			objs[1] = getProvider( providerName );
			return objs;
		}
		catch( NoSuchProviderException e )
		{
			throw e;
		}
		catch( NoSuchAlgorithmException e )
		{
			throw e;
		}
		catch( ClassNotFoundException e )
		{
			throw new NoSuchAlgorithmException(
				"class configured for "+type+"(provider: "+provider+")"+
				"cannot be found.\n"+
				e.getMessage()
			);
		}
		catch( InstantiationException e )
		{
			throw new NoSuchAlgorithmException(
				"class "+className+" configured for "+type+"(provider: "+provider+") "+
				"cannot be instantiated.\n"+
				e.getMessage()
			);
		}
		catch( IllegalAccessException e )
		{
			throw new NoSuchAlgorithmException(
				"class "+className+" configured for "+type+"(provider: "+provider+") "+
				"cannot be instantiated.\n"+
				e.getMessage()
			);
		}
		catch( IllegalArgumentException e )
		{
			throw new NoSuchAlgorithmException(
				"Algorithm "+type+"."+algorithm+" does not exist " +
				" in provider "+provider+".\n"
			);
		}
	}
	public static Provider getProvider( String name )
	{
		// Returns the first provider registered under this name, or null.
		int index = providerNames.indexOf( name );
		if( index != -1 )
			return ( Provider )providers.elementAt( index );
		return null;
	}
	/**
	 * the providers in this Security
	 * @return	an array of all the providers.
	 */
	public static Provider[] getProviders()
	{
		int size = providers.size();
		// Returns a copy of the list; adding or removing providers later does not change this
		// array.
		Provider[] provs = new Provider[size];
		for( int i=0; i<size; i++ )
			provs[i] = ( Provider )providers.elementAt( i );
		return provs;
	}
	/**
	 * insert a provider at the specified position.
	 * @param	provider the provider to insert
	 * @param	position the position to insert, where 1 = first position;
	 */
	public static void insertProviderAt( Provider provider, int position )
	{
		// position is 1-based, so 1 puts the provider first in the search order. A position
		// outside 1..size+1 makes Vector throw ArrayIndexOutOfBoundsException.
		providers.insertElementAt( provider, position-1 );
		providerNames.insertElementAt( provider.getName(), position-1 );
	}
	/**
	 * removes the provider called name
	 * @param	name the name of the provider to remove.
	 */
	public static void removeProvider( String name )
	{
		int index = providerNames.indexOf( name );

		if( index != -1 )
		{
			// Removes from both vectors at the same index to keep them aligned.
			providerNames.removeElementAt( index );
			providers.removeElementAt( index );
		}
	}
}
