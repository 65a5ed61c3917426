package d.h.l;

/**
 * A pool of reusable objects.
 *
 * @param <T> The type of the pooled objects.
 */
public interface e_2<T> {

    /**
     * Takes an object out of the pool, or returns null when the pool holds none.
     */
    T b();

    /**
     * Gives an object back to the pool. Returns true if the pool kept it, false if it was full.
     */
    boolean a(T object);
}
