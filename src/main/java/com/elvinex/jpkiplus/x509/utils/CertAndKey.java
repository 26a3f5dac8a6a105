package com.elvinex.jpkiplus.x509.utils;

import clone.java.security.InvalidAlgorithmParameterException;
import clone.java.security.InvalidKeyException;
import clone.java.security.KeyFactory;
import clone.java.security.NoSuchAlgorithmException;
import clone.java.security.PrivateKey;
import clone.java.security.PublicKey;
import clone.java.security.Signature;
import clone.java.security.SignatureException;
import clone.java.security.cert.X509Certificate;
import clone.java.security.interfaces.DSAParams;
import clone.java.security.interfaces.DSAPrivateKey;
import clone.java.security.interfaces.DSAPublicKey;
import clone.java.security.spec.DSAPrivateKeySpec;
import clone.java.security.spec.DSAPublicKeySpec;
import clone.java.security.spec.InvalidKeySpecException;

import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jcrypto.utils.Utils;
import com.elvinex.jpkiplus.pkcs7.CertificateChain;
import com.elvinex.jpkiplus.x509.Name;
import com.elvinex.jpkiplus.x509.extensions.KeyUsage;

import java.math.BigInteger;

/**
 * This class represents a certificate and its matching private key.
 */
public class CertAndKey
{
    private String friendlyName;
    private CertificateChain certChain;
    private PrivateKey privateKey;

    /**
     * Creates an empty CertAndKey instance.
     */
    public CertAndKey()
    {
    }

    /**
     * Creates a certificate and key instance from a certificate
     * and a private key.
     * @param cert      The X509 certificate
     * @param privateKey    The private key
     */
    public CertAndKey(X509Certificate cert, PrivateKey privateKey )
    {
        this( cert, privateKey, commonNameOf(cert) );
    }

    /**
     * Creates a certificate and key instance from a certificate
     * and a private key.
     * @param cert          The X509 certificate
     * @param privateKey    The private key
     * @param friendlyName  The friendly name
     */
    public CertAndKey(X509Certificate cert, PrivateKey privateKey, String friendlyName )
    {
        setCertificate( cert );
        setPrivateKey( privateKey );
        setFriendlyName( friendlyName );
    }

    /**
     * Creates a certificate and key instance from a certificate
     * chain and a private key.
     * @param certChain     The certificate chain
     * @param privateKey    The private key
     */
    public CertAndKey(CertificateChain certChain, PrivateKey privateKey )
    {
        this( certChain, privateKey, commonNameOf(certChain.getCertificate()) );
    }

    /**
     * Creates a certificate and key instance from a certificate
     * chain and a private key.
     * @param certChain     The certificate chain
     * @param privateKey    The private key
     * @param friendlyName  The friendly name
     */
    public CertAndKey(CertificateChain certChain, PrivateKey privateKey, String friendlyName )
    {
        setCertChain( certChain );
        setPrivateKey( privateKey );
        setFriendlyName( friendlyName );
    }

    /**
     * Returns the common name value from the subject DN. The constructors that take no friendly
     * name use it, so a null certificate or chain fails here before any field is set.
     */
    private static final String commonNameOf(X509Certificate cert)
    {
        return new Name(cert.getSubjectDN()).getValueString(OIDs.commonNameOID);
    }

    /**
     * Gets the certificate chain.
     */
    public CertificateChain getCertChain()
    {
        return( certChain );
    }

    /**
     * Gets the certificate.
     */
    public X509Certificate getCertificate()
    {
        // Throws NullPointerException when no chain has been set, for example after the empty
        // constructor.
        return( certChain.getCertificate() );
    }

    /**
     * Gets the friendlyName attribute as a string.
     */
    public String getFriendlyName()
    {
        return( friendlyName );
    }

    /**
     * Gets the keyUsage extension.
     */
    public KeyUsage getKeyUsage()
    {
        return( new KeyUsage(getCertificate().getKeyUsage()) );
    }

