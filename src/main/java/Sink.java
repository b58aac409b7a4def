/**
 * Single-method interface that receives an object through accept, so a lambda can implement it.
 */
public interface Sink
{
    void accept(Object object);
}
