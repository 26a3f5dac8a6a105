package com.elvinex.jpkiplus.pkcs12;

import clone.java.security.PrivateKey;
import clone.java.security.cert.X509CRL;
import clone.java.security.cert.X509Certificate;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.utils.Buffer;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.CRLBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.CertBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.KeyBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.PKCS8ShroudedKeyBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.SafeContentsBag;
import com.elvinex.jpkiplus.pkcs12.safebagcontent.SecretBag;

import java.util.Vector;

/**
 *  This class represents the ASN.1 SafeContents type, which is just a
 *  collection of SafeBags.
 *
 */
public class SafeContents implements ASN1Interface {
	//	------------------------------------------------------------------------
	//	Constructors

	/**
	 *  The default constructor.
	 */
	public SafeContents() {
        bags = new Vector(0, 1);
	}

	/**
	 *  This constructor makes a KeyBag from k and wraps the KeyBag in a
	 *  SafeContents.
	 *
	 *  @param k    The key to wrap
	 */
	public SafeContents(PrivateKey k) {
		this();
		addSafeBag(new KeyBag(k));
	}

	/**
	 *  This constructor makes a PKCS8ShroudedKeyBag from k and wraps the
	 *  KeyBag in a SafeContents.
	 *
	 *  @param k                The key to wrap
	 *  @param passphrase       The password
	 *
	 *  @exception              Exception  If some error occurs
	 */
	public SafeContents(PrivateKey k, Buffer passphrase) throws Exception {
		this();
		addSafeBag(new PKCS8ShroudedKeyBag(k, passphrase));
	}

	/**
	 *  This constructor makes a CRLBag from c and wraps the CRLBag in a
	 *  SafeContents.
	 *
	 *  @param c    The CRL to wrap
	 */
	public SafeContents(X509CRL c) {
		this();
		addSafeBag(new CRLBag(c));
	}

	/**
	 *  This constructor makes a CertBag from c and wraps the CertBag in a
	 *  SafeContents.
	 *
	 *  @param c    The X509Certificate to wrap
	 */
	public SafeContents(X509Certificate c) {
		this();
		addSafeBag(new CertBag(c));
	}

	/**
	 *  This constructor makes a SafeContents from the ASN1 object o.
	 *
	 *  @param o                        The ASN1 object
	 *
	 *  @exception ASN1Exception        If some error occurs
	 */
	public SafeContents(ASN1Object o) throws ASN1Exception {
		this();
		fromASN1Object(o);
	}

	/**
	 *  This constructor makes a SecretBag from s and o and wraps the
	 *  SecretBag in a SafeContents.
	 *
	 *  @param s    The secret type, represented as a OID
	 *  @param o    The secret
	 */
	public SafeContents(ASN1ObjectIdentifier s, ASN1Object o) {
		this();
		addSafeBag(new SecretBag(s, o));
	}

	/**
	 *  This constructor wraps b in a SafeContents.
	 *
	 *  @param b    The SafeBag to wrap
	 */
	public SafeContents(SafeBag b) {
		this();
		addSafeBag(b);
	}

	/**
	 *  This constructor wraps s in a SafeContentsBag and wraps the
	 *  SafeContentsBag in a SafeContents.
	 *
	 *  @param s    The SafeContents to wrap
	 */
	public SafeContents(SafeContents s) {
		this();
		addSafeBag(new SafeContentsBag(s));
	}

	//	------------------------------------------------------------------------
	//	Public methods

	/**
	 *  This method makes a KeyBag from k and adds the KeyBag to this
	 *  SafeContents.
	 *
	 *  @param k    The key to wrap
	 */
	public void addSafeBag(PrivateKey k) {
		bags.addElement(new KeyBag(k));
	}

	/**
	 *  This method makes a PKCS8ShroudedKeyBag from k and adds the
	 *  KeyBag to this SafeContents.
	 *
	 *  @param k                The key to wrap
	 *  @param passphrase       The password
	 *
	 *  @exception              Exception  If some error occurs
	 */
	public void addSafeBag(PrivateKey k, Buffer passphrase) throws Exception {
        bags.addElement(new PKCS8ShroudedKeyBag(k, passphrase));
	}

	/**
	 *  This method makes a CRLBag from c and adds the CRLBag to this
	 *  SafeContents.
	 *
	 *  @param c    The CRL to wrap
	 */
	public void addSafeBag(X509CRL c) {
		bags.addElement(new CRLBag(c));
	}

