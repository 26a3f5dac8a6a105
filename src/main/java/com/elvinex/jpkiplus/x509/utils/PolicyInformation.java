package com.elvinex.jpkiplus.x509.utils;

import clone.java.util.ArrayList;
import clone.java.util.Collections;
import clone.java.util.Iterator;
import clone.java.util.List;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1ObjectIdentifier;
import com.elvinex.jcrypto.asn1.ASN1Sequence;

/**
* The PolicyInformation type consists of an OID and optional qualifiers.
* ASN.1 Description:
* <br><br><code> 
* PolicyInformation ::= Sequence {
*    policyIdentifier CertPolicyId,
*    policyQualifiers Sequence SIZE (1..MAX) OF PolicyQualifierInfo OPTIONAL
* }
* </code><br>
* @see PolicyQualifierInfo
*/
public class PolicyInformation implements ASN1Interface
{
    private ASN1ObjectIdentifier policyIdentifier;
    /**
     * This list is never null. An empty list means the optional qualifiers are absent.
     */
    private List policyQualifiers = new ArrayList();
    /**
    * Creates a PolicyInformation object from the ASN.1 representation/structure
    * in an ASN1Object.
    * @param asn1Object The ASN1Object which represents the DER bytes.
    * @exception ASN1Exception if the ASN.1 processing fails.
    */
    public PolicyInformation(ASN1Object asn1Object) throws ASN1Exception
    {
        fromASN1Object(asn1Object);
    }
    /**
    * Constructor taking only the mandatory policyIdentifier object.
    * @param id The policyIdentifier.
    */
    public PolicyInformation(ASN1ObjectIdentifier id)
    {
        policyIdentifier = id;
    }
    /**
    * Adds a PolicyQualifierInfo.
    * @param pqi The PolicyQualifierInfo.
    */
    public void addPolicyQualifier(PolicyQualifierInfo pqi)
    {
        policyQualifiers.add(pqi);
    }
    /**
    * Implementation of Object.equals for this type.
    */
    public boolean equals( Object other )
    {
        // Equality needs the same OID and equal qualifier lists in the same order.
        return(        other != null
               &&      other instanceof PolicyInformation
               &&      this.policyIdentifier.equals( ((PolicyInformation)other).policyIdentifier )
               &&      this.policyQualifiers.equals( ((PolicyInformation)other).policyQualifiers ));
    }
    /**
    * Sets the fields of this object from an ASN.1 representation/structure
    * in the form of an ASN1Object.
    * @param asn1Object The source object.
    * @exception ASN1Exception if the ASN.1 processing fails.
    */
    public void fromASN1Object(ASN1Object asn1Object) throws ASN1Exception
    {
        // The list is cleared first so that re-parsing does not append to old qualifiers. If
        // parsing fails partway, the list keeps whatever was added before the failure.
        policyQualifiers.clear();
        try {
            final ASN1Sequence seq = (ASN1Sequence)asn1Object;
            // The OID is obtained from the component's string form through getInstance.
            policyIdentifier = ASN1ObjectIdentifier.getInstance( seq.getComponent(0).toString() );
            if( seq.getNumberOfComponents() > 1 ) {
                final ASN1Sequence pqis = (ASN1Sequence)seq.getComponent(1);
                for( int i=0; i<pqis.getNumberOfComponents(); i++ )
                    policyQualifiers.add( new PolicyQualifierInfo(pqis.getComponent(i)) );
            }
        }   
        catch( ASN1Exception aE ) {
            // ASN1Exception passes through unchanged. Anything else, such as a failed cast, is
            // wrapped so callers see only ASN1Exception.
            throw aE;
        }
        catch( Exception e ) {
            throw new ASN1Exception( e.toString() );
        }
    }
    /**
    * Gets the PolicyOID.
    */
    public ASN1ObjectIdentifier getPolicyIdentifier()
    {
        return( policyIdentifier );
    }
    /**
    * Gets an unmodifiable List of PolicyQualifierInfo objects.
    */
    public List getPolicyQualifiers()
    {
        // The returned view is read-only, but it still reflects later addPolicyQualifier calls.
        return( Collections.unmodifiableList(policyQualifiers) );
    }
    /**
    * Gets the ASN.1 representation/structure of the PolicyInfomation
    * as an ASN1Object.
    * @exception ASN1Exception if the ASN.1 processing fails.
    */
    public ASN1Object toASN1Object() throws ASN1Exception
    {
        final ASN1Sequence out = new ASN1Sequence();
        out.addComponent( policyIdentifier );
        // The qualifier sequence is omitted when empty, since the ASN.1 type allows it only with
        // at least one entry.
        if( !policyQualifiers.isEmpty() ) {
            final ASN1Sequence pqis = new ASN1Sequence();
            final Iterator it = policyQualifiers.iterator();
            while( it.hasNext() ) {
                final PolicyQualifierInfo pqi = (PolicyQualifierInfo)it.next();
                pqis.addComponent( pqi.toASN1Object() );
            }
            out.addComponent(pqis);
        }
        return( out );
    }
    /**
    * Generates a String representation of the the object.
    */
    public String toString()
    {
        final StringBuffer sb = new StringBuffer();
        sb.append( "PolicyInformation[" );
        sb.append( "policyIdentifier=" ).append( policyIdentifier.getDescription() );
        if( !policyQualifiers.isEmpty() ) {
            sb.append( ", policyQualifiers=" ).append( policyQualifiers );
        }
        sb.append( ']' );
        return( sb.toString() );
    }
}
