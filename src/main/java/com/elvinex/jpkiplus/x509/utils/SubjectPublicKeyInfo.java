/*
 * Converts between a PublicKey and the ASN.1 SubjectPublicKeyInfo structure, which is a SEQUENCE
 * of an AlgorithmIdentifier and a BIT STRING. When built from a key, the constructors derive the
 * identifier and its parameters from the key's algorithm name. When parsing, fromASN1Object reads
 * the identifier and bit string, then rebuilds a key with the KeyFactory chosen by the
 * identifier's OID. For DSA, DH and X942DH it rebuilds the key a second time, using parameters
 * decoded from the identifier. All methods share the key, algorithmIdentifier and encodedKey
 * fields; only parsing fills encodedKey, and toString expects the key to have the type its OID
 * implies.
 */
package com.elvinex.jpkiplus.x509.utils;

import clone.java.security.AlgorithmParameters;
import clone.java.security.KeyFactory;
import clone.java.security.PublicKey;
import clone.java.security.interfaces.DSAKey;
import clone.java.security.interfaces.DSAParams;
import clone.java.security.interfaces.DSAPublicKey;
import clone.java.security.interfaces.RSAPublicKey;
import clone.java.security.spec.DSAParameterSpec;
import clone.java.security.spec.DSAPublicKeySpec;
import clone.java.security.spec.X509EncodedKeySpec;

import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Null;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.provider.interfaces.X942DHKey;
import com.elvinex.jcrypto.provider.interfaces.X942DHPublicKey;
import com.elvinex.jcrypto.provider.spec.GOSTR3410ELPublicKeySpec;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;
import com.elvinex.jcrypto.provider.spec.X942DHPublicKeySpec;
import com.elvinex.jcrypto.utils.JCRYPTOException;
import com.elvinex.jcrypto.utils.OIDs;

import javax.crypto.interfaces.DHKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 *   This class encodes information about public keys.
 *   This class is used in the X.509 certificate.
 */
public class SubjectPublicKeyInfo implements ASN1Interface {

		/**
		 * Set directly by the key constructors or rebuilt by fromASN1Object; it stays null after
		 * parsing an ECDSA identifier.
		 */
		protected PublicKey key = null;
		/**
		 * Written as component 0 of the fallback encoding and read by the OID dispatch in
		 * fromASN1Object and toString.
		 */
		protected AlgorithmIdentifier algorithmIdentifier = null;
		/**
		 * Raw contents of the parsed BIT STRING; it stays null for objects built from a key, which
		 * makes getSubjectPublicKeyByte derive the bytes instead.
		 */
		protected byte[] encodedKey = null;

		// Cached Class objects used for the parameter spec lookups
		static Class dsaParameterSpecClass;
		/**
		 * Each cache stays null until the first parse of its algorithm assigns it inside the
		 * conditional expression passed to getParameterSpec.
		 */
		static Class dhParameterSpecClass;
		static Class x942DHParameterSpecClass;

        //----------------------------------------------------------------------------
        /**
         *   This is often used constructor.
         */
        public SubjectPublicKeyInfo(PublicKey key)
                throws JCRYPTOException {
                // The OID comes from getDefaultOID, so an RSA key ends up with rsaEncryption and
                // NULL parameters through the constructor below.
                this (key, getDefaultOID(key));
        }


