package com.elvinex.jpkiplus.x509.extensions;

import clone.java.security.MessageDigest;
import clone.java.security.PublicKey;

import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;

/**
 * This class represents the subjectKeyIdentifier certificate extension.
 *
 * This extension specifies both an identifier for the subject
 * of this certificate (the owner of the public key) and identifies
 * the key that this certificate may be used to sign with.
 * (see section 4.2.1.2 in RFC2459).
 *
 *
 * @see AuthorityKeyIdentifier
 * @see Extension
 *
 */

public class SubjectKeyIdentifier extends Extension {

    /**
     * This identifier is the only state; compare and equals rest on it alone.
     */
    private byte [] keyIdentifier = null;

    /**
     * construct an empty SubjectKeyIdentifier value.
     */
    public SubjectKeyIdentifier() {
        super( OIDs.subjectKeyIdentifier );
    }
    /**
     * Construct a SubjectKeyIdentifier object from the provided public key.
     *
     * @param key the public key to derive the key identifier from.
     * @exception ExtensionsException.
     */
    public SubjectKeyIdentifier( PublicKey key )
                    throws ExtensionsException {
        super( OIDs.subjectKeyIdentifier );
        setKeyIdentifier( key );
    }
    /**
     * Construct a SubjectKeyIdentifier object from the provided keyIdentifier.
     *
     * @param keyIdentifier the key identifier bytes.
     */
    public SubjectKeyIdentifier( byte [] keyIdentifier ) {
        super( OIDs.subjectKeyIdentifier );
        // Kept by reference, not copied.
        this.keyIdentifier = keyIdentifier;

    }
    /**
     * Compare this object (SubjectKeyIdentifier) with the provided
     * AuthorityKeyIdentifier object.
     *
     * @param authorityKeyStuff the AuthorityKeyIdentifier object to be compared.
     * @return a boolean value.
     */

    public boolean compare( AuthorityKeyIdentifier authorityKeyStuff ){

        // An AuthorityKeyIdentifier holding only issuer and serial has a null key identifier and
        // is compared as such.
        return Utils.cmpByteArrays( getKeyIdentifier(),
                                    authorityKeyStuff.getKeyIdentifier() );
    }
    /**
     * Compare this object (SubjectKeyIdentifier) with the provided
     *  object.
     *
     * @param obj the SubjectKeyIdentifier object to be compared.
     * @return a boolean value.
     */
    public boolean equals( Object obj ) {
        if (!(obj instanceof SubjectKeyIdentifier)) {
            return false;
        }
        return Utils.cmpByteArrays( ((SubjectKeyIdentifier) obj)
                .getKeyIdentifier(),getKeyIdentifier() );

    }
    /**
     * Return the value of this extension.
     *
     * @return the extensions value as an ASN1OctetString
     * @exception ExtensionsException.
     */
    public ASN1OctetString getExtensionValue()throws ExtensionsException{

        if( keyIdentifier == null ){
            throw new ExtensionsException( "SubjectKeyIdentifier"+
            "::getExtensionValue() - keyIdentifier value is null, "+
             "can't create extension." );
        }
        try {
             ASN1OctetString  keyId = new ASN1OctetString( keyIdentifier );
             // The identifier is DER-encoded as an OCTET STRING and wrapped again as the extension
             // value, so the value holds two nested OCTET STRINGs.
             return new ASN1OctetString( DERCoder.encode( keyId ) );

        } catch( Exception e){
            throw new ExtensionsException( e );
        }
    }
    /**
     * Return the keyIdentifier for this SubjectKeyIdentifier extension.
     *
     * @return the key identifier information
     */
    public byte [] getKeyIdentifier( ) {
        return keyIdentifier;
    }

    /**
     * This method can only be used to set the extension entry to non-critical.
     * A subjectKeyIdentifier extension will never be critical. A call to this
     * methode with "critical = true" will causes an
     * ExtensionsException exception to be thrown.
     *
     * @param critical the critical flag for this extension.
     * @exception ExtensionsException.
     */
    public void setCritical( boolean critical ) throws ExtensionsException {

        // This setter can only clear the flag; true is always refused.
        if( critical ){
            throw new ExtensionsException( "SubjectKeyIdentifier" +
                    "::setCritical() - a subjectKeyIdentifier " +
                    "extension can never be critical." );
         } else{
            super.setCritical( critical );
        }
    }

    /**
     * Set the value of this extension.
     *
     * @param _skid the SubjectKeyIdentifier value as an ASN1OctetString
     * @exception ExtensionsException.
     */
    public void setExtensionValue( ASN1OctetString _skid )
                throws ExtensionsException {
        try {
            // Expects the inner OCTET STRING that getExtensionValue writes. Any other type fails
            // and is wrapped in an ExtensionsException.
            ASN1OctetString skid = (ASN1OctetString) DERCoder.decode(
                                      _skid.getValue() );
            keyIdentifier = skid.getValue();

        } catch( Exception e){
           throw new ExtensionsException( e );
        }
    }
    /**
     * Set the key identification based on the provided PublicKey. The
     * identifier is 8 bytes taken from the end of the SHA-1 hash of the
     * key, with the high nibble of the first byte set to 1000.
     *
     * @param key The PublicKey to use as a key identifier.
     * @exception ExtensionsException
     */
    public void setKeyIdentifier( PublicKey key) throws ExtensionsException{
        try{
            MessageDigest digest = MessageDigest.getInstance( "SHA1" );
            // Hash the subjectPublicKey BIT STRING if the key is a
            // SubjectPublicKeyInfo, otherwise the whole encoding wrapped
            // in a BIT STRING.
            boolean ok = false;
            try{
                // Decoding failures are swallowed so that a key whose encoding is not a
                // SubjectPublicKeyInfo falls through to the fallback below.
                ASN1Object aKey = DERCoder.decode( key.getEncoded() );
                if(aKey.getComponent(0) instanceof ASN1Sequence
                   && aKey.getComponent(1) instanceof ASN1BitString ){
                    digest.update( DERCoder.encode(aKey.getComponent(1) ) );
                    ok = true;
                }
            } catch(Exception ex){
            }

            if( !ok ) {
                digest.update( DERCoder.encode(new ASN1BitString(key.getEncoded(), 0) ) );
            }
            // A SHA-1 digest is 20 bytes; the identifier uses bytes 12 to 19, the last eight.
            byte [] buffer = digest.digest();

            keyIdentifier = new byte[8];
            // & binds tighter than |, so the low nibble is kept and the high nibble forced to
            // 1000: 0xA7 becomes 0x07 | 0x80 = 0x87.
            keyIdentifier[0] =  (byte)(0x0F & buffer[12] | 0x80);

            for(int i=1; i<8; i++){
                keyIdentifier[i] =  (byte)(0xFF & buffer[12+i]);
            }
        } catch(Exception e){
          throw new ExtensionsException( e );
        }
    }
    /**
     * Set the key identification based on the provided byte array.
     *
     * @param keyId A key identifier to use as a key identifier.
     */
    public void setKeyIdentifier( byte [] keyId) {
        // Kept by reference, not copied.
        keyIdentifier = keyId;
    }
    /**
     * Return a String representation of this object.
     *
     * @return a String containing a human readable form of this extension.
     */
    public String toString( )
    {
        String s = "" ;
        s += "SubjectKeyIdentifier: ";
        s += Utils.toByteString( keyIdentifier );
        return  s;
    }
}
