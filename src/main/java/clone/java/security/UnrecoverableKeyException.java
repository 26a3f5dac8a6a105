/*
 * A GeneralSecurityException subtype that can be built with or without a detail message.
 */
package clone.java.security;

public class UnrecoverableKeyException extends GeneralSecurityException
{
    public UnrecoverableKeyException()
    {
    }
    public UnrecoverableKeyException( String detail )
    {
        super( detail );
    }
}