        //----------------------------------------------------------------------------
        /**
         *   This constructor is used to specify an OID to accompany the key.
         */
        public SubjectPublicKeyInfo(PublicKey key, ASN1ObjectIdentifier algorithmIdentifierOID)
                throws JCRYPTOException {

                this.key = key;
                // The name is matched exactly and case-sensitively against four values, and any
                // other name throws before an identifier is set.
                String algorithm = key.getAlgorithm();

                if (algorithm.equals("RSA"))
                {
                        // RSA keys carry an explicit ASN.1 NULL as the identifier's parameters
                        // rather than omitting them.
                        this.algorithmIdentifier =
                                new AlgorithmIdentifier(algorithmIdentifierOID, new ASN1Null());
                }
                else if (algorithm.equals("DSA"))
                {
                        // The DSA parameters are written as a SEQUENCE of three INTEGERs in the
                        // order p, q, g.
                        DSAParams dsaParams = ((DSAKey)key).getParams();
                        ASN1Sequence seq;
                        seq = new ASN1Sequence ();
                        seq.addComponent (new ASN1Integer (dsaParams.getP ()));
                        seq.addComponent (new ASN1Integer (dsaParams.getQ ()));
                        seq.addComponent (new ASN1Integer (dsaParams.getG ()));
                        this.algorithmIdentifier =
                                new AlgorithmIdentifier(algorithmIdentifierOID, seq);
                }
                else if (algorithm.equals("DH"))
                {
                        // A null parameter spec or a missing p or g is rejected here, so no
                        // partial SEQUENCE is ever built.
                        DHParameterSpec dhParams = ((DHKey)key).getParams();
                        if (dhParams == null)
                        {
                                throw new JCRYPTOException("Unknown DH parameters");
                        }
                        else if (dhParams.getP() == null || dhParams.getG() == null)
                        {
                                throw new JCRYPTOException("Incomplete DH parameters");
                        }

                        ASN1Sequence seq;
                        seq = new ASN1Sequence ();
                        seq.addComponent(new ASN1Integer(dhParams.getP()));
                        seq.addComponent(new ASN1Integer(dhParams.getG()));
                        // L is written only when positive. With L = 0 the SEQUENCE holds just p
                        // and g; with L = 160 a third INTEGER holding 160 follows them.
                        if (dhParams.getL() > 0)
                        {
                                seq.addComponent(new ASN1Integer(dhParams.getL()));
                        }
                        this.algorithmIdentifier =
                                new AlgorithmIdentifier(algorithmIdentifierOID, seq);
                }
                else if (algorithm.equals("X942DH"))
                {
                        // X9.42 parameters are written in the order p, g, q, and j is appended
                        // only when non-null; p, g and q are all required.
                        X942DHParameterSpec xdhParams = ((X942DHKey)key).getX942Params();
                        if (xdhParams == null)
                        {
                                throw new JCRYPTOException("Unknown X.942 DH parameters");
                        }
                        else if (xdhParams.getP() == null || xdhParams.getG() == null || xdhParams.getQ() == null)
                        {
                                throw new JCRYPTOException("Incomplete X.942 DH parameters");
                        }

                        ASN1Sequence seq;
                        seq = new ASN1Sequence ();
                        seq.addComponent(new ASN1Integer(xdhParams.getP()));
                        seq.addComponent(new ASN1Integer(xdhParams.getG()));
                        seq.addComponent(new ASN1Integer(xdhParams.getQ()));
                        if (xdhParams.getJ() != null)
                        {
                                seq.addComponent(new ASN1Integer(xdhParams.getJ()));
                        }
                        this.algorithmIdentifier =
                                new AlgorithmIdentifier(algorithmIdentifierOID, seq);
                }
                else
                {
                        // The message carries the unrecognised algorithm name so the caller can
                        // see which key type was refused.
                        throw new JCRYPTOException
                                ("Unknown subject public key algorithm: " + algorithm);
                }
        }


        //----------------------------------------------------------------------------
        /**
         *   This constructor is used to specify the AlgorithmIdentifier.
         */
        public SubjectPublicKeyInfo(PublicKey key, AlgorithmIdentifier algorithmIdentifier)
                throws JCRYPTOException {

                // The supplied identifier is stored as is and is not checked against the key's
                // algorithm.
                this.key = key;
                this.algorithmIdentifier = algorithmIdentifier;
        }


        //----------------------------------------------------------------------------
        /**
         *   This constructor is used to parse data.
         */
        public SubjectPublicKeyInfo(ASN1Object seq) throws ASN1Exception {

                // All parsing work, including key reconstruction, happens in fromASN1Object.
                fromASN1Object(seq);
        }

