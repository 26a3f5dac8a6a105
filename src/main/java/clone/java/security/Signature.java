package clone.java.security;

import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * This engineclass provides the functionality of a digital signature algorithm.
 */
public abstract class Signature extends SignatureSpi
{
	/**
	 * the algorithm of this signature engineclass
	 */
	private String algorithm;
	/**
	 * the provider of this signature engineclass
	 */
	private Provider provider;
	/**
	 * an uninitialized state
	 */
	protected static final int UNINITIALIZED = 0;
	/**
	 * a sign state
	 */
	protected static final int SIGN = 2;
	/**
	 * a verify state
	 */
	protected static final int VERIFY = 3;
	/**
	 * the state of this engineclass
	 */
	protected int state = UNINITIALIZED;
	/**
	 * construct a Signature engineclass of this algorithm
	 */
	protected Signature( String algorithm )
	{
		this.algorithm = algorithm;
	}
	/**
	 * return the algorithm name
	 * @return	the algorithm name
	 */
	public String getAlgorithm()
	{
		return algorithm;
	}
	/**
	 * get an instance of this engineclass
	 * @param	algorithm the name of the algorithm to get
	 * @return	the engineclass for this algorithm
	 */
	public static Signature getInstance( String algorithm )
		throws NoSuchAlgorithmException
	{
		Provider[] provs = Security.getProviders();
		int i=0;
		// Providers are tried in Security order, and any exception from one moves on to the next.
		// A null result from the two-argument form is returned at once and ends the search.
		while( i<provs.length )
		{
			try
			{
				return getInstance( algorithm, provs[i].getName() );
			}
			catch( Exception e )
			{
				i++;
			}
		}
		throw new NoSuchAlgorithmException(
			"Signature::getInstance(String) - no Signature could be found" +
			" for this algorithm - "+algorithm+" - amongst any of the providers."
		);
	}
	/**
	 * get an instance of this engineclass for this
	 * provider.
	 * @param	algorithm the name of the algorithm to get
	 * @param	provider the name of the provider to use
	 * @return	the engineclass for this algorithm OR NULL.
	 */
	public static Signature getInstance( String algorithm, String provider )
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		Provider prov = Security.getProvider( provider );

		// The provider must be registered under exactly this name.
		if( prov == null ) throw new NoSuchProviderException(
			"Signature::getInstance(String, String) - provider "+provider+" not found."
		);

		// Only the implementation is used; the Provider half of the pair is dropped.
		Object obj = Security.getImpl( algorithm, "Signature", provider )[0];

