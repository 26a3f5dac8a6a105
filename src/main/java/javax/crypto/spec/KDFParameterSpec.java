package javax.crypto.spec;

import clone.java.security.spec.AlgorithmParameterSpec;

import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;

/**
 *  Parameter Specification for a key derivation function.
 *
 */

public class KDFParameterSpec implements AlgorithmParameterSpec {
    private byte[] partyAInfo;
    private byte[] suppPubInfo;
    private byte[] counter;
    private ASN1ObjectIdentifier oid;

    /**
     *  Constructor for objects of type KDFParameterSpec.
     *  It stores the given parameters in the object.
     *
     *  @param  oid          Algorithm object identifier
     *  @param  counter      Counter
     *  @param  partyAInfo   Party A information
     *  @param  suppPubInfo  Supplementary public information
     */

    public KDFParameterSpec (
            ASN1ObjectIdentifier oid,
            byte[] counter,
            byte[] partyAInfo,
            byte[] suppPubInfo) {

        // The arrays are stored as references without copying or null checks, so later changes by
        // the caller show through the getters, and the getters hand back these same arrays.
        this.oid = oid;
        this.partyAInfo = partyAInfo;
        this.suppPubInfo = suppPubInfo;
        this.counter = counter;
    }

    /**
     *  Returns the counter.
     *  @return a byte array containing the counter.
     */

    public byte[] getCounter() {
        return counter;
    }

    /**
     *  Returns the partyA.
     *  @return a byte array containing the partyA information.
     */

    public byte[] getPartyAInfo() {
        return partyAInfo;
    }

    /**
     *  Returns the suppPubInfo.
     *  @return a byte array containing suppPubInfo.
     */

    public byte[] getSuppPubInfo() {
        return suppPubInfo;
    }

    /**
     *  Returns the oid.
     *  @return the ASN1 object identifier.
     */

    public ASN1ObjectIdentifier getoid() {
        return oid;
    }
}
