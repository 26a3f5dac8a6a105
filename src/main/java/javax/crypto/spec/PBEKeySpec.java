package javax.crypto.spec;

import clone.java.security.spec.KeySpec;

/**
 *  Key material specification for password-based encryption.
 *  This password is the base for deriving the key for password based
 *  algorithms.
 *
 *
 *
 *  @see     clone.java.security.spec.KeySpec
 */


public class PBEKeySpec implements KeySpec {
    /**
     * Store password
     */
    private char[] thePassword;

    /**
     * Construct a key specification for password-based algorithms.
     * @param password The password
     */

    public PBEKeySpec(char[] password) {
        // A null or empty password becomes an empty array, so getPassword never returns null.
        if (password == null || password.length == 0) {
            thePassword = new char[0];
            return;
        }

        // A copy is kept so the caller may clear its own array.
        thePassword = password.clone();
    }

    /**
     * Overrides Object.finalize() to clear pwd as soon as possible.
     */

    protected void finalize() {
        // Zeroes the stored copy only, not the caller's original array.
        for (int i = 0; i < thePassword.length; ++i) {
            thePassword[i] = 0;
        }

    }

    /**
     * Get password.
     * @return the password
     */

    public final char[] getPassword() {
        // A copy is returned, so the finalizer's clearing leaves the caller's array as it was.
        return thePassword.clone();
    }
}
