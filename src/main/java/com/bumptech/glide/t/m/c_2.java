package com.bumptech.glide.t.m;

/**
 * Records whether a pooled object is released. The factory pools set it on every acquire and
 * release, and the object checks it before use.
 */
public final class c_2 {
    /**
     * Volatile, since an object may be released on one thread and checked on another.
     */
    private volatile boolean released;

    /**
     * Throws if the object has been released to its pool and not acquired again.
     */
    public void a() {
        // The volatile read sees a release made on another thread.
        if (released) {
            throw new IllegalStateException("Already released");
        }
    }

    /**
     * Sets the state: true when the object goes back to the pool, false when it is handed out.
     */
    public void b(boolean isReleased) {
        // A single write to one volatile flag, so no lock is needed.
        this.released = isReleased;
    }
}
