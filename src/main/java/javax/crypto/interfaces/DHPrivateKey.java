package javax.crypto.interfaces;

import clone.java.security.PrivateKey;

import java.math.BigInteger;

/**
 *  Interface that implements the DH private key
 *
 *
 *
 */

public interface DHPrivateKey extends DHKey, PrivateKey {
    /**
     *  Get the X object
     *
     *  @return    the X object
     */

    public BigInteger getX();
}
