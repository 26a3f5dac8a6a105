package clone.java.security;

import clone.java.security.spec.AlgorithmParameterSpec;

/**
 * This engineclass defines the Service Provider Interface
 * for the Signature class.
 */
public abstract class SignatureSpi
{
	/**
	 * the SecureRandom to use for this engineclass.
	 */
	protected SecureRandom appRandom;
	/**
	 * cloning is not supported; always returns null.
	 */
	public Object clone()
	{
		// Callers get null, never a copy, so an engine's state cannot be duplicated this way.
		return null;
	}
	/**
	 * initialize this engineclass for signature using this
	 * value.
	 * @param	privateKey the value for this algorithm.
	 */
	protected abstract void engineInitSign( PrivateKey privateKey )
		throws InvalidKeyException;
	/**
	 * initialize this engineclass for signature using this
	 * value for this SecureRandom.
	 * @param	privateKey the value for this algorithm.
	 * @param	random the secure random to use.
	 */
	protected void engineInitSign( PrivateKey privateKey, SecureRandom random )
		throws InvalidKeyException
	{
		// random is stored before key init so the subclass's engineInitSign(PrivateKey) can
		// already read appRandom.
		appRandom = random;
		engineInitSign( privateKey );
	}
	/**
	 * initialize this engineclass for verification using this
	 * value.
	 * @param	publicKey the value for this algorithm.
	 */
	protected abstract void engineInitVerify( PublicKey publicKey )
		throws InvalidKeyException;
	/**
	 * initialize this engineclass with these parameters
	 * @param params	the algorithm parameters to use
	 */
	protected void engineSetParameter( AlgorithmParameterSpec params )
		throws InvalidAlgorithmParameterException
	{
		// Subclasses that accept parameters must override this.
		throw new InvalidAlgorithmParameterException(
			"SIgnatureSpi::engineSetParameter(AlgorithmParameterSpec)" +
			" - this method is not supported by this class."
		);
	}
	/**
	 * sign all the data and return this signature as a byte array.
	 * @return	the signature
	 */
	protected abstract byte[] engineSign()
		throws SignatureException;
	/**
	 * sign all the data, placing the resulting signature in output, at outputOffset, for
	 * as many bytes as outputLen and return the number of bytes of the signature.
	 * @param	output the byte array to place the result signature
	 * @param	outputOffset the offset in the output byte array
	 * @param	outputLen the number of bytes available in output
	 * @return	the number of bytes actually written
	 */
	protected int engineSign( byte[] output, int outputOffset, int outputLen )
		throws SignatureException
	{
		// The full signature is produced first. If it does not fit, it is dropped and output is
		// left untouched.
		byte[] result = engineSign();
		// Only the signature length is checked against outputLen. If outputOffset plus that length
		// passes the end of output, arraycopy throws IndexOutOfBoundsException, e.g. a 64-byte
		// signature at offset 10 in a 70-byte array.
		if( result.length > outputLen )
			throw new SignatureException(
				"SignatureSpi::engineSign(byte[], int, int) - "+
				"output buffer does not enough room."
			);
		System.arraycopy( result, 0, output, outputOffset, result.length );
		// Returns the real signature length, which may be less than outputLen.
		return result.length;
	}
	/**
	 * update this signature with the one byte, b.
	 * @param	b the byte to use for the signature
	 */
	protected abstract void engineUpdate( byte b )
		throws SignatureException;
	/**
	 * update this signature with data in data, starting at off,
	 * using the next len bytes in data.
	 * @param	data the data to use in this signature
	 * @param	off the position to start in data
	 * @param	len the number of bytes to use in data
	 */
	protected abstract void engineUpdate( byte[] data, int off, int len )
		throws SignatureException;
	/**
	 * verify this data.
	 * @param	sig the signature
	 * @return	true if this is a valid signature based on the
	 *			algorithm, data, and public key of this engineclass.
	 */
	protected abstract boolean engineVerify( byte[] sig )
		throws SignatureException;
}
