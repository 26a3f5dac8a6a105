package com.elvinex.jpkiplus.x509.utils;

import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.NoSuchProviderException;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.SecureRandom;
import clone.java.security.Signature;
import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateException;

import com.elvinex.jcrypto.asn1.ASN1BitString;
import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.CoderException;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.pkcs.AlgorithmIdentifier;
import com.elvinex.jcrypto.utils.ByteArray;
import com.elvinex.jcrypto.utils.OIDException;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.x509.Name;
import com.elvinex.jpkiplus.x509.Signable;

/**
* The CertificationRequest implements the PKCS #10 CertificationRequest
* and the signing and verifying of same.
* ASN.1 Description:
* <br><br><code> 
* CertificationRequest ::= Sequence {
*    certificationRequestInfo CertificationRequestInfo,
*    signatureAlgorithm AlgorithmIdentifier,
*    signature Signature }
* </code><br><br>
* Note:<br>
* The CertificationRequest can be signed and verified using any 
* available security provider able to handle the Signature and 
* MessageDigest algorithms specified by the supplied AlgorithmIdentifier.
*
* @see com.elvinex.jpkiplus.x509.utils.CertificationRequestInfo CertificationRequestInfo
* @see com.elvinex.jcrypto.pkcs.AlgorithmIdentifier AlgorithmIdentifier
*/
public class CertificationRequest implements ASN1Interface, Signable
{
    /**
     * The cached encodings. fromASN1Object and setCertificationRequestInfo clear them, and
     * signCertificationRequest and setSignature clear der. The other setters leave them untouched,
     * so once set they are returned as they stand by getCertRequestInfoBytes and toDER.
     */
    private byte [] certRequestInfoBytes = null;
    private byte [] signature            = null;
    private byte [] der                  = null;

    private AlgorithmIdentifier signatureAlgorithm      = null;
    private CertificationRequestInfo certificationRequestInfo = null;

