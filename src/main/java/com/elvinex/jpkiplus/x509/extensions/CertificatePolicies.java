package com.elvinex.jpkiplus.x509.extensions;

import clone.java.util.ArrayList;
import clone.java.util.Collections;
import clone.java.util.Iterator;
import clone.java.util.List;

import com.elvinex.jcrypto.asn1.ASN1OctetString;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jcrypto.utils.OIDs;
import com.elvinex.jpkiplus.x509.utils.PolicyInformation;

/**
  * This class represents the certificate policies certificate extension.
  * A certificate policy is a named set of rules that indicates
  * certificate applicability to a particular community and/or class of
  * application with common security requirements.
  * @see Extension
  *
  */
public class CertificatePolicies extends Extension {

    /**
     * Kept in insertion order, which is also the encoding order and matters for equals.
     */
    private List policyInformations = new ArrayList();
    
    /**
     * Construct an empty CertificatePolicies.
     */
    public CertificatePolicies()
    {
        super( OIDs.certificatePolicies );
    }

    /**
     * Adds a Policy information element to this policy.
     *
     * @param policyInformation the policyInformation structure
     */
    public void addPolicyInformation( PolicyInformation policyInformation)
    {
        policyInformations.add(policyInformation);
    }
    
    /**
     * Compare this object (CertificatePolicies) with the provided
     * CertificatePolicies object.
     *
     * @return boolean True if they are equal, otherwise false
     * @param o the CertificatePolicies object to be compared.
     */
    public boolean equals( Object o )
    {
        if (o == null || !(o instanceof CertificatePolicies)) {
            return false;
        }
        // List equality: the same PolicyInformation elements in the same order, compared by
        // PolicyInformation.equals.
        return policyInformations.equals(
            ((CertificatePolicies) o).policyInformations);
    }

    /**
     * Return the value of this extension.
     *
     * @return the policy information as an ASN1OctetString
     * @exception ExtensionsException.
     */
    public ASN1OctetString getExtensionValue()
    		    throws ExtensionsException
    {
        // At least one policy is required, so an empty list is refused rather than encoded as an
        // empty SEQUENCE.
        if (policyInformations.isEmpty()) {
	    throw new ExtensionsException(
		"No Policy Information elements");
        }

        try {

	    ASN1Sequence s = new ASN1Sequence();
	    Iterator it = policyInformations.iterator();
	    while( it.hasNext() ) {
	        s.addComponent(((PolicyInformation)it.next()).toASN1Object());
	    }

            return new ASN1OctetString(DERCoder.encode(s));

        } catch (Exception ce) {
            throw new ExtensionsException(ce.toString() );
	}
    }

    /**
     * Return the list of PolicyInformation associated with this
     * CertificatePolicies extension.
     *
     * @return the list of PolicyInformations
     */
    public List getPolicyInformations()
    {
        // A read-only view; later additions made through addPolicyInformation still show through
        // it.
        return Collections.unmodifiableList(policyInformations);
    }
    
    /**
     * Set the value of this extension.
     *
     * @param extValue the certificatePolicies value as an ASN1OctetString
     * @exception ExtensionsException.
     */
    public void setExtensionValue(ASN1OctetString extValue) 
	throws ExtensionsException
    {
        // Drop any previously held policies.
        policyInformations.clear();
        
	try {
	    // Decoded with BER here but re-encoded with DER by getExtensionValue. If an element fails
	    // to decode, the policies decoded before it stay in the list.
	    ASN1Sequence s = (ASN1Sequence) BERCoder.decode(extValue.getValue());
	    for (int i = 0; i < s.getNumberOfComponents(); i++) {
		policyInformations.add(new PolicyInformation(s.getComponent(i)));
	    }

        } catch (Exception ce) {
            throw new ExtensionsException(ce.toString() );
	}
    }
    
    /**
     * Returns the string representation of this extension.
     *
     * @return the string representation of this extension.
     */
    public String toString( )
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CertificatePolicies").append(policyInformations);
        return sb.toString();
    }
}
