package com.elvinex.jpkiplus.x509;

import clone.java.security.cert.Certificate;

import com.elvinex.jpkiplus.vaults.Vault;
import com.elvinex.jpkiplus.vaults.VaultException;

/**
  *
  * This interface describe the methods a component should implemented
  * in order to be able to use a <code>Vault</code> to wrap
  * private key material.
  */
public interface Wrappable{

  /**
   * Sets the passphrase to be used to generate the envelope
   *
   * @param passphrase the  passphrase to be used.
   */
  public void setPassphrase(String passphrase) ;

  /**
   * Sets the recipients certificates to be used to generate the envelope
   *
   * @param cert the certificate to be added as recipient.
   */
  public void addRecipient(Certificate   cert) ;

  /**   
   * Creates enveloped data given the vault, passphrase and the recipient set.
   * The result of this operation will be saved in the component.
   *
   * @param vault vault implementation to package private key material with. 
   * @exception VaultException if the given data doesn't allow the operation to be performed.
   */
  public void envelope(Vault vault) throws VaultException;

  /**
   * Opens the envelope using the given vault.
   *
   * @param vault vault implementation
   * @return The opened private key material
   * @exception VaultException if couldn't open the envelope.
   */
  public byte[] openEnvelope(Vault  vault) throws VaultException;
	
}
