/*
 * Abstract engine that KeyStore forwards each call to, with one method per KeyStore operation and
 * the same arguments. Apart from load, store and key retrieval, only the deletion and the setting
 * methods declare checked exceptions, so a KeyStoreException that a KeyStore caller sees can only
 * come from engineDeleteEntry, engineSetCertificateEntry or either engineSetKeyEntry.
 */
package clone.java.security;

import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

/**
 * The service provider interface of KeyStore.
 */
public abstract class KeyStoreSpi
{
	public abstract Enumeration engineAliases();
	public abstract boolean engineContainsAlias( String alias );
	public abstract void engineDeleteEntry( String alias )
		throws KeyStoreException;
	public abstract Certificate engineGetCertificate( String alias );
	public abstract String engineGetCertificateAlias( Certificate cert );
	public abstract Certificate[] engineGetCertificateChain( String alias );
	public abstract Date engineGetCreationDate( String alias );
	public abstract Key engineGetKey( String alias, char[] password )
		throws NoSuchAlgorithmException, UnrecoverableKeyException;
	public abstract boolean engineIsCertificateEntry( String alias );
	public abstract boolean engineIsKeyEntry( String alias );
	public abstract void engineLoad( InputStream stream, char[] password )
		throws IOException, NoSuchAlgorithmException, CertificateException;
	public abstract void engineSetCertificateEntry( String alias, Certificate cert )
		throws KeyStoreException;
	public abstract void engineSetKeyEntry( String alias, Key key, char[] password, Certificate[] chain )
		throws KeyStoreException;
	/**
	 * Takes the key as bytes with no password, unlike the overload above that takes a Key object
	 * and a password.
	 */
	public abstract void engineSetKeyEntry( String alias, byte[] key, Certificate[] chain )
		throws KeyStoreException;
	public abstract int engineSize();
	public abstract void engineStore( OutputStream stream, char[] password )
		throws IOException, NoSuchAlgorithmException, CertificateException;
}
