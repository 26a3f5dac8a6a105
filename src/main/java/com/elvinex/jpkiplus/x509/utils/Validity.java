package com.elvinex.jpkiplus.x509.utils;

import java.util.Date;

/**
 * A period of validity: Validity ::= SEQUENCE { notBefore Time, notAfter Time }.
 */
public class Validity {

    private Date notBefore;
    private Date notAfter;

    /**
     * @param notBefore the start of the period.
     * @param notAfter the end of the period.
     */
    public Validity(Date notBefore, Date notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    public Date getNotBeforeDate() {
        return notBefore;
    }

    public Date getNotAfterDate() {
        return notAfter;
    }
}
