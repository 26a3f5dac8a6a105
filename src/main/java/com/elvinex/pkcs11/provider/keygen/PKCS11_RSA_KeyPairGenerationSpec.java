package com.elvinex.pkcs11.provider.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jpkiplus.x509.extensions.KeyUsage;
import com.elvinex.pkcs11.provider.keygen.profile.ProfileException;
import com.elvinex.pkcs11.util.PKCS11RSAPrivateKeyTemplate;
import com.elvinex.pkcs11.util.PKCS11RSAPublicKeyTemplate;

/**
 * The constructors pre-set the public key template with the modulus bits
 * and the public exponent - see the DEFAULT_PUBLIC_EXPONENT field and
 * also the following constructor for details.
 */
public abstract class PKCS11_RSA_KeyPairGenerationSpec implements AlgorithmParameterSpec{
	/** The default public exponent for the RSA keys */
	public static final byte[] DEFAULT_PUBLIC_EXPONENT =
		new byte[] { 0x01,0x00,0x01 };

	protected PKCS11RSAPrivateKeyTemplate privateTemplate;
	protected PKCS11RSAPublicKeyTemplate publicTemplate;

	/**
	 * A general constructor. 
	 * Default settings are:
	 * 
	 * modulus length = 2048
	 * public exponent = DEFAULT_PUBLIC_EXPONENT
	 * Token=true on both public and private templates
	 * Private=true and Sensitive=true on the private template
	 */
	public PKCS11_RSA_KeyPairGenerationSpec (){
		privateTemplate = new PKCS11RSAPrivateKeyTemplate();
		publicTemplate = new PKCS11RSAPublicKeyTemplate();
		applyDefaults(2048); 
	}

	/**
	 * A general constructor. 
	 * Default settings (apart from modulus) are:
	 * 
	 * public exponent = DEFAULT_PUBLIC_EXPONENT
	 * Token=true on both public and private templates
	 * Private=true and Sensitive=true on the private template
	 */
	public PKCS11_RSA_KeyPairGenerationSpec(int moduluslength){
		privateTemplate = new PKCS11RSAPrivateKeyTemplate();
		publicTemplate = new PKCS11RSAPublicKeyTemplate();
		applyDefaults(moduluslength); 
	}

	/**
	 * Concrete subclasses must implement the code to configure this
	 * generator from a key usage
	 * 
	 * @param keyUsage
	 * @throws ProfileException
	 */
	public abstract void configureFromIntendedKeyUsage(KeyUsage keyUsage) throws ProfileException;

	/**
	 * @return a copy of the template (modifications to the template returned
	 * will not be reflected in future calls to this method).
	 */
	public PKCS11RSAPrivateKeyTemplate getPrivateTemplate(){
		try{
			// A copy is returned so callers cannot alter the stored template. Null comes back if
			// cloning is refused, so callers must check for it.
			return (PKCS11RSAPrivateKeyTemplate) privateTemplate.clone();
		}catch (CloneNotSupportedException cnx){
			return null;
		}
	}

	/**
	 * @return a copy of the template (modifications to the template returned
	 * will not be reflected in future calls to this method).
	 */
	public PKCS11RSAPublicKeyTemplate getPublicTemplate(){
		try{
			return (PKCS11RSAPublicKeyTemplate) publicTemplate.clone();
		}catch (CloneNotSupportedException cnx){
			return null;
		}
	}

	/**
	 * Set the templates; null arguments leave the current template in place.
	 */
	public void setTemplates (
			PKCS11RSAPublicKeyTemplate pubT,
			PKCS11RSAPrivateKeyTemplate prvT){

		// Supplied templates are stored as given, not copied. They replace the ones built by
		// applyDefaults, so the modulus bits, exponent and token flags set there are not applied
		// to them.
		if (pubT != null)
			this.publicTemplate = pubT;
		if (prvT != null)
			this.privateTemplate = prvT;
	}

	private void applyDefaults(int moduluslength){
		// A fresh array is used rather than DEFAULT_PUBLIC_EXPONENT, so the template never holds
		// the public static array that any caller could overwrite. The bytes are big-endian
		// 0x010001, i.e. 65537.
		byte[] publicExponent = new byte[] { 0x01,0x00,0x01 };
		
		publicTemplate.addModulusBits(moduluslength);
		publicTemplate.addPublicExponent(publicExponent);
		publicTemplate.addToken(true);
		privateTemplate.addPrivate(true);
		privateTemplate.addSensitive(true);
		privateTemplate.addToken(true);
	}
}
