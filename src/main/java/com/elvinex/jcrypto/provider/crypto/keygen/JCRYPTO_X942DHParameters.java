/*
 * Converts X9.42 DH parameters between an X942DHParameterSpec and a SEQUENCE of INTEGERs ordered
 * p, g, q, j.
 */
package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.provider.spec.X942DHParameterSpec;

import java.math.BigInteger;

/**
 * X9.42 Diffie-Hellman parameters: DomainParameters SEQUENCE{p, g, q, j OPTIONAL,
 * validationParms OPTIONAL}; j is read only where it is there.
 */
public class JCRYPTO_X942DHParameters extends JCRYPTO_DERParameters {

    protected ASN1Object toASN1(AlgorithmParameterSpec spec) {
        X942DHParameterSpec x942 = (X942DHParameterSpec) spec;
        // A null j is left out by sequence(), giving SEQUENCE{p, g, q}.
        return sequence(new BigInteger[] { x942.getP(), x942.getG(), x942.getQ(), x942.getJ() });
    }

    protected AlgorithmParameterSpec fromASN1(ASN1Sequence seq) throws ASN1Exception {
        // j is taken only when a fourth component exists and is an INTEGER, so a SEQUENCE there,
        // such as validationParms, leaves j null. The spec takes (p, q, g, j), hence indices 0, 2,
        // 1 for the encoded p, g, q.
        BigInteger j = seq.getNumberOfComponents() > 3 && seq.getComponent(3) instanceof ASN1Integer ? integer(seq, 3) : null;
        return new X942DHParameterSpec(integer(seq, 0), integer(seq, 2), integer(seq, 1), j);
    }

    protected Class getSpecClass() {
        return X942DHParameterSpec.class;
    }
}