	/**
	 *  This method makes a CertBag from c and adds the CertBag to this
	 *  SafeContents.
	 *
	 *  @param c    The X509Certificate to wrap
	 */
	public void addSafeBag(X509Certificate c) {
		bags.addElement(new CertBag(c));
	}

	/**
	 *  This method makes a SecretBag from s and o and adds the SecretBag
	 *  to this SafeContents.
	 *
	 *  @param s    The secret type, represented as a OID
	 *  @param o    The secret
	 */
	public void addSafeBag(ASN1ObjectIdentifier s, ASN1Object o) {
		bags.addElement(new SecretBag(s, o));
	}

	/**
	 *  This method adds b to this SafeContents.
	 *
	 *  @param b    The SafeBag to add
	 */
	public void addSafeBag(SafeBag b) {
		bags.addElement(b);
	}

	/**
	 *  This method makes a SafeContents from the ASN1 object in aSN1Object.
	 *
	 *  @param aSN1Object       The ASN1 object
	 *
	 *  @exception ASN1Exception        If some error occurs
	 */
	public void fromASN1Object(ASN1Object aSN1Object) throws ASN1Exception {

        bags.removeAllElements();

		if ((aSN1Object != null) && (aSN1Object instanceof ASN1Sequence)) {
			ASN1Sequence seq = (ASN1Sequence)aSN1Object;

			int seqLen = seq.getNumberOfComponents();
			for (int i=0;  i < seqLen;  i++) {
                bags.addElement(SafeBag.getInstance(seq.getComponent(i)));
			}
		}
	}

	/**
	 *  Returns the number of safeBags in this object.
	 *
	 *  @return                                The number of safeBags in this
	 *                                          object
	 */
	public int getNumberOfSafeBags() {
        return bags.size();
	}

	/**
	 *  Returns the protectionAlgorithm of this object.
	 *
	 *  @return                                The protectionAlgorithm of this
	 *                                          object
	 */
	public ASN1ObjectIdentifier getProtectionAlgorithm() {
		return protectionAlgorithm;
	}

	/**
	 *  Returns the safeBag identified by i.
	 *
	 *  @param i        The index of the SafeBag to be returned
	 *
	 *  @return         The safeBag identified by i.
	 */
	public SafeBag getSafeBag(int i) {
		return (SafeBag)bags.elementAt(i);
	}

	/**
	 *  Returns all safeBags in this object.
	 *
	 *  @return         All safeBags in this object
	 */
	public SafeBag[] getSafeBags() {
        int s = bags.size();
		SafeBag[] result = new SafeBag[s];
		for (int i=0;  i < s;  i++) {
            result[i] = (SafeBag)bags.elementAt(i);
            result[i].setProtectionAlgorithm(protectionAlgorithm);
		}
		return result;
	}

	/**
	 *  Returns the number of safeBags in this object.
	 */
	public int getSize() {
		return bags.size();
	}

	/**
	 *  Removes sb.
	 */
	public void removeSafeBag(SafeBag sb) {
		bags.removeElement(sb);
	}

	/**
	 *  Set the protectionAlgorithm of this object.
	 *
	 *  @param o                               The protectionAlgorithm
	 */
	public void setProtectionAlgorithm(ASN1ObjectIdentifier o) {
		protectionAlgorithm = o;
	}

	/**
	 *  This method converts this object into an ASN1 object.
	 *
	 *  @return                                The ASN1 object
	 */
	public ASN1Object toASN1Object() throws ASN1Exception {
		ASN1Sequence seq = new ASN1Sequence();

        int l=bags.size();
		for (int i=0;  i < l;  i++) {
            seq.addComponent((SafeBag)bags.elementAt(i));
		}

		return seq;
	}

	/**
	 *  This method pretty prints the object.
	 *
	 *  @return                                The pretty string
	 */
	public String toString() {
		SafeBag[] safeBags = getSafeBags();
		String s = "SafeContents made up of " + safeBags.length + " SafeBags.\n";

		for (int i=0;  i < safeBags.length;  i++) {
			s += safeBags[i].toString();
		}

		return s;
	}

	//	------------------------------------------------------------------------
	//	Private data

    private Vector bags;
	private ASN1ObjectIdentifier protectionAlgorithm = null;
}
