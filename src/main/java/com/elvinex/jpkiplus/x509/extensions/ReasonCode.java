/*
 * Holds a CRLReason as an int and converts it to and from extnValue: getExtensionValue wraps the
 * DER encoding of an ENUMERATED in an OCTET STRING, and setExtensionValue decodes those octets
 * back. The no-argument constructor leaves the reason at 0, unspecified, so a value can be encoded
 * at once.
 */
package com.elvinex.jpkiplus.x509.extensions;

import com.elvinex.jcrypto.asn1.ASN1Enumerated;
import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;

/**
 * The reasonCode CRL entry extension (RFC 5280 5.3.1): CRLReason ::= ENUMERATED {
 * unspecified (0), keyCompromise (1), cACompromise (2), affiliationChanged (3), superseded (4),
 * cessationOfOperation (5), certificateHold (6), removeFromCRL (8), privilegeWithdrawn (9),
 * aACompromise (10) }.
 */
public class ReasonCode extends Extension {

    private int reason;

    public ReasonCode() {
        super(OIDs.reasonCode);
    }

    /**
     * @param reason the CRLReason value.
     */
    public ReasonCode(int reason) {
        this();
        this.reason = reason;
    }

    /**
     * @return the CRLReason value.
     */
    public int getReasonCode() {
        return reason;
    }

    public ASN1OctetString getExtensionValue() throws ExtensionsException {
        try {
            return new ASN1OctetString(DERCoder.encode(new ASN1Enumerated(reason)));
        } catch (Exception e) {
            throw new ExtensionsException(e);
        }
    }

    public void setExtensionValue(ASN1OctetString extnValue) throws ExtensionsException {
        try {
            // A decoded value that is not an ENUMERATED, such as an INTEGER, fails the cast and is
            // rethrown as ExtensionsException; the previous reason then stays.
            reason = ((ASN1Enumerated) DERCoder.decode(extnValue.getValue())).getValue();
        } catch (Exception e) {
            throw new ExtensionsException("ReasonCode::setExtensionValue - the value is not an ENUMERATED.", e);
        }
    }

    public String toString() {
        return "ReasonCode: " + reason;
    }
}
