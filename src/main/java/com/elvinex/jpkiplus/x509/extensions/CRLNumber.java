/*
 * Holds a CRL sequence number and converts it to and from extnValue: getExtensionValue wraps the
 * DER encoding of an INTEGER in an OCTET STRING, and setExtensionValue decodes those octets back
 * into the number. The no-argument constructor leaves the number null, so the number must come
 * from the other constructor or from setExtensionValue before getExtensionValue is called.
 */
package com.elvinex.jpkiplus.x509.extensions;

import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jcrypto.utils.OIDs;

/**
 * The cRLNumber CRL extension (RFC 5280 5.2.3): CRLNumber ::= INTEGER (0..MAX).
 */
public class CRLNumber extends Extension {

    private mpa_num crlNumber;

    public CRLNumber() {
        super(OIDs.cRLNumber);
    }

    /**
     * @param crlNumber the sequence number of the CRL.
     */
    public CRLNumber(mpa_num crlNumber) {
        this();
        this.crlNumber = crlNumber;
    }

    /**
     * @return the CRL number, or null when none has been set.
     */
    public mpa_num getCRLNumber() {
        return crlNumber;
    }

    public ASN1OctetString getExtensionValue() throws ExtensionsException {
        if (crlNumber == null) {
            throw new ExtensionsException("CRLNumber::getExtensionValue - the CRL number has not been set.");
        }
        try {
            return new ASN1OctetString(DERCoder.encode(new ASN1Integer(crlNumber)));
        } catch (Exception e) {
            throw new ExtensionsException(e);
        }
    }

    public void setExtensionValue(ASN1OctetString extnValue) throws ExtensionsException {
        try {
            // Anything that does not decode to an INTEGER fails the cast, is rethrown as
            // ExtensionsException, and leaves the previous number unchanged.
            crlNumber = ((ASN1Integer) DERCoder.decode(extnValue.getValue())).getValue();
        } catch (Exception e) {
            throw new ExtensionsException("CRLNumber::setExtensionValue - the value is not an INTEGER.", e);
        }
    }

    public String toString() {
        return "CRLNumber: " + crlNumber;
    }
}
