package com.elvinex.jcrypto.provider.interfaces;

import clone.java.security.PublicKey;

import java.math.BigInteger;

/**
 * An X9.42 Diffie-Hellman public key.
 */
public interface X942DHPublicKey extends X942DHKey, PublicKey
{
	public BigInteger getY();
}
