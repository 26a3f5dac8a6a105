/*
 * Converts Diffie-Hellman parameters between a DHParameterSpec and the DER SEQUENCE that the
 * engine methods of the base class decode and encode.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 * Diffie-Hellman parameters: DHParameter SEQUENCE{p, g, l OPTIONAL}, l written when positive.
 */
public class JCRYPTO_DHParameters extends JCRYPTO_DERParameters {

    protected ASN1Object toASN1(AlgorithmParameterSpec spec) {
        DHParameterSpec dh = (DHParameterSpec) spec;
        // An l of 0 or below is left out, so l = 160 gives SEQUENCE{p, g, 160} and l = 0 gives
        // SEQUENCE{p, g}.
        return sequence(new BigInteger[] { dh.getP(), dh.getG(), dh.getL() > 0 ? BigInteger.valueOf(dh.getL()) : null });
    }

    protected AlgorithmParameterSpec fromASN1(ASN1Sequence seq) throws ASN1Exception {
        BigInteger l = integer(seq, 2);
        // A missing third INTEGER reads back as l = 0, so a spec written without l comes back
        // unchanged.
        return new DHParameterSpec(integer(seq, 0), integer(seq, 1), l == null ? 0 : l.intValue());
    }

    protected Class getSpecClass() {
        return DHParameterSpec.class;
    }
}
