package com.elvinex.jpkiplus.x509.utils;

import com.elvinex.jcrypto.mpa.mpa_num;
import com.elvinex.jpkiplus.x509.Name;

/**
 * A certificate named by its issuer and serial number:
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber INTEGER }.
 */
public class IssuerAndSerialNumber {

    private Name issuer;
    private mpa_num serialNumber;

    public IssuerAndSerialNumber(Name issuer, mpa_num serialNumber) {
        this.issuer = issuer;
        this.serialNumber = serialNumber;
    }

    public Name getIssuer() {
        return issuer;
    }

    public mpa_num getSerialNumber() {
        return serialNumber;
    }
}