    /**
    * Creates an empty CertificationRequest object.
    */
    public CertificationRequest() {}
    /**
    * Constructs the certificate request from its ASN.1 representation.
    * @param asn1Object The ASN.1 object representing the certificate request.
    */
    public CertificationRequest(ASN1Object asn1Object) throws Exception
    { 
        fromASN1Object(asn1Object);
    }
    /**
    * Construct a Certification Request from a CertificationRequestInfo object.
    * @param inf The CertificationRequestInfo object.
    * @param algIdent The AlgorithmIdentifier object. This parameter is only
    * required during the setup of the Certificate Request for signing.
    * @see AlgorithmIdentifier
    * @see CertificationRequestInfo
    */
    public CertificationRequest(CertificationRequestInfo inf, AlgorithmIdentifier algIdent)
    {
        certificationRequestInfo = inf;
        signatureAlgorithm       = algIdent;
    }
    /**
    * Construct the certificate request object from the ASN.1 
    * representation/structure in an ASN1Object.
    * @param object The ASN.1 object.
    * @exception ASN1Exception if anything is wrong.
    */
    public void fromASN1Object(ASN1Object object) throws ASN1Exception
    {
        // Caches from earlier content must not outlive a re-parse. The info keeps its own encoding
        // from component 0, null when built by hand. fromDER sets both again after this call returns.
        der             = null;

        // Input that is not a sequence throws ClassCastException, not ASN1Exception.
        final ASN1Sequence seq = (ASN1Sequence)object;
        certRequestInfoBytes = seq.getComponent( 0 ).getBERBytes();
        final int size = seq.getNumberOfComponents();

        certificationRequestInfo = new CertificationRequestInfo( seq.getComponent( 0 ) );
        // The algorithm and signature are read only when present. This lets an unsigned request,
        // with info only or info plus algorithm, be parsed.
        if( size > 1 )
        {
            signatureAlgorithm = new AlgorithmIdentifier( seq.getComponent( 1 ) );
            if( size > 2 )
                signature        = ((ASN1BitString)seq.getComponent( 2 )).getValue();
        }
    }
    /**
    * Construct the certificate request object from a DER byte array.
    * @param bytes The byte array.
    * @exception Exception if anything is wrong.
    * @see com.elvinex.jcrypto.coders.DERCoder DERCoder
    */
    public void fromDER(byte[]bytes) throws Exception
    {
        // Decoding comes first, so malformed bytes throw before either cache is filled.
        fromASN1Object( DERCoder.decode(bytes) );
        // speed up future ops by caching der and certificationrequest info bytes...
        der                  = bytes;
        // Keeps the info bytes exactly as received. Verification then hashes the signed bytes
        // themselves rather than a re-encoding of the parsed object.
        certRequestInfoBytes = DERCoder.getComponent( bytes, 0 );
         
    }
    /**
    * Gets the ASN.1 DER format Certificate Request Information as a byte 
    * array after encoding it from its object representation/structure.
    * @exception ASN1Exception if anything is wrong with the ASN1.
    * @exception CoderException if anything is wrong with the DER coder.
    */
    public byte[] getCertRequestInfoBytes() throws ASN1Exception,CoderException
    {
        // The info is encoded lazily once and then reused. The result is null when no info has
        // been set.
        if( certRequestInfoBytes == null )
        {
            if( certificationRequestInfo == null )
                return( null );
            certRequestInfoBytes = DERCoder.encode(certificationRequestInfo);
        }
        return certRequestInfoBytes;
    }
    /**
    * Gets the CertificationRequestInfo of the Certificate Request.
    */
    public CertificationRequestInfo getCertificationRequestInfo()
    {
        return( certificationRequestInfo );
    }
    /**
    * Fills in the ByteArray object which is supplied as a parameter,
    * with the Certificate Request Information as a DER byte array.
    * @param array The ByteArray to be filled in.
    * @param notUsed Parameter required by Signable interface
    * but is not used in this method.
    */
    public boolean getChunkToDigestForSigning(ByteArray array, Certificate notUsed)
        throws CertificateException
    {
        if( array == null )
        {
            throw new CertificateException("CertificationRequest::getChunkToDigestForSigning()"
                                           + " - ByteArray parameter is null.");
        }
        try {
            // Any encoding failure surfaces as a CertificateException that carries only the
            // original message.
            array.replace( getCertRequestInfoBytes() );
            return( true );
        }
        catch( Exception e ) {
            throw new CertificateException( "CertificationRequest::getChunkToDigestForSigning() " 
                                            + e.getMessage() );
        }
    }
    /**
    * Gets the Name of the Certificate Request from the CertificationRequestInfo
    */
    public Name getName()
    {
        if( certificationRequestInfo == null )
            return( null );
        return( certificationRequestInfo.getSubject() );
    }
    /**
    * Gets the number of signatures contained herein: 1 if signed, 0 otherwise.
    * Implemented to satisfy the Signable interface.
    * @see Signable
    */
    public int getNumberOfSignatures()
    {
        // A request counts as signed purely because the signature bytes are non-null.
        return isSigned()? 1 : 0;
    }
    /**
    * Gets the signature bytes from the "signature" bit string.
    * Implemented to satisfy the Signable interface.
    */
    public byte[] getSignature()
    {
        return getSignature(null);
    }
    /**
    * Gets the signature identified by a particular certificate.
    * However, there is only ONE signature contained within this object
    * and so the certificate parameter is ignored in this case.
    * Implemented to satisfy the "Signable" interface.
    * @param notUsed Parameter required by Signable interface
    * but is not used in this method.
    * @see Signable
    */
    public byte[] getSignature( Certificate notUsed )
    {
        return( signature );
    }
    /**
    * Gets the signatureAlgorithm.
    * Implemented to satisfy the "Signable" interface.
    * @see Signable
    */
    public AlgorithmIdentifier getSignatureAlgorithm()
    {
        return getSignatureAlgorithm(null);
    }
    /**
    * Gets the AlgorithmIdentifier associated with a particular certificate.
    * However, there is only ONE AlgorithmIdentifier contained within this 
    * object and so the certificate parameter is ignored in this case.
    * Implemented to satisfy the "Signable" interface.
    * @param notUsed Parameter required by Signable interface
    * @see Signable
    */
    public AlgorithmIdentifier getSignatureAlgorithm(Certificate notUsed)
    {
        return( signatureAlgorithm );
    }
    /**
    * Gets the SubjectPublicKeyInfo of the Certificate request.
    */
    public SubjectPublicKeyInfo getSubjectPublicKeyInfo()
    {
        if( certificationRequestInfo == null )
            return( null );
        return( certificationRequestInfo.getSubjectPublicKeyInfo() );
    }
    /**
    * Gets the 'To Be Signed' data for this Certificate Request.
    * This is the Certificate Request Information in DER format.
    * Implemented to satisfy the Signable interface.
    * @see Signable
    */
    public byte[] getTBSData() throws CertificateException
    {
        return( getTBSData(null) );
    }
    /**
    * Gets the 'To Be Signed' data for this Certificate Request.
    * This is the Certificate Request Information in DER format.
    * The certificate parameter is notused.
    * Implemented to satisfy the Signable interface.
    * @see Signable
    */
    public byte[] getTBSData(Certificate notUsed) throws CertificateException
    {
        ByteArray array = new ByteArray();
        getChunkToDigestForSigning( array, notUsed );
        return( array.getBytes() );
    }
    /**
    * Checks if the signature BIT STRING has been set.
    * Implemented to satisfy the Signable interface.
    * @see Signable
    */
    public boolean isSigned()
    {
        return( signature != null );
    }
    /**
    * Sets the Certificate Request Information.
    * @param ci The Certificate Request Info.
    */
    public void setCertificationRequestInfo(CertificationRequestInfo ci)
    {
        certificationRequestInfo = ci;
        certRequestInfoBytes = null;
        der = null;
    }
    /**
    * Sets the Certification Request to faulty, ready for erroneous signing.
    */
    public void setFaulty() throws CertificateException
    {
        // A request can be marked faulty only after its info exists and only before it is signed.
        if( certificationRequestInfo != null )
            if( !isSigned() )
                certificationRequestInfo.setFaulty( true );
            else
                throw new CertificateException("CertificationRequest::setFaulty"
                                               +" - has already been signed.");
        else
            throw new CertificateException("CertificationRequest::setFaulty"
                                            +" - the certificate request has yet"
                                            +" to be constructed.");
        
    }
    /**
    * Sets the signature BIT STRING.
    * Implemented to satisfy the Signable interface.
    * @see Signable
    */
    public void setSignature(byte []bits)
    {
        setSignature(bits,null);
    }
    /**
    * Sets the signature BIT STRING associated with a particular certificate.
    * However, there is only ONE signature contained within this object
    * and so the certificate parameter is ignored in this case.
    * Implemented to satisfy the Signable interface.
    * @param notUsed Parameter required by Signable interface
    * but is not used in this method.
    * @see Signable
    */
    public void setSignature(byte []bits, Certificate notUsed)
    {
        signature = bits;
        der = null;
    }
    /**
    * Sets the signature algorithm. Only required for signing. 
    * @param alg The AlgorithmIdentifier which identifies signature,
    * hash, message digest and other algorithms.
    */
    public void setSignatureAlgorithm(AlgorithmIdentifier alg)
    {
        setSignatureAlgorithm(alg,null);
    }
    /**
    * Sets signature AlgorithmIdentifier associated with a particular certificate.
    * However, there is only ONE AlgorithmIdentifier contained within this object
    * and so the certificate parameter is ignored in this case.
    * Implemented to satisfy the Signable interface.
    * @param notUsed Parameter required by Signable interface
    * but is not used in this method.
    * @see Signable
    */
    public void setSignatureAlgorithm(AlgorithmIdentifier alg, Certificate notUsed)
    {
        signatureAlgorithm = alg;
    }
    /**
    * Signs the Certificate Request Info.
    * @param privKey The PrivateKey used to sign the Certificate Request Info.
    */
    public void signCertificationRequest(PrivateKey privKey) throws CertificateException,OIDException
    {
        signCertificationRequest(privKey,null,null);
    }
    /**
    * Signs the Certificate Request Info. The signature algorithm object must be set prior
    * to calling this method.
    * @param privKey The PrivateKey used to sign the Certificate Request Info.
    * @param providerName A String containing the name of an implementation provider.
    * @param random A SecureRandom, seeded from random bits.
    * @exception CertificateException If the algorithm is unsupported or signing fails.
    * @exception OIDException If the supplied algorithm OID can't be processed.
    */
    public void signCertificationRequest(PrivateKey privKey, String providerName, SecureRandom random)
        throws CertificateException, OIDException
    {

        // signCertificationRequest needs the algorithm set. Its OID must also map to a name that
        // OIDs knows, or a CertificateException is thrown.
        if( signatureAlgorithm == null )
            throw new CertificateException("CertificationRequest::signCertificationRequest"
                                           +" - The Signature Algorithm has not been set.");

        final ASN1ObjectIdentifier algID = signatureAlgorithm.getAlgorithm();
        final String strAlgID = OIDs.getStringFromOID(algID);

        if( strAlgID == null )
            throw new CertificateException("CertificationRequest::signCertificationRequest"
                                           +" - The Signature Algorithm is not one of the"
                                           +" available signature algorithms.");
        Signature signature = null;
        try {
            // With a null provider name, the default provider lookup picks the implementation.
            signature = providerName == null ? Signature.getInstance(strAlgID) :
                                               Signature.getInstance(strAlgID,providerName);
        }
        catch( NoSuchAlgorithmException nsae ) {
            throw new CertificateException( nsae.getMessage() );
        }
        catch( NoSuchProviderException nspe ) {
            throw new CertificateException( nspe.getMessage() );
        }
        try {
            // The info is encoded afresh here rather than taken from certRequestInfoBytes.
            byte[] derTBS = DERCoder.encode( certificationRequestInfo );
            // With a null random, the signature implementation uses its own source of randomness.
            if( random == null )
                signature.initSign(privKey);
            else
                signature.initSign(privKey,random);
            signature.update(derTBS);
            // Replaces any earlier signature, and drops the encoding cached with the old one.
            this.signature = signature.sign();
            der = null;
        } catch (Exception e) {
            throw new CertificateException(e.getMessage());
        } 
    }
    /**
    * Creates an ASN.1 object representing the Certificate Request.
    * @exception ASN1Exception if anything is wrong with encoding the object.
    */
    public ASN1Object toASN1Object() throws ASN1Exception
    {
        // toASN1Object needs the info, which is the only mandatory component.
        if( certificationRequestInfo == null )
            throw new ASN1Exception( "CertificationRequest::toASN1Object() - CertificationRequest contains no info." );
        final ASN1Sequence seq = new ASN1Sequence();

        seq.addComponent(certificationRequestInfo);

        // The algorithm and signature are written only as a pair. If either is missing, the output
        // is a one-component sequence.
        if( signatureAlgorithm != null && signature != null ) {
            seq.addComponent(signatureAlgorithm);
            seq.addComponent(new ASN1BitString( signature, 0 ));
        }
        // Attaches the cached encoding, which is null unless fromDER or toDER has already run.
        seq.setBERBytes(der);
        return( seq );
    }
    /**
    * Creates the DER byte array representing the Certificate Request.
    * @exception Exception if anything is wrong with encoding the object.
    * @see AlgorithmIdentifier
    * @see CertificationRequestInfo
    * @see com.elvinex.jcrypto.coders.DERCoder DERCoder
    */
    public byte[] toDER() throws Exception
    {
        // The result is cached and returned by later calls until the request is signed or given new info.
        if( der == null )
            der = DERCoder.encode( this );
        return( der );
    }
    /**
    * Verifies the Certificate Request.
    * @param cr The certificate request to be verified.
    * @exception Exception if anything fails during verification.
    */
    public static boolean verifyCertificationRequest( CertificationRequest cr ) throws Exception
    {
        // An unsigned request throws rather than returning false.
        if( !cr.isSigned() )
            throw new CertificateException("CertificationRequest::verifyCertificationRequest()"
                                           +" - Cannot verify an unsigned Certificate.");
        // These are the received bytes when the request was decoded. Otherwise the object is
        // re-encoded.
        final byte[] crInfo    = cr.getCertRequestInfoBytes();

        // The request is checked against the public key it carries itself, so no certificate or
        // outside key is involved.
        final PublicKey subPubK  = cr.getCertificationRequestInfo().getSubjectPublicKeyInfo().getSubjectPublicKey();

        final String strAlgID = OIDs.getStringFromOID( cr.getSignatureAlgorithm(null).getAlgorithm() );

        if( strAlgID == null )
            throw new CertificateException("CertificationRequest::signCertificationRequest"
                                           +" - The Signature Algorithm is not one of the"
                                           +" available signature algorithms.");
        // Verification always uses the default provider lookup.
        final Signature sig = Signature.getInstance(strAlgID);

        sig.initVerify(subPubK);
        sig.update(crInfo);
        return( sig.verify(cr.getSignature(null)) );
    }
}
