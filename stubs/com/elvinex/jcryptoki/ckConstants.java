// Stands in for the native PKCS#11 binding: com.elvinex.jcryptoki talks to a hardware token that
// this machine lacks, so stubs/ holds a software token in memory in its place.
package com.elvinex.jcryptoki;

/**
 * The PKCS#11 attribute types, object classes and key types in use, with their PKCS#11 values.
 */
public final class ckConstants
{
	public static final long CKA_CLASS = 0x00;
	public static final long CKA_TOKEN = 0x01;
	public static final long CKA_PRIVATE = 0x02;
	public static final long CKA_LABEL = 0x03;
	public static final long CKA_VALUE = 0x11;
	public static final long CKA_CERTIFICATE_TYPE = 0x80;
	public static final long CKA_KEY_TYPE = 0x100;
	public static final long CKA_ID = 0x102;
	public static final long CKA_SENSITIVE = 0x103;
	public static final long CKA_ENCRYPT = 0x104;
	public static final long CKA_DECRYPT = 0x105;
	public static final long CKA_WRAP = 0x106;
	public static final long CKA_UNWRAP = 0x107;
	public static final long CKA_MODULUS_BITS = 0x121;
	public static final long CKA_PUBLIC_EXPONENT = 0x122;
	public static final long CKA_EXTRACTABLE = 0x162;
	public static final long CKA_MODIFIABLE = 0x170;

	public static final long CKO_CERTIFICATE = 1;
	public static final long CKO_PRIVATE_KEY = 3;
	public static final long CKO_SECRET_KEY = 4;

	public static final long CKK_RSA = 0x00;
	public static final long CKK_DES = 0x13;

	public static final long CKC_X_509 = 0;

	private ckConstants() {}
}
