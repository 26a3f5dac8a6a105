package com.elvinex.jpkiplus.x509.extensions;

import clone.java.security.cert.CertificateException;
import clone.java.security.cert.X509Certificate;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.x509.JCRYPTO_X509Certificate;
import com.elvinex.jpkiplus.x509.utils.GeneralNames;
import com.elvinex.jpkiplus.x509.utils.IssuerAndSerialNumber;

import java.util.Arrays;

/**
 * This class represents the authorityKeyIdentifier certificate extension.
 *
 * This extension specifies both the issuer (CA) of the certificate
 * that contains this extension and the key used to sign the certificate.
 *
 *
 * @see SubjectKeyIdentifier
 * @see Extension
 *
 */

public class AuthorityKeyIdentifier extends Extension {

    /**
     * A valid value needs keyIdentifier, or certIssuer together with certSerialNumber, or all
     * three. Both getExtensionValue and setExtensionValue enforce this.
     */
    private byte [] keyIdentifier        = null;
    private GeneralNames certIssuer       = null;
    private mpa_num certSerialNumber = null;

    /**
     * Construct an empty AuthorityKeyIdentifier.
     */
    public AuthorityKeyIdentifier() {
        super( OIDs.authorityKeyIdentifier );
    }

    /**
     * Construct a AuthorityKeyIdentifier object from the provided JCRYPTO_X509Certificate.
     *
     * @param cert a JCRYPTO_X509Certificate containing a subjectPublicKey.
     * @exception CertificateException.
     */
    public AuthorityKeyIdentifier( X509Certificate cert )
                    throws CertificateException
    {
        super( OIDs.authorityKeyIdentifier );
        setKeyIdentifier( cert );
    }

    /**
     * Construct an AuthorityKeyIdentifier object from the provided SubjectKeyIdentifier.
     *
     * @param skid is a SubjectKeyIdentifier to extract the key identifier
     * informatio from.
     */
    public AuthorityKeyIdentifier( SubjectKeyIdentifier  skid ) {

        super( OIDs.authorityKeyIdentifier );
        setKeyIdentifier( skid );
    }

    /**
     * Construct a AuthorityKeyIdentifier object from an issuers names and
     * certificate serial number.
     *
     * @param issuerNames The names of the certificates issuer
     * @param serialNumber the Serial Number of the certificate.
     */
    public AuthorityKeyIdentifier( GeneralNames issuerNames,mpa_num serialNumber) {

        super( OIDs.authorityKeyIdentifier );
        setKeyIdentifier(issuerNames,serialNumber);
    }

    /**
     * Construct a AuthorityKeyIdentifier object from an issuers DN and
     * certificate serial number.
     *
     * @param issuerSerial An issuer and serial number.
     */
    public AuthorityKeyIdentifier( IssuerAndSerialNumber issuerSerial ) {

        super( OIDs.authorityKeyIdentifier );
        setKeyIdentifier( issuerSerial );
    }

    /**
     * Construct a AuthorityKeyIdentifier object from a provided key identifier.
     *
     * @param keyIdentifier a key identifier to construct the unique value for
     * this extension.
     */
    public AuthorityKeyIdentifier( byte [] keyIdentifier ) {
        super( OIDs.authorityKeyIdentifier );
        setKeyIdentifier( keyIdentifier );
    }

    /**
     * Compare this object AuthorityKeyIdentifier with the provided
     * SubjectKeyIdentifier object.
     *
     * @param subjectKeyId the SubjectKeyIdentifier to be compared.
     * @return a boolean value.
     */

    public boolean compare( SubjectKeyIdentifier subjectKeyId ) {
         // Only key identifiers are compared; issuer and serial number play no part. An extension
         // holding only issuer and serial has a null key identifier here.
         return  Utils.cmpByteArrays( getKeyIdentifier(),
                                subjectKeyId.getKeyIdentifier() );
    }

    /**
     * Compare this object (AuthorityKeyIdentifier) with the provided
     * object.
     *
     * @param obj the AuthorityKeyIdentifier object to be compared.
     * @return a boolean value.
     */

    public boolean equals( Object obj ) {
        // Equality also rests on the key identifier alone.
        if (!(obj instanceof AuthorityKeyIdentifier)) {
            return false;
        }
        return Utils.cmpByteArrays( ((AuthorityKeyIdentifier) obj)
                .getKeyIdentifier(),getKeyIdentifier() );
    }

    public int hashCode() {
        return Arrays.hashCode( getKeyIdentifier() );
    }
    /**
     * Return the issuer of the certificate.
     * @return GeneralNames - Issuer of the certificate.
     */

