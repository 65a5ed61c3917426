package d.h.l;

/**
 * A pool of fixed size backed by an array. The most recently released object is the first one
 * handed out again.
 *
 * @param <T> The type of the pooled objects.
 */
public class g_2<T> implements e_2<T> {
    private final Object[] a;
    /**
     * Number of objects now held; they occupy a[0] to a[b - 1].
     */
    private int b;

    /**
     * @param maxPoolSize The most objects the pool keeps; must be positive.
     */
    public g_2(int maxPoolSize) {
        // A zero-length array could never keep anything, so every release would be refused.
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        a = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T b() {
        if (b == 0) {
            return null;
        }
        // The slot is cleared so the pool does not keep a reference to an object in use.
        int last = b - 1;
        T object = (T) a[last];
        a[last] = null;
        // b also marks the slot the next release fills.
        b = last;
        return object;
    }

    @Override
    public boolean a(T object) {
        // Releasing an object the pool already holds throws rather than storing it twice, which
        // would later hand one object to two callers.
        if (c(object)) {
            throw new IllegalStateException("Already in the pool!");
        }
        // A full pool drops the object and reports false.
        if (b < a.length) {
            a[b] = object;
            b++;
            return true;
        }
        return false;
    }

    /**
     * Compares by identity, so an equal but distinct object may still be released.
     */
    private boolean c(T object) {
        for (int i = 0; i < b; i++) {
            if (a[i] == object) {
                return true;
            }
        }
        return false;
    }
}
