/*
 * Extends a Diffie-Hellman key with its X9.42 parameters, which add q and j.
 */
package com.elvinex.jcrypto.provider.interfaces;

import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;

import javax.crypto.interfaces.DHKey;

/**
 * An X9.42 Diffie-Hellman key.
 */
public interface X942DHKey extends DHKey
{
	public X942DHParameterSpec getX942Params();
}