    /**
     * Gets the private key.
     */
    public PrivateKey getPrivateKey()
    {
        return( privateKey );
    }

    /**
     * Checks whether or not a private key corresponds to a public key.
     * The check is performed by signing and verifying a test string.
     * @return A boolean, true for success, false otherwise.
     */
    public boolean match()  
        throws SignatureException, InvalidKeyException, 
               NoSuchAlgorithmException, InvalidAlgorithmParameterException
    {
        try {
        Signature signature = null;
        PublicKey publicKey = getCertificate().getPublicKey();
        
        if( privateKey.getAlgorithm().equals("RSA") )
        {
            signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
        }
        else
        {
            signature = Signature.getInstance("SHA1withDSA");
            DSAPrivateKey dsaPrivateKey = (DSAPrivateKey) privateKey;
            DSAParams dsaParams = dsaPrivateKey.getParams();
            // A DSA private key may carry no domain parameters. In that case p, q and g are taken
            // from the certificate's public key, which must then be a DSAPublicKey.
            if( dsaParams == null )
                dsaParams = ((DSAPublicKey)publicKey).getParams();
            BigInteger x = dsaPrivateKey.getX();
            BigInteger p = dsaParams.getP();
            BigInteger q = dsaParams.getQ();
            BigInteger g = dsaParams.getG();
            // Rebuilding the key through the KeyFactory gives a signing key that carries p, q and
            // g explicitly, whichever source they came from.
            DSAPrivateKeySpec DSAKeySpec = new DSAPrivateKeySpec(x, p, q, g);
            KeyFactory kf = KeyFactory.getInstance("DSA");
            PrivateKey signingKey = kf.generatePrivate(DSAKeySpec);
            DSAPublicKey dsaPublicKey = (DSAPublicKey) publicKey;
            // If the certificate's key has no parameters of its own, it is rebuilt with the same
            // p, q and g. Otherwise initVerify would get a key it cannot use.
            dsaParams      = dsaPublicKey.getParams();
            if( dsaParams == null )
                publicKey = kf.generatePublic( new DSAPublicKeySpec(dsaPublicKey.getY(), p, q, g) );
            signature.initSign(signingKey);
        }
            
        // Any fixed bytes would do, as long as the same message is fed to both sign and verify.
        byte[] msg = Utils.toBytes("I've got my mobile phone, it's full of silicon chips");

        signature.update(msg);
        byte[] sigBytes = signature.sign();

        // initVerify starts a fresh operation on the same object. The message must be passed in
        // again before verify.
        signature.initVerify(publicKey);
        signature.update(msg);

        // False means the private key did not produce a signature that the certificate's key
        // accepts.
        return( signature.verify(sigBytes) );
        }
        catch( InvalidKeySpecException ikse ) {
            // Keeps the declared exception list free of InvalidKeySpecException. Only the message
            // is carried over, not the cause.
            throw new InvalidKeyException( ikse.getMessage() );
        }
    }

    /**
     * Sets the certificate chain.
     * @param certChain     The certificate chain to be added
     */
    public void setCertChain(CertificateChain certChain)
    {
        this.certChain = certChain;
    }

    /**
     * Sets the certificate.  If a certificate chain was set earlier, it
     * is deleted and a certificate chain with a single certificate is
     * automatically constructed.
     * @param cert   The certificate to be added
     */
    public void setCertificate(X509Certificate cert)
    {
        // Any earlier chain is discarded. The new chain holds only this certificate.
        certChain = new CertificateChain();
        certChain.addCertificate(cert);
    }

    /**
     * Sets the friendlyName.
     * @param friendlyName  The friendly name to be added.
     */
    public void setFriendlyName(String friendlyName)
    {
        this.friendlyName = friendlyName;
    }
    /**
     * Sets the private key.
     * @param privateKey    The private key to be added.
     */
    public void setPrivateKey(PrivateKey privateKey)
    {
        this.privateKey = privateKey;
    }
}