    public GeneralNames getCertIssuer( ) {
        return certIssuer;
    }
    /**
     * Return the certificate serial number for a certificate, only useful
     * when a keyIdentifier is not set.
     *
     * @return mpa_num - the certificate serial number for a given certificate.
     */
    public mpa_num getCertSerialNumber( ) {
        return certSerialNumber;
    }
    /**
     * Return the value of this extension.
     *
     * @return the extensions value as an ASN1OtetString
     * @exception ExtensionsException.
     */
    public ASN1OctetString  getExtensionValue() throws ExtensionsException {

        // Rejects a value that has neither a key identifier nor a complete issuer and serial pair.
        if( (keyIdentifier == null) &&
            (certIssuer == null || certSerialNumber == null)){
            throw new ExtensionsException( "AuthorityKeyIdentifier" +
                    "::getExtensionValue() - the authorityKeyIdentifier " +
                    "may have keyIdentifier (OR/AND) (authorityCertIssuer " +
                    "AND" + " authorityCertSerialNumber) set." );
        }
        // Issuer and serial number identify a certificate only together, so one without the other
        // is refused even when a key identifier is present.
        if( (certIssuer != null && certSerialNumber == null) ||
            (certIssuer == null && certSerialNumber != null) ){
            throw new ExtensionsException( "AuthorityKeyIdentifier" +
                    "::getExtensionValue() - both authorityCertIssuer " +
                    "AND" + " authorityCertSerialNumber must be set " +
                    "to identify a certificate." );
        }

        try {
            ASN1Sequence  authKeyId = new ASN1Sequence();

            // Components go in tag order [0], [1], [2], each optional and implicitly tagged.
            if( keyIdentifier  != null )  {

                ASN1Object keyId = new ASN1OctetString( keyIdentifier );
                keyId.setOptional( true );
                keyId.setImplicit( 0 );

                authKeyId.addComponent( keyId );
            }

            if( certIssuer != null )  {

                // The BER bytes held by the issuer object are dropped before it is retagged as
                // [1].
                ASN1Object issuer =  certIssuer.toASN1Object();
                issuer.setBERBytes( null );
                issuer.setOptional( true);
                issuer.setImplicit( 1 );

                authKeyId.addComponent( issuer );

                // certSerialNumber is non-null here, because the checks above refuse an issuer
                // without a serial.
                ASN1Object serNum = new ASN1Integer( certSerialNumber );
                serNum.setOptional( true );
                serNum.setImplicit( 2 );

                authKeyId.addComponent( serNum );
            }

            // The DER sequence is wrapped in an OCTET STRING, the form every extension value
            // takes.
            return new ASN1OctetString( DERCoder.encode( authKeyId ) );

        } catch( Exception e ){
            throw new ExtensionsException( e );
        }
    }
    /**
     * Return the keyIdentifier information for this AuthorityKeyIdentifier
     * extension.
     *
     * @return the key identifier information
     */
    public byte [] getKeyIdentifier( ) {
        return keyIdentifier;
    }
    /**
     * Set the value of this extension.
     *
     * @param _authKeyId the AuthorityKeyIdentifier value as an ASN1OctetString
     * @exception ExtensionsException.
     */
    public void setExtensionValue( ASN1OctetString _authKeyId )
                                            throws ExtensionsException {
        try{
            // Fields are not cleared first. A field absent from this value keeps what was set
            // earlier and still counts toward the checks below.
            ASN1Sequence authKeyId = (ASN1Sequence) DERCoder.decode(
                    _authKeyId.getValue() );
            int nelems = authKeyId.getNumberOfComponents();
            ASN1Object element = null;

            // Walks the components from last to first. With a repeated tag, the earliest
            // occurrence is applied last and wins.
            for( int i = nelems; i-- >0; ){
                element = authKeyId.getComponent(i);

                // 1 marks a context-specific tag
                if(element.taggedContext() == 1) {
                    if(element.taggedValue() == 0){
                        ASN1OctetString keyId =(ASN1OctetString)DERCoder.decodeImplicit(
                           element, ASN1.OCTET_STRING );
                           keyIdentifier = keyId.getValue();

                    } else if( element.taggedValue() == 1 ){
                        ASN1Sequence certIss = (ASN1Sequence)DERCoder.decodeImplicit(
                            element, ASN1.SEQUENCE );

                        certIssuer = new GeneralNames( certIss );

                    } else if (element.taggedValue() ==2 ){
                       ASN1Integer certSer = (ASN1Integer)DERCoder.decodeImplicit(
                           element,ASN1.INTEGER );

                        certSerialNumber = certSer.getValue();
                    } else{
                        throw new ExtensionsException( "AuthorityKeyIdentifier" +
                          "::setExtensionValue() - Implicit Tag '" +
                           element.taggedValue() + "' not valid." );
                    }
                } else{
                   throw new ExtensionsException( "AuthorityKeyIdentifier" +
                  "::setExtensionValue() - AuthorityKeyIdentifier fields "+
                        "must all be Implicit." );
                }
            }

            // Same rules as getExtensionValue, applied after decoding so that an incomplete value
            // fails on input.
            if( (keyIdentifier == null) &&
               (certIssuer == null || certSerialNumber == null)){
                throw new ExtensionsException( "AuthorityKeyIdentifier" +
                    "::setExtensionValue() - the authorityKeyIdentifier " +
                    "may have keyIdentifier (OR/AND) (authorityCertIssuer " +
                    "AND" + " authorityCertSerialNumber) set." );
            }

            if( (certIssuer != null && certSerialNumber == null) ||
                (certIssuer == null && certSerialNumber != null) ){

                throw new ExtensionsException( "AuthorityKeyIdentifier" +
                    "::setExtensionValue() - both authorityCertIssuer " +
                    "AND" + " authorityCertSerialNumber must be set " +
                    "to identify a certificate." );
            }
        } catch( Exception e ){
            // Every failure, including the ExtensionsExceptions thrown above, comes out wrapped in
            // a new ExtensionsException.
            throw new ExtensionsException( e );
        }
    }
    /**
     * Set the key identification based on the provided JCRYPTO_X509Certificate.
     *
     * @param _cert the JCRYPTO_X509Certificate contain the subjectKeyIdentifier extension
     * or the certificate subjectDN and certificate serial number.
     * @exception CertificateException
     */
    public void setKeyIdentifier( X509Certificate _cert )
                throws CertificateException{

        JCRYPTO_X509Certificate crt = JCRYPTO_X509Certificate.cast( _cert );
        SubjectKeyIdentifier skid = crt.getSubjectKeyIdentifier();

        // Prefers the certificate's subject key identifier. Without one, it falls back to that
        // certificate's own issuer name and serial number.
        if( skid != null ){
            setKeyIdentifier( skid );
        } else{
            setKeyIdentifier(crt.getIssuerAndSerialNumber());
        }
    }
    /**
     * Set the key identification based on the provided SubjectKeyIdentifier.
     *
     * @param subjectKeyId the SubjectKeyIdentifier containing the value to
     * use as a keyIdentifier.
     */
    public void setKeyIdentifier( SubjectKeyIdentifier subjectKeyId ) {
        // Only keyIdentifier changes; any issuer and serial already set remain and will be encoded
        // too.
        setKeyIdentifier( subjectKeyId.getKeyIdentifier() );
    }
    /**
     * Set the key identification values from the provided issuer names and serial number.
     *
     * @param issuer The names of the issuer of the certificate.
     * @param serialnumber the serial number of a CA certificate.
     */
    public void setKeyIdentifier( GeneralNames issuer, mpa_num serialnumber) {
        // Sets both halves of the pair together and leaves the key identifier untouched.
        certIssuer = issuer;
        certSerialNumber = serialnumber;
    }
    /**
     * Set the key identification values from the provided issuer and
     * certificate serial number.
     *
     * @param serialIssuer The issuer and serialNumber of certificates to use as a
     * key identifier.
     */
    public void setKeyIdentifier( IssuerAndSerialNumber serialIssuer ) {
        // The issuer DN becomes the single directoryName entry of the GeneralNames.
        GeneralNames genIssuer = new GeneralNames();
        genIssuer.addDirectoryName( serialIssuer.getIssuer() );
        setKeyIdentifier( genIssuer, serialIssuer.getSerialNumber() );

    }
    /**
     * Set the key identification based on the provided byte array.
     *
     * @param keyId A key identifier to use as a key identifier.
     */
    public void setKeyIdentifier( byte [] keyId ) {
        // The array is kept by reference, not copied.
        keyIdentifier = keyId;
    }
    /**
     * Return a String representation of this object.
     *
     * @return a String containing a human readable form of this extension.
     */
    public String toString( ) {

        String s = "AuthorityKeyIdentifier: ";

        if( keyIdentifier != null ){
            s += "\r\nKeyIdentifier:  " + Utils.toByteString( keyIdentifier )  ;
        }

        if( certIssuer != null ){
            s += "\r\nAuthorityCertIssuer:  " + certIssuer.toString() ;
        }

        if( certSerialNumber != null ){
            s +=  "\r\nAuthorityCertSerialNumber:  " + certSerialNumber.toString() ;
        }
        return s ;
    }
}
