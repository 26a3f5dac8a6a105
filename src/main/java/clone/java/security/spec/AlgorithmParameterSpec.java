package clone.java.security.spec;

/**
 * A marker for AlgorithmParameter specifications.
 */
public interface AlgorithmParameterSpec
{
}
