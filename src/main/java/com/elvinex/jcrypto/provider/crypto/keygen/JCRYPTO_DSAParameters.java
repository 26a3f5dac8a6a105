/*
 * Converts DSA parameters between a DSAParameterSpec and a SEQUENCE of three INTEGERs in the order
 * p, q, g.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.DSAParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;

import java.math.BigInteger;

/**
 * DSA parameters: Dss-Parms SEQUENCE{p, q, g}.
 */
public class JCRYPTO_DSAParameters extends JCRYPTO_DERParameters {

    protected ASN1Object toASN1(AlgorithmParameterSpec spec) {
        DSAParameterSpec dsa = (DSAParameterSpec) spec;
        return sequence(new BigInteger[] { dsa.getP(), dsa.getQ(), dsa.getG() });
    }

    protected AlgorithmParameterSpec fromASN1(ASN1Sequence seq) throws ASN1Exception {
        // integer() yields null past the end of the SEQUENCE, so a shorter SEQUENCE gives a spec
        // with null members instead of an exception.
        return new DSAParameterSpec(integer(seq, 0), integer(seq, 1), integer(seq, 2));
    }

    protected Class getSpecClass() {
        return DSAParameterSpec.class;
    }
}
