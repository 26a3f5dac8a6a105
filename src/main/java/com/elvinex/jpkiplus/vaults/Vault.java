package com.elvinex.jpkiplus.vaults;

/**
 * A store that wraps private key material in an envelope and opens it again (see
 * com.elvinex.jpkiplus.x509.Wrappable).
 */
public interface Vault {
}
