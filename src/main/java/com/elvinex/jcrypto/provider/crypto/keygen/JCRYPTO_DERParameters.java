package com.elvinex.jcrypto.provider.crypto.keygen;

import clone.java.security.AlgorithmParametersSpi;
import clone.java.security.spec.AlgorithmParameterSpec;
import clone.java.security.spec.InvalidParameterSpecException;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Integer;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.JCRYPTOException;

import java.io.IOException;
import java.math.BigInteger;

/**
 * The parameters of an algorithm, held as a specification and DER encoded as the SEQUENCE that
 * the subclass describes.
 */
public abstract class JCRYPTO_DERParameters extends AlgorithmParametersSpi {

    private AlgorithmParameterSpec spec;

    /**
     * @return the parameters as their ASN.1 SEQUENCE.
     */
    protected abstract ASN1Object toASN1(AlgorithmParameterSpec spec);

    /**
     * @return the parameters read from their ASN.1 SEQUENCE.
     */
    protected abstract AlgorithmParameterSpec fromASN1(ASN1Sequence seq) throws ASN1Exception;

    /**
     * @return the class of this algorithm's parameter specification.
     */
    protected abstract Class getSpecClass();

    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        if (!getSpecClass().isInstance(paramSpec))
            throw new InvalidParameterSpecException(getClass().getName() + "::engineInit - a " + getSpecClass().getName() + " is needed.");
        spec = paramSpec;
    }

    protected void engineInit(byte[] params) throws IOException {
        try {
            spec = fromASN1((ASN1Sequence) DERCoder.decode(params));
        } catch (Exception e) {
            throw new IOException(getClass().getName() + "::engineInit - bad parameter encoding: " + e.getMessage());
        }
    }

    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException {
        if (spec == null || !paramSpec.isInstance(spec))
            throw new InvalidParameterSpecException(getClass().getName() + "::engineGetParameterSpec - no parameters of " + paramSpec.getName() + ".");
        return spec;
    }

    protected byte[] engineGetEncoded() throws IOException {
        try {
            return DERCoder.encode(toASN1(spec));
        } catch (JCRYPTOException e) {
            throw new IOException(getClass().getName() + "::engineGetEncoded - " + e.getMessage());
        }
    }

    /**
     * @return a SEQUENCE of the given INTEGERs, null ones left out.
     */
    static ASN1Sequence sequence(BigInteger[] values) {
        ASN1Sequence seq = new ASN1Sequence();
        for (int i = 0; i < values.length; i++)
            if (values[i] != null)
                seq.addComponent(new ASN1Integer(values[i]));
        return seq;
    }

    /**
     * @return the INTEGER at this index of the SEQUENCE, or null past its end.
     */
    static BigInteger integer(ASN1Sequence seq, int index) throws ASN1Exception {
        if (index >= seq.getNumberOfComponents())
            return null;
        return ((ASN1Integer) seq.getComponent(index)).getValue().toBigInteger();
    }
}
