package com.elvinex.jpkiplus.x509.extensions;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1OctetString;

/**
 * The base of the X.509 extensions:
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE,
 * extnValue OCTET STRING }. Each subclass reads and writes its own extnValue.
 */
public abstract class Extension {

    private ASN1ObjectIdentifier extnID;
    private boolean critical = false;

    /**
     * @param extnID the OID of the extension.
     */
    public Extension(ASN1ObjectIdentifier extnID) {
        this.extnID = extnID;
    }

    /**
     * @return the OID of the extension.
     */
    public ASN1ObjectIdentifier getOID() {
        return extnID;
    }

    /**
     * @return true if the extension is critical.
     */
    public boolean isCritical() {
        return critical;
    }

    /**
     * Sets whether the extension is critical.
     */
    public void setCritical(boolean critical) throws ExtensionsException {
        this.critical = critical;
    }

    /**
     * @return the extnValue: an OCTET STRING holding the DER encoding of the value.
     */
    public abstract ASN1OctetString getExtensionValue() throws ExtensionsException;

    /**
     * Sets the value from the extnValue OCTET STRING.
     */
    public abstract void setExtensionValue(ASN1OctetString extnValue) throws ExtensionsException;
}
