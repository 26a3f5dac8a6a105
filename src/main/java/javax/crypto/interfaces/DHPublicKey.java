package javax.crypto.interfaces;

import clone.java.security.PublicKey;

import java.math.BigInteger;

/**
 *  Interface that implements the DH public key
 *
 *
 *
 */

public interface DHPublicKey extends DHKey, PublicKey {
    /**
     *  Get the Y object
     *
     *  @return    the Y object
     */

    public BigInteger getY();
}
