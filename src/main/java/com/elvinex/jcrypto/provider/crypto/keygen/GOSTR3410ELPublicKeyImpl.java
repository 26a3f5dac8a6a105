/*
 * Holds a GOST R 34.10 EL public key as a raw byte array with format RAW. Equality compares those
 * bytes through Utils.cmpByteArrays, and hashCode hashes them with Arrays.hashCode.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.PublicKey;

import com.elvinex.jcrypto.utils.Utils;

import java.util.Arrays;

public class GOSTR3410ELPublicKeyImpl implements PublicKey
{
	byte[]          encoded	= null;

	GOSTR3410ELPublicKeyImpl(byte[] encoded)
	{
		// The array is kept by reference, and getEncoded hands out that same array.
		this.encoded = encoded;
	}


	public boolean equals(Object obj)
	{
		if (obj instanceof GOSTR3410ELPublicKeyImpl)
		{
			GOSTR3410ELPublicKeyImpl objKey = (GOSTR3410ELPublicKeyImpl)obj;
			return Utils.cmpByteArrays(this.encoded, objKey.encoded);
		}
		else
		{
			return false;
		}
	}


	public String getAlgorithm()
	{
		return "cryptoPro_GOST_R3410EL";
	}


	public byte[] getEncoded()
	{
		return this.encoded;
	}


	public String getFormat()
	{
		return "RAW";
	}


	public int hashCode()
	{
		return Arrays.hashCode(encoded);
	}
    
    public String toString()
    {
        return "GOST R3410 EL Public Key (512 bits)";
    }
}
