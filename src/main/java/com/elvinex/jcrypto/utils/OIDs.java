/*
 * Defines the object identifiers the library uses as constants. For each one it records a
 * description and, when there is one, the algorithm name the providers register, so code can go
 * from an identifier to a provider name or to a readable label. Every registration goes through
 * oid(), which fills the shared NAMES table while the class initializes. The two lookups then read
 * that table by the identifier's text.
 */
package com.elvinex.jcrypto.utils;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import java.util.HashMap;

/**
 * The object identifiers the library uses, with their names.
 */
public class OIDs
{
	/** Dotted form to { description, name registered by the providers (or null) }. */
	private static final HashMap NAMES = new HashMap();

	/**
	 * Stores the description and name under the dotted text and returns an identifier built from
	 * the same text; a second call with the same text would replace the earlier names. NAMES must
	 * stay declared above every constant, because static initializers run in text order and an
	 * earlier call would find it still null.
	 */
	private static ASN1ObjectIdentifier oid(String dotted, String description, String name)
	{
		NAMES.put(dotted, new String[] { description, name });
		return new ASN1ObjectIdentifier(dotted);
	}

	// Digests
	public static final ASN1ObjectIdentifier md2 = oid("1.2.840.113549.2.2", "md2", "MD2");
	public static final ASN1ObjectIdentifier md5 = oid("1.2.840.113549.2.5", "md5", "MD5");
	/**
	 * PFX prefixes the registered name with Hmac to build its MAC, so a MacData digest of sha1
	 * yields HmacSHA1.
	 */
	public static final ASN1ObjectIdentifier sha1 = oid("1.3.14.3.2.26", "sha1", "SHA1");
	public static final ASN1ObjectIdentifier sha224 = oid("2.16.840.1.101.3.4.2.4", "sha224", "SHA-224");
	public static final ASN1ObjectIdentifier sha256 = oid("2.16.840.1.101.3.4.2.1", "sha256", "SHA-256");
	public static final ASN1ObjectIdentifier ripemd160 = oid("1.3.36.3.2.1", "ripemd160", "RIPEMD-160");

	// Signatures
	public static final ASN1ObjectIdentifier sha_1WithRSAEncryption = oid("1.2.840.113549.1.1.5", "sha1WithRSAEncryption", "SHA1withRSA");
	public static final ASN1ObjectIdentifier dsaWithSHA1 = oid("1.2.840.10040.4.3", "dsaWithSHA1", "SHA1withDSA");

	/**
	 * These signature identifiers get no field. They are registered only so an identifier read
	 * from encoded data can be named, and the block runs between the fields above and below it.
	 */
	static
	{
		oid("1.2.840.113549.1.1.2", "md2WithRSAEncryption", "MD2withRSA");
		oid("1.2.840.113549.1.1.4", "md5WithRSAEncryption", "MD5withRSA");
		oid("1.2.840.113549.1.1.14", "sha224WithRSAEncryption", "SHA224withRSA");
		oid("1.2.840.113549.1.1.11", "sha256WithRSAEncryption", "SHA256withRSA");
		oid("1.3.36.3.3.1.2", "ripemd160WithRSA", "RIPEMD160withRSA");
	}

	// Public keys
	public static final ASN1ObjectIdentifier rsaEncryption = oid("1.2.840.113549.1.1.1", "rsaEncryption", "RSA");
	/** X.500 rsa. */
	public static final ASN1ObjectIdentifier rsa = oid("2.5.8.1.1", "rsa", "RSA");
	/** OIW dsa. */
	public static final ASN1ObjectIdentifier dsa = oid("1.3.14.3.2.12", "dsa", "DSA");
	/** ANSI X9.57 id-dsa. */
	public static final ASN1ObjectIdentifier dsaANSI = oid("1.2.840.10040.4.1", "id-dsa", "DSA");
	/** PKCS#3 Diffie-Hellman. */
	public static final ASN1ObjectIdentifier dhKeyAgreement = oid("1.2.840.113549.1.3.1", "dhKeyAgreement", "DH");
	/** ANSI X9.42 Diffie-Hellman. */
	public static final ASN1ObjectIdentifier dhPublicNumber = oid("1.2.840.10046.2.1", "dhpublicnumber", "X942DH");
	/** id-ecPublicKey. */
	public static final ASN1ObjectIdentifier ecdsa = oid("1.2.840.10045.2.1", "id-ecPublicKey", null);
	/**
	 * Entries with a null name, like this one and the PBE, content-type, bag and extension
	 * identifiers below, still have a description, but getStringFromOID returns null for them.
	 */
	public static final ASN1ObjectIdentifier cryptoPro_GOST_R3410EL = oid("1.2.643.2.2.19", "id-GostR3410-2001", null);