        static Class classForName(String classname) {
                try {
                        // A failed lookup becomes an unchecked NoClassDefFoundError, which lets
                        // the call sit inside the conditional expressions that fill the class
                        // caches.
                        return Class.forName(classname);
                } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }

        }

        //----------------------------------------------------------------------------
        /**
         *   This method is used to parse data.
         *   @see com.elvinex.jcrypto.asn1.ASN1Interface#fromASN1Object
         */
        public void fromASN1Object(ASN1Object seq) throws ASN1Exception {

                // These casts and component reads sit outside the try block, so input of the wrong
                // shape raises a ClassCastException and not an ASN1Exception.
                ASN1Sequence sequence = (ASN1Sequence)seq;
                this.algorithmIdentifier = new AlgorithmIdentifier(sequence.getComponent(0));

                // The raw bit string contents are kept even when a key object is rebuilt from them
                // below.
                this.encodedKey =
                        ((ASN1BitString)sequence.getComponent(1)).getValue();

                try {
                        ASN1ObjectIdentifier algID = this.algorithmIdentifier.getAlgorithm();

                        // rsaEncryption and rsa are both accepted. The whole parsed SEQUENCE is
                        // re-encoded as DER, because X509EncodedKeySpec needs the complete
                        // SubjectPublicKeyInfo and not just the bit string.
                        if (algID.equals(OIDs.rsaEncryption) || algID.equals(OIDs.rsa))
                        {
                                KeyFactory rsaKeyFactory = KeyFactory.getInstance("RSA");
                                X509EncodedKeySpec x509KeySpec =
                                        new X509EncodedKeySpec(DERCoder.encode(seq));

                                this.key = rsaKeyFactory.generatePublic(x509KeySpec);
                        }
                        else if (algID.equals(OIDs.dsa) || algID.equals(OIDs.dsaANSI))
                        {
                                KeyFactory dsaKeyFactory = KeyFactory.getInstance("DSA");
                                X509EncodedKeySpec x509KeySpec =
                                        new X509EncodedKeySpec(DERCoder.encode(seq));

                                // This first key supplies only Y. The parameters are decoded
                                // separately from the identifier, and the key is then regenerated
                                // from both.
                                this.key = dsaKeyFactory.generatePublic(x509KeySpec);

                                byte[] algIdParamsBytes =
                                        DERCoder.encode(this.algorithmIdentifier.getParameters());

                                AlgorithmParameters dsaParams = AlgorithmParameters.getInstance("DSA");
                                dsaParams.init (algIdParamsBytes);
                                DSAParameterSpec dsaParamsSpec =
                                        (DSAParameterSpec)dsaParams.getParameterSpec
                                                (dsaParameterSpecClass != null?
                                                 dsaParameterSpecClass:
                                                 (dsaParameterSpecClass =
                                                         classForName("clone.java.security.spec.DSAParameterSpec")));

                                // The final DSA key is rebuilt from Y plus p, q and g, taken from
                                // the AlgorithmParameters decoding of the identifier.
                                this.key = dsaKeyFactory.generatePublic(new DSAPublicKeySpec(
                                        ((DSAPublicKey)this.key).getY(),
                                        dsaParamsSpec.getP(),
                                        dsaParamsSpec.getQ(),
                                        dsaParamsSpec.getG()
                                ));
                        }
                        else if (algID.equals(OIDs.dhKeyAgreement))
                        {
                                KeyFactory dhKeyFactory = KeyFactory.getInstance("DH");
                                X509EncodedKeySpec x509KeySpec =
                                        new X509EncodedKeySpec(DERCoder.encode(seq));

                                // The DH key follows the same two-step pattern as the DSA branch:
                                // first the whole encoding, then Y combined with the decoded
                                // parameters.
                                this.key = dhKeyFactory.generatePublic(x509KeySpec);

                                byte[] algIdParamsBytes =
                                        DERCoder.encode(this.algorithmIdentifier.getParameters());

                                AlgorithmParameters dhParams = AlgorithmParameters.getInstance("DH");
                                dhParams.init (algIdParamsBytes);
                                DHParameterSpec dhParamsSpec =
                                        (DHParameterSpec)dhParams.getParameterSpec(
                                                dhParameterSpecClass != null?
                                                 dhParameterSpecClass:
                                                (dhParameterSpecClass =
                                                        classForName("javax.crypto.spec.DHParameterSpec")));

                                // Only p and g from the decoded spec go into the rebuilt key, so
                                // any L value in the identifier is not carried over.
                                this.key = dhKeyFactory.generatePublic(
                                        new DHPublicKeySpec(
                                                ((DHPublicKey)this.key).getY(),
                                                dhParamsSpec.getP(),
                                                dhParamsSpec.getG()
                                        ));
                        }
                        else if (algID.equals(OIDs.dhPublicNumber))
                        {
                                KeyFactory xdhKeyFactory = KeyFactory.getInstance("X942DH");
                                X509EncodedKeySpec x509KeySpec =
                                        new X509EncodedKeySpec(DERCoder.encode(seq));

                                this.key = xdhKeyFactory.generatePublic(x509KeySpec);

                                byte[] algIdParamsBytes =
                                        DERCoder.encode(this.algorithmIdentifier.getParameters());

                                AlgorithmParameters xdhParams = AlgorithmParameters.getInstance("X942DH");
                                xdhParams.init (algIdParamsBytes);
                                X942DHParameterSpec xdhParamsSpec =
                                        (X942DHParameterSpec)xdhParams.getParameterSpec(
                                                x942DHParameterSpecClass != null?
                                                        x942DHParameterSpecClass:
                                                        (x942DHParameterSpecClass = classForName("com.elvinex.jcrypto.provider.spec.X942DHParameterSpec")));

                                // X942DHPublicKeySpec takes p, q, g, j in that order, although the
                                // encoding stores them as p, g, q, j.
                                this.key = xdhKeyFactory.generatePublic(
                                        new X942DHPublicKeySpec(
                                                ((X942DHPublicKey)this.key).getY(),
                                                xdhParamsSpec.getP(),
                                                xdhParamsSpec.getQ(),
                                                xdhParamsSpec.getG(),
												xdhParamsSpec.getJ()
                                        ));
                        }
                        else if (algID.equals(OIDs.ecdsa)) 
                        {
                                // ECDSA keys are not decoded
                                this.key = null;
                        }
                        else if (algID.equals(OIDs.cryptoPro_GOST_R3410EL))
                        {
                                // The GOST key spec is built from the bit string contents alone,
                                // and the key factory is looked up by the OID's string form.
                                GOSTR3410ELPublicKeySpec pubKeySpec = new GOSTR3410ELPublicKeySpec(encodedKey);
                                KeyFactory gostKeyFactory = 
                                KeyFactory.getInstance(algID.toString());
                                this.key = gostKeyFactory.generatePublic(pubKeySpec);
                        }
                        else
                        {
                                // An OID outside the branches above fails here, and the exception
                                // names the OID.
                                throw new ASN1Exception
                                        ("SubjectPublicKeyInfo::fromASN1Object - do not understand the oid " +
                                         algID);
                        }
                }
                catch (ASN1Exception x) {
                        // An ASN1Exception passes through unchanged, while any other exception is
                        // wrapped once in an ASN1Exception with the cause attached.
                        throw x;
                }
                catch (Exception x) {
                        throw new ASN1Exception
                                ("SubjectPublicKeyInfo::fromASN1Object", x);
                }
        }

        //----------------------------------------------------------------------------
        /**
         *   This method returns the algorithm type.
         */
        public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithmIdentifier;
        }

        //----------------------------------------------------------------------------
        /**
         *   This method returns a String representation of the algorithm identifier
         *   that is being used for the key.
         */
        public String getAlgorithmIdentifierString() {
                // The text comes from the OID's own description, not from the key.
                return algorithmIdentifier.getAlgorithm().getDescription();
        }


        //----------------------------------------------------------------------------
        /**
         * Returns the default OID.
         */
        private static ASN1ObjectIdentifier getDefaultOID(PublicKey key)
                throws JCRYPTOException {

                // Maps the four algorithm names accepted by the constructor to their default OIDs,
                // for example "DSA" to OIDs.dsa; any other name throws.
                String algorithm = key.getAlgorithm();

                if (algorithm.equals("RSA"))
                {
                        return OIDs.rsaEncryption;
                }
                else if (algorithm.equals("DSA"))
                {
                        return OIDs.dsa;
                }
                else if (algorithm.equals("DH"))
                {
                        return OIDs.dhKeyAgreement;
                }
                else if (algorithm.equals("X942DH"))
                {
                        return OIDs.dhPublicNumber;
                }

                throw new JCRYPTOException
                        ("Unknown subject public key algorithm: " + algorithm);
        }


        //----------------------------------------------------------------------------
        /**
         *   This method returns the public key.
         */
        public PublicKey getSubjectPublicKey() {
                return key;
        }

        //----------------------------------------------------------------------------
        /**
         *   This method returns the public key bit string.
         */
        public byte[] getSubjectPublicKeyByte() {
                // Prefer the bit string kept from parsing, if any
                if (encodedKey != null)
                {
                        // The field's own array is returned, so changes made by the caller alter
                        // the stored value.
                        return encodedKey;
                }
                else
                {
                        // The contents of the BIT STRING that toASN1Object writes for the key.
                        try {
                                // Without parsed bytes, the result is read from whatever
                                // toASN1Object produces, and its checked exception becomes an
                                // unchecked IllegalStateException.
                                return ((ASN1BitString)toASN1Object().getComponent(1)).getValue();
                        } catch (ASN1Exception e) {
                                throw new IllegalStateException("SubjectPublicKeyInfo::getSubjectPublicKeyByte - " + e.getMessage());
                        }
                }
        }

        //----------------------------------------------------------------------------
        /**
         *   This method returns the structure in an ASN.1 object.
         *   @see com.elvinex.jcrypto.asn1.ASN1Interface#toASN1Object
         */
        public ASN1Object toASN1Object() throws ASN1Exception {

                // Check if the key is encoded as an ASN.1 object that has the
                // correct pattern. If not, just return a sequence with the
                // correct patter (ie. AlgorithmIdentifier + BitString of the encoded key)
                try {
                        // If the key's own encoding already decodes as a SEQUENCE and a BIT
                        // STRING, it is returned as is. In that case the stored
                        // algorithmIdentifier is not used, even one passed explicitly to a
                        // constructor.
                        ASN1Object o = DERCoder.decode(this.key.getEncoded());

                        if (o.getComponent(0) instanceof ASN1Sequence &&
                            o.getComponent(1) instanceof ASN1BitString)
                        { // Looks like a valid public key structure
                                return o;
                        }
                } catch (Exception e) {
                        // Ignore, just use the dummy structure below.
                }

                // This path is reached when the key encoding fails to decode or does not have that
                // shape.
                ASN1Sequence sequence = new ASN1Sequence();
                sequence.addComponent(this.algorithmIdentifier);
                // The fallback puts the entire key encoding into a BIT STRING with 0 unused bits, or,
                // for a parsed key with no key object (ECDSA), the parsed bit string.
                sequence.addComponent(new ASN1BitString(this.key != null ? this.key.getEncoded() : this.encodedKey, 0));

                return sequence;
        }

        /**
         * Return a string representation of this object, including the
         * key type, and key size.
         */
        public String toString () {

                StringBuffer buf = new StringBuffer ();
                String keySize = null;
                // Key sizes are the bit length of the RSA modulus or of p. A 2048-bit modulus
                // gives "2048bits" with no space, while the GOST branch gives the fixed text "512
                // bits" and unmatched OIDs give "Unknown".
                ASN1ObjectIdentifier algId = this.algorithmIdentifier.getAlgorithm();
                String alg = algId.getDescription ();

                buf.append ("Key type: ").append (alg).append ("\n");

                if (algId.equals(OIDs.rsaEncryption) || algId.equals(OIDs.rsa))
                {
                        keySize =
                                new StringBuffer (String.valueOf (((RSAPublicKey)this.getSubjectPublicKey ()).getModulus().bitLength ())).
                                        append ("bits").toString ();
                }
                else if (algId.equals(OIDs.dsa) || algId.equals(OIDs.dsaANSI))
                {
                        keySize =
                                new StringBuffer (String.valueOf (((DSAKey)this.getSubjectPublicKey ()).getParams().getP().bitLength ())).
                                        append ("bits").toString ();
                }
                else if (algId.equals(OIDs.dhKeyAgreement))
                {
                        keySize =
                                new StringBuffer (String.valueOf (((DHKey)this.getSubjectPublicKey ()).getParams().getP().bitLength ())).
                                        append ("bits").toString ();
                }
                else if (algId.equals(OIDs.dhPublicNumber))
                {
                        // For X9.42 keys, the result of getParams is cast to X942DHParameterSpec
                        // before p is read.
                        keySize =
                                new StringBuffer (String.valueOf
                                        (((X942DHParameterSpec)((X942DHKey)this.getSubjectPublicKey ()).getParams()).getP().bitLength ())).
                                        append ("bits").toString ();
                }
                else if (algId.equals(OIDs.cryptoPro_GOST_R3410EL))
                {
                        keySize = "512 bits";
                }
                else
                {
                        keySize = "Unknown";
                }

                buf.append ("Key size: ").append (keySize).append ("\n");

                return buf.toString ();
        }

}
