package com.elvinex.jcrypto.provider.interfaces;

import clone.java.security.PrivateKey;

import java.math.BigInteger;

/**
 * An X9.42 Diffie-Hellman private key.
 */
public interface X942DHPrivateKey extends X942DHKey, PrivateKey
{
	public BigInteger getX();
}