	// PKCS#12 password-based encryption
	public static final ASN1ObjectIdentifier pbeWithSHA1And3_KeyTripleDES_CBC = oid("1.2.840.113549.1.12.1.3", "pbeWithSHAAnd3-KeyTripleDES-CBC", null);
	public static final ASN1ObjectIdentifier pbeWithSHA1And40BitRC2_CBC = oid("1.2.840.113549.1.12.1.6", "pbewithSHAAnd40BitRC2-CBC", null);

	// PKCS#7 content types
	public static final ASN1ObjectIdentifier data = oid("1.2.840.113549.1.7.1", "data", null);
	public static final ASN1ObjectIdentifier signedData = oid("1.2.840.113549.1.7.2", "signedData", null);
	public static final ASN1ObjectIdentifier envelopedData = oid("1.2.840.113549.1.7.3", "envelopedData", null);
	public static final ASN1ObjectIdentifier encryptedData = oid("1.2.840.113549.1.7.6", "encryptedData", null);

	// PKCS#12 bag types
	public static final ASN1ObjectIdentifier keyBag = oid("1.2.840.113549.1.12.10.1.1", "keyBag", null);
	/**
	 * SafeBag.getInstance compares a bag's bagId with these six bag identifiers to choose the
	 * subclass that reads it.
	 */
	public static final ASN1ObjectIdentifier pkcs8ShroudedKeyBag = oid("1.2.840.113549.1.12.10.1.2", "pkcs8ShroudedKeyBag", null);
	public static final ASN1ObjectIdentifier certBag = oid("1.2.840.113549.1.12.10.1.3", "certBag", null);
	public static final ASN1ObjectIdentifier crlBag = oid("1.2.840.113549.1.12.10.1.4", "crlBag", null);
	public static final ASN1ObjectIdentifier secretBag = oid("1.2.840.113549.1.12.10.1.5", "secretBag", null);
	public static final ASN1ObjectIdentifier safeContentsBag = oid("1.2.840.113549.1.12.10.1.6", "safeContentsBag", null);
	/** PKCS#9 certificate and CRL types of the cert and CRL bags, and the bag attributes. */
	public static final ASN1ObjectIdentifier x509Certificate = oid("1.2.840.113549.1.9.22.1", "x509Certificate", null);
	public static final ASN1ObjectIdentifier x509CRL = oid("1.2.840.113549.1.9.23.1", "x509CRL", null);
	/**
	 * SafeBag reads and writes its friendlyName attribute, as a BMPString, and its localKeyID
	 * attribute, as an OCTET STRING, under these two identifiers.
	 */
	public static final ASN1ObjectIdentifier friendlyName = oid("1.2.840.113549.1.9.20", "friendlyName", null);
	public static final ASN1ObjectIdentifier localKeyID = oid("1.2.840.113549.1.9.21", "localKeyID", null);

	// Content encryption
	public static final ASN1ObjectIdentifier des_EDE3_CBC = oid("1.2.840.113549.3.7", "des-ede3-cbc", null);

	// X.509 attributes and extensions
	public static final ASN1ObjectIdentifier commonNameOID = oid("2.5.4.3", "commonName", null);
	public static final ASN1ObjectIdentifier subjectKeyIdentifier = oid("2.5.29.14", "subjectKeyIdentifier", null);
	public static final ASN1ObjectIdentifier keyUsage = oid("2.5.29.15", "keyUsage", null);
	public static final ASN1ObjectIdentifier cRLNumber = oid("2.5.29.20", "cRLNumber", null);
	public static final ASN1ObjectIdentifier reasonCode = oid("2.5.29.21", "reasonCode", null);
	public static final ASN1ObjectIdentifier holdInstructionCode = oid("2.5.29.23", "holdInstructionCode", null);
	public static final ASN1ObjectIdentifier certificatePolicies = oid("2.5.29.32", "certificatePolicies", null);
	public static final ASN1ObjectIdentifier authorityKeyIdentifier = oid("2.5.29.35", "authorityKeyIdentifier", null);

	/**
	 * All members are static, so the class has no instances.
	 */
	private OIDs()
	{
	}

	/**
	 * @return the name the providers register the algorithm under ("SHA1withRSA", "SHA1",
	 *         "RSA", ...), or null when there is none.
	 */
	public static String getStringFromOID(ASN1ObjectIdentifier oid)
	{
		// Looks up by the identifier's toString, so it matches only when that gives the dotted
		// text used at registration. For example, sha1 gives "SHA1", rsa and rsaEncryption both
		// give "RSA", and keyUsage gives null because it was registered without a name.
		String[] names = (String[]) NAMES.get(oid.toString());
		return names == null ? null : names[1];
	}

	/**
	 * @return the name of the identifier ("sha1WithRSAEncryption", "keyUsage", ...), or null when
	 *         it is not listed here.
	 */
	public static String getDescription(ASN1ObjectIdentifier oid)
	{
		String[] names = (String[]) NAMES.get(oid.toString());
		// For a listed entry the description is never null, since every registration passes one;
		// sha1 gives "sha1", and SafeBag.toString uses this to label bag types.
		return names == null ? null : names[0];
	}
}
