package com.elvinex.jpkiplus.x509.extensions;

import com.elvinex.jcrypto.asn1.ASN1Exception;

/**
 * Thrown when an extension value cannot be built or read.
 */
public class ExtensionsException extends ASN1Exception {

    public ExtensionsException(String msg) {
        super(msg);
    }

    public ExtensionsException(Exception cause) {
        super(cause);
    }

    public ExtensionsException(String msg, Exception cause) {
        super(msg, cause);
    }
}
