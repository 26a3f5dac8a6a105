package com.elvinex.jpkiplus.x509.utils;

import clone.java.util.Collection;
import clone.java.util.Iterator;

import com.elvinex.jcrypto.asn1.ASN1Exception;
import com.elvinex.jcrypto.asn1.ASN1Interface;
import com.elvinex.jcrypto.asn1.ASN1Object;
import com.elvinex.jcrypto.asn1.ASN1Sequence;
import com.elvinex.jcrypto.asn1.ASN1String;
import com.elvinex.jcrypto.asn1.ASN1UTF8String;
import com.elvinex.jcrypto.coders.DERCoder;
import com.elvinex.jpkiplus.x509.DistinguishedName;
import com.elvinex.jpkiplus.x509.Name;
import com.elvinex.jpkiplus.x509.extensions.ExtensionsException;

import java.util.Vector;

/**
* 
* This class implements the Postal address. The ASN.1 structure is as follows.
* 
* PostalAddress ::= Sequence SIZE(1..6) OF UTF8String 
* 
*/
public class PostalAddress implements ASN1Interface 
{
    /**
     * Stays null until a line is added or an address is parsed.
     */
    private Vector postalAddress = null;
    private int addressLimit = 6;
    
    /**
     * Adds a postal address line.
     */
    
    public void addPostalAddress(String postalAddress) throws Exception
    {
        // The Vector is created on the first added line. Lines keep the order in which they were
        // added.
        if( this.postalAddress == null ) this.postalAddress = new Vector();
        this.postalAddress.addElement(postalAddress);
    }
    
    /**
     * This method creates a PostalAddress class from an ASN.1 encoded object.
     * @param asn1Object the ASN.1 object containing the data
     * @exception ASN1Exception thrown if the creation of this object 
     * was unsuccessful.
     */
    
    public void fromASN1Object(ASN1Object asn1Object) throws ASN1Exception
    {
        try {
            ASN1Sequence seq = (ASN1Sequence)asn1Object;
            // Parsing replaces any lines held before rather than appending to them.
            this.postalAddress = new Vector();
            for(int i = 0; i < seq.getNumberOfComponents(); i++)
                this.postalAddress.addElement(((ASN1String)seq.getComponent(i)).getValue());
        
        }catch(Exception e){
            throw new ExtensionsException("PostalAddress.setExtensionValue()",e);
        }
    }
   
    /**
     * Returns the postal address 
     * @param name  the DN object from which postal address is to be returned
     * @exception Exception thrown if operation was unsuccessfull
     */
    
    public Vector getPostalAddress(Name name) throws Exception
    {
        if ( name == null ) throw new Exception("PostalAddress.getPostalAddress(), NullPointer Exception");
        
        Iterator iter =  (name.getDname().getRDNs()).iterator();
        while( iter.hasNext() )
        {
            // Only the first AVA of each RDN is examined. An RDN with no AVAs makes next() throw
            // NoSuchElementException.
            Iterator iter2 = ((Collection)iter.next()).iterator();
            Object obj = iter2.next();
            if( obj instanceof DistinguishedName.AVA )
            {
                // 2.5.4.16 is the postalAddress attribute type
                if((((DistinguishedName.AVA)obj).getOID()).equals("2.5.4.16")){
                    // Each matching AVA replaces the lines held so far, so the last postalAddress
                    // AVA wins. With no match, the earlier contents are returned, which may be
                    // null.
                    fromASN1Object(DERCoder.decode(((DistinguishedName.AVA)obj).getData()));
                }
            }
        }
        
        return postalAddress;
    }
    
    public Vector getPostaladdress() throws ExtensionsException 
    {
        return postalAddress;
    }
    
    public ASN1Object toASN1Object() throws ASN1Exception 
    {
        ASN1Sequence seq = new ASN1Sequence();
        // Encoding needs at least one add or parse beforehand. An empty Vector encodes as an empty
        // sequence.
        if( postalAddress == null )
            throw new ExtensionsException("PostalAddress " + "is null");
        try{
            for(int i = 0; i < this.postalAddress.size(); i++)
                seq.addComponent(new ASN1UTF8String((String)this.postalAddress.elementAt(i)));
            
        }catch(Exception e){
            throw new ExtensionsException("PostalAddress.getExtensionValue()",e);
        }
      
        return seq;
    }
}
