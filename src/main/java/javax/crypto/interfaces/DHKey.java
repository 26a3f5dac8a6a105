package javax.crypto.interfaces;

import javax.crypto.spec.DHParameterSpec;

/**
 *  Interface of the Diffie-Hellman keys.
 */
public interface DHKey {
    /**
     *  @return    the Diffie-Hellman parameters of the key.
     */
    public DHParameterSpec getParams();
}
