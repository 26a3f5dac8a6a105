package com.elvinex.jcrypto.asn1;

import com.elvinex.jcrypto.coders.BERCoder;
import com.elvinex.jcrypto.coders.CoderException;

/**
 * A decoded element with a context-specific tag [n]. Whether the tag is implicit or explicit is
 * up to the reader: getValue reads an explicit tag, DERCoder.decodeImplicit an implicit one.
 * taggedContext() gives 1 and taggedValue() the tag number.
 */
public class ASN1ContextSpecific extends ASN1Object
{
	/**
	 * @param encoding the encoding of the element, identifier octet first.
	 */
	public ASN1ContextSpecific(byte[] encoding)
	{
		setBERBytes(encoding);
		setImplicit(encoding[0] & 0x1f);
	}

	/**
	 * @return the element inside the tag, read as BER.
	 * @exception ASN1Exception if the tag does not hold exactly one element.
	 */
	public ASN1Object getValue() throws ASN1Exception
	{
		byte[] b = getBERBytes().clone();
		if ((b[0] & ASN1.CONSTRUCTED) != 0)
		{
			// With the identifier of a SEQUENCE, the contents read as a list of elements.
			b[0] = (byte) (ASN1.SEQUENCE | ASN1.CONSTRUCTED);
			try
			{
				ASN1Sequence s = (ASN1Sequence) BERCoder.decode(b);
				if (s.getNumberOfComponents() == 1)
					return s.getComponent(0);
			}
			catch (CoderException e)
			{
				throw new ASN1Exception("ASN1ContextSpecific::getValue - the element inside the tag cannot be read.", e);
			}
		}
		throw new ASN1Exception("ASN1ContextSpecific::getValue - the tag does not hold exactly one element.");
	}
}
