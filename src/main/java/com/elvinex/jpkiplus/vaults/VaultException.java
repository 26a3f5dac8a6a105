package com.elvinex.jpkiplus.vaults;

import com.elvinex.jcrypto.utils.JCRYPTOException;

/**
 * Thrown when a Vault cannot wrap or open private key material.
 */
public class VaultException extends JCRYPTOException {

    public VaultException(String msg) {
        super(msg);
    }
}
