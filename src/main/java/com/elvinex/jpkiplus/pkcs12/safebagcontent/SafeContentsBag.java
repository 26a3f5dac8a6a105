package com.elvinex.jpkiplus.pkcs12.safebagcontent;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.pkcs12.SafeBag;
import com.elvinex.jpkiplus.pkcs12.SafeContents;

/**
 * A bag holding a nested SafeContents.
 */
public class SafeContentsBag extends SafeBag {

    private SafeContents safeContents;

    /**
     * An empty bag, for fromASN1Object.
     */
    public SafeContentsBag() {
        super(OIDs.safeContentsBag);
    }

    /**
     * @param safeContents the SafeContents to hold.
     */
    public SafeContentsBag(SafeContents safeContents) {
        this();
        this.safeContents = safeContents;
    }

    /**
     * @return the SafeContents held.
     */
    public SafeContents getSafeContents() {
        return safeContents;
    }

    protected ASN1Object getBagValue() throws ASN1Exception {
        return safeContents.toASN1Object();
    }

    protected void setBagValue(ASN1Object bagValue) throws ASN1Exception {
        safeContents = new SafeContents(bagValue);
    }
}
