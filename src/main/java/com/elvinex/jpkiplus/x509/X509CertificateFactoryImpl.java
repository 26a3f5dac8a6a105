package com.elvinex.jpkiplus.x509;

import clone.java.security.cert.CRL;
import clone.java.security.cert.CRLException;
import clone.java.security.cert.Certificate;
import clone.java.security.cert.CertificateException;
import clone.java.security.cert.CertificateFactorySpi;
import clone.java.util.ArrayList;
import clone.java.util.Collection;
import clone.java.util.List;

import com.elvinex.jcrypto.asn1.ASN1;
import com.elvinex.jpkiplus.pkcs7.content.SignedData;
import com.elvinex.jpkiplus.utils.DERReader;

import java.io.EOFException;
import java.io.InputStream;
import java.util.Vector;

/** 
  * This class represents an X509 <code>CertificateFactory</code>.
  *
  */
public class X509CertificateFactoryImpl extends CertificateFactorySpi {
    private static final String CERTIFICATE_HEADER = " CERTIFICATE-----";
    private static final String CRL_HEADER = " CRL-----";
    private static final String SIGNED_DATA_CHECK = "7";

    /**
      * Generates an X509CRL object and initializes it with
      * the data read from the InputStream inStream.
      *
      * @param inStream the input stream from which to read the CRL data.
      * @exception <code>CRLException</code> on parsing errors.
      */
    public CRL engineGenerateCRL(InputStream inStream) throws CRLException {

        try {
            // Reads only the first object in the stream and leaves the rest unread. Every failure,
            // I/O or parsing, surfaces as a CRLException.
            DERReader der = new DERReader(inStream);
            byte [] ASN1Crl  = der.read(CRL_HEADER);
            return new JCRYPTO_X509CRL(ASN1Crl);

        } catch (Exception e) {
            throw new CRLException("Error decoding X.509 CRL: " + e);
        }
    }

    /**
      * Returns a collection of X509CRL objects initialized with
      * the data read from the input stream <code>inStream</code>.
      *
      * @param inStream the input stream from which to read the CRL data.
      * @exception <code>CRLException</code> on parsing errors.
      * @return the Collection of X509CRLs read or empty Collection if no CRLs are available
      */

    public Collection engineGenerateCRLs(InputStream inStream)
    throws CRLException {
    
        List v = new ArrayList();
        DERReader der = new DERReader(inStream);

        try {
          // The first object decides the mode. A SignedData yields all the CRLs it carries and
          // nothing after it is read; otherwise consecutive CRLs are read until the input ends.
          byte [] ASN1Crl = der.read();

          if (isSignedData(ASN1Crl, 0, ASN1Crl.length)) {
            der.check(SIGNED_DATA_CHECK);
            SignedData sd = new SignedData(ASN1Crl);
            Vector src     = sd.getCrls();
            for (int i = 0, n = src.size(); i < n; i++) {
               v.add(src.elementAt(i));
            }
            return v;
          } else {
            der.check(CRL_HEADER);
            // This loop has no exit of its own. It ends when der.read throws EOFException, which
            // is caught below as the normal end, and the CRLs read so far are returned.
            for ( ; ; ) {
                v.add(new JCRYPTO_X509CRL(ASN1Crl));
                ASN1Crl = der.read(CRL_HEADER);
            }
          }
        } catch (EOFException e) {  /* NOP */ 
        } catch (Exception e) {
            throw new CRLException("Error decoding X.509 CRLs: " + e);
        }
        return v;
    }

    /**
      * Generates a certificate object and initializes it with 
      * the data read from the input stream inStream.
      *
      * @param inStream an input stream with the certificate data.
      *
      * @exception <code>CertificateException</code> on parsing errors.
      */
    public Certificate engineGenerateCertificate(InputStream   _inStream)
    throws CertificateException {

    try {
            DERReader der = new DERReader(_inStream);
            byte [] ASN1Cert = der.read(CERTIFICATE_HEADER);
          return new JCRYPTO_X509Certificate(ASN1Cert);
       } catch (Exception e) {
        throw new CertificateException("Error decoding X.509 certificate: "+e);
       }

    }

    /**
      * Returns a Collection of Certificate objects 
      * initialized with the data read from the input stream inStream.
      *
      * @param inStream the input stream from which to read the certificate data.
      * @exception <code>CertificateException</code> on parsing errors.
      * @return a Collection of Certificates or empty Collection if no Certificates are available  
      */
    public Collection engineGenerateCertificates(InputStream   _inStream)
    throws CertificateException {
    
        List v = new ArrayList();
        DERReader der = new DERReader(_inStream);

        try {
          byte [] ASN1Cert = der.read();

          if (isSignedData(ASN1Cert, 0, ASN1Cert.length)) {
            der.check(SIGNED_DATA_CHECK);
            JCRYPTO_X509Certificate[] certs = new SignedData(ASN1Cert).getCertificates().getCertificates();
            for (int i = 0; i < certs.length; i++) {
              v.add(certs[i]);
            }
            return v;
          } else {
            der.check(CERTIFICATE_HEADER);
            // Ends only through EOFException, as in engineGenerateCRLs.
            for ( ; ; ) {
                v.add(new JCRYPTO_X509Certificate(ASN1Cert));
                ASN1Cert = der.read(CERTIFICATE_HEADER);
            }
          }
        } catch (EOFException e) {
          /* NOP */
        } catch (Exception e) {
            throw new CertificateException("Error decoding X.509 certificates: " + e);
        }
        return v;
    }
    // Number of bytes taken by the asn.1 length field at arr[offset], or -1 past the end

    static int readLength(byte [] arr, int offset) {
        // -1 signals that the length byte lies past the end of the array.
        if (offset >= arr.length) {
            return -1;
         } else {
             int len = arr[offset] & 0xff;
             // The short form (under 128) is the single byte; the long form 0x80+n adds n bytes,
             // so 0x82 gives 130-128+1 = 3.
             return (len < 128 ? 1 : len-128+1);
        }
    }
    // Check whether the content is SignedData starting at arr[offset]:
    // the first inner element must be an OBJECT IDENTIFIER (tag 6)

    static boolean isSignedData(byte [] arr, int offset, int len) {
       // Skips the outer tag byte and its length field. For 30 82 hi lo 06 ..., tag_offset = 1+3 =
       // 4 and arr[4] is 6. A bare certificate or CRL has a SEQUENCE there instead. If readLength
       // returns -1, tag_offset is 0 and the outer tag itself is tested.
       int tag_offset = 1+readLength(arr, offset+1);
       return len > tag_offset
            && arr[offset+tag_offset] == ASN1.OBJECT_IDENTIFIER;
    }
}
