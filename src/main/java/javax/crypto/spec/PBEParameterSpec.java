package javax.crypto.spec;

import clone.java.security.spec.AlgorithmParameterSpec;

/**
 *  Parameter specification for PBE algorithm.
 *
 *
 *
 *  @see     clone.java.security.spec.AlgorithmParameterSpec
 */


public class PBEParameterSpec implements AlgorithmParameterSpec {
    /**
     * Store salt
     */
    private byte[] saltBytes;
    /**
     * Store iteration count
     */
    private int iteration;

    /**
     * Construct a parameter specification for PBE algorithm.
     * @param salt The salt
     * @param iterationCount The iteration count
     */

    public PBEParameterSpec(byte salt[], int iterationCount) {
        // A null salt throws NullPointerException; the salt is copied here and on return, so no
        // caller can change the stored bytes.
        saltBytes = salt.clone();

        // The count is not checked, so zero or negative values are stored as given.
        iteration = iterationCount;
    }

    /**
     * Get iteration count.
     * @return the iteration count
     */

    public int getIteration() {
        return iteration;
    }

    /**
     * Get salt.
     * @return the salt
     */

    public byte[] getSalt() {
        return (this.saltBytes.clone());
    }
}