		// A Signature subclass is returned as it is, and a bare SignatureSpi is wrapped so the
		// state checks apply. Either way it keeps prov. Any other object gives null.
		Signature sig = null;
		if( obj instanceof Signature ) sig = ( Signature )obj;
		else if( obj instanceof SignatureSpi ) sig = new SignatureInner( ( SignatureSpi )obj, algorithm);
		if( sig != null ) sig.provider = prov;
		return sig;
	}
	/**
	 * return the provider of this engineclass.
	 * @return	the provider.
	 */
	public Provider getProvider()
	{
		return provider;
	}
	/**
	 * initialize this engineclass for signature using this
	 * value.
	 * @param	privateKey the value for this algorithm.
	 */
	public final void initSign( PrivateKey privateKey )
		throws InvalidKeyException
	{
		// state changes only after the engine accepts the key. If InvalidKeyException is thrown,
		// the previous state is kept.
		engineInitSign( privateKey );
		state = SIGN;
	}
	/**
	 * initialize this engineclass for signature using this
	 * value for this SecureRandom.
	 * @param	privateKey the value for this algorithm.
	 * @param	random the secure random to use.
	 */
	public final void initSign( PrivateKey privateKey, SecureRandom random )
		throws InvalidKeyException
	{
		// Same rule as initSign(PrivateKey): the state is set only after a successful engine call.
		engineInitSign( privateKey, random );
		state = SIGN;
	}
	/**
	 * initialize this engineclass for verification using this
	 * value.
	 * @param	publicKey the value for this algorithm.
	 */
	public final void initVerify( PublicKey publicKey )
		throws InvalidKeyException
	{
		engineInitVerify( publicKey );
		state = VERIFY;
	}
	/**
	 * initialize this engineclass with these parameters
	 * @param params	the algorithm parameters to use
	 */
	public void setParameter( AlgorithmParameterSpec params )
		throws InvalidAlgorithmParameterException
	{
		engineSetParameter( params );
	}
	/**
	 * sign all the data and return this signature as a byte array.
	 * @return	the signature
	 */
	public final byte[] sign()
		throws SignatureException
	{
		// Signing requires state SIGN, and the state stays SIGN afterwards, so the object can sign
		// again.
		if( state == SIGN )
			return engineSign();
		throw new SignatureException(
			"Object not initialized for signing."
		);
	}
	/**
	 * sign all the data, placing the resulting signature in output, at outputOffset, for
	 * as many bytes as len and return the number of bytes of the signature.
	 * @param	output the byte array to place the result signature
	 * @param	outputOffset the offset in the output byte array
	 * @param	len the number of bytes to write in output
	 * @return	the number of bytes actually written
	 */
	public final int sign( byte[] output, int outputOffset, int len )
		throws SignatureException
	{
		if( state == SIGN ) return engineSign( output, outputOffset, len );
		throw new SignatureException(
			"Object not initialized for signing."
		);
	}
	/**
	 * update this signature with the one byte, b.
	 * @param	b the byte to use for the signature
	 */
	public final void update( byte b )
		throws SignatureException
	{
		// update checks no state; the engine receives data even before any init.
		engineUpdate( b );
	}
	/**
	 * update this signature with data in data.
	 * @param	data the data to use in this signature
	 */
	public final void update( byte[] data )
		throws SignatureException
	{
		// Passes the whole array; a null array throws NullPointerException from data.length.
		engineUpdate( data, 0, data.length );
	}
	/**
	 * update this signature with data in data, starting at off,
	 * using the next len bytes in data.
	 * @param	data the data to use in this signature
	 * @param	off the position to start in data
	 * @param	len the number of bytes to use in data
	 */
	public final void update( byte[] data, int off, int len )
		throws SignatureException
	{
		engineUpdate( data, off, len );
	}
	/**
	 * verify this data.
	 * @param	sig the signature
	 * @return	true if this is a valid signature based on the
	 *			algorithm, data, and public key of this engineclass.
	 */
	public final boolean verify( byte[] sig )
		throws SignatureException
	{
		// Verification requires state VERIFY, set only by initVerify.
		if( state == VERIFY )
			return engineVerify( sig );
		throw new SignatureException(
			"Object not initialized for verification."
		);
	}

	/**
	 * Adapts a plain SignatureSpi to the Signature API. The outer Signature methods do the state
	 * checks, and every engine call is forwarded to the wrapped spi, which holds the algorithm
	 * state. Its protected methods can be called because both share this package.
	 */
	static class SignatureInner extends Signature
	{
		private SignatureSpi spi;
		public SignatureInner( SignatureSpi spi, String algorithm )
		{
			super ( algorithm );
			this.spi = spi;
		}
		public final void engineInitSign( PrivateKey privateKey )
			throws InvalidKeyException
		{
			spi.engineInitSign( privateKey );
		}
		/**
		 * initialize this engineclass for signature using this
		 * value for this SecureRandom.
		 * @param	privateKey the value for this algorithm.
		 * @param	random the secure random to use.
		 */
		public final void engineInitSign( PrivateKey privateKey, SecureRandom random )
			throws InvalidKeyException
		{
			// Forwards to the spi's two-argument form, so the random is stored in the spi's
			// appRandom, not the wrapper's.
			spi.engineInitSign( privateKey, random );
		}
		/**
		 * initialize this engineclass for verification using this
		 * value.
		 * @param	publicKey the value for this algorithm.
		 */
		public final void engineInitVerify( PublicKey publicKey )
			throws InvalidKeyException
		{
			spi.engineInitVerify( publicKey );
		}
		/**
		 * initialize this engineclass with these parameters
		 * @param params	the algorithm parameters to use
		 */
		public void engineSetParameter( AlgorithmParameterSpec params )
			throws InvalidAlgorithmParameterException
		{
			// Unless the wrapped spi overrides it, SignatureSpi's default throws
			// InvalidAlgorithmParameterException.
			spi.engineSetParameter( params );
		}
		/**
		 * sign all the data and return this signature as a byte array.
		 * @return	the signature
		 */
		public final byte[] engineSign()
			throws SignatureException
		{
			return spi.engineSign();
		}
		/**
		 * sign all the data, placing the resulting signature in output, at outputOffset, for
		 * as many bytes as len and return the number of bytes of the signature.
		 * @param	output the byte array to place the result signature
		 * @param	outputOffset the offset in the output byte array
		 * @param	len the number of bytes to write in output
		 * @return	the number of bytes actually written
		 */
		public final int engineSign( byte[] output, int outputOffset, int len )
			throws SignatureException
		{
			// Uses the spi's own buffered form, so the spi's length check and copy apply.
			return spi.engineSign( output, outputOffset, len );
		}
		/**
		 * update this signature with the one byte, b.
		 * @param	b the byte to use for the signature
		 */
		public final void engineUpdate( byte b )
			throws SignatureException
		{
			spi.engineUpdate( b );
		}
		/**
		 * update this signature with data in data.
		 * @param	data the data to use in this signature
		 */
		public final void engineUpdate( byte[] data )
			throws SignatureException
		{
			spi.engineUpdate( data, 0, data.length );
		}
		/**
		 * update this signature with data in data, starting at off,
		 * using the next len bytes in data.
		 * @param	data the data to use in this signature
		 * @param	off the position to start in data
		 * @param	len the number of bytes to use in data
		 */
		public final void engineUpdate( byte[] data, int off, int len )
			throws SignatureException
		{
			spi.engineUpdate( data, off, len );
		}
		/**
		 * verify this data.
		 * @param	sig the signature
		 * @return	true if this is a valid signature based on the
		 *			algorithm, data, and public key of this engineclass.
		 */
		public final boolean engineVerify( byte[] sig )
			throws SignatureException
		{
			return spi.engineVerify( sig );
		}
	}
}
