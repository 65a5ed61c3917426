package com.bumptech.glide.t.m;

import java.util.ArrayList;
import java.util.List;

public final class a {

    /**
     * Shared no-op resetter. It keeps no state, so the unchecked cast in c() lets this one
     * instance serve every element type.
     */
    private static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object o) {
        }
    };

    /**
     * Pools f_2 objects with the no-op resetter. Their state is still flagged through b() each
     * time one is acquired or released.
     */
    private static <T extends f_2> d.h.l.e_2<T> a(
            d.h.l.e_2<T> pool, d_2<T> factory) {
        return b(pool, factory,
                c());
    }

    private static <T> d.h.l.e_2<T> b(
            d.h.l.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new e_2<T>(pool, factory, resetter);
    }

    /**
     * The cast is unchecked. It holds only because the shared resetter never reads its argument.
     */
    @SuppressWarnings("unchecked")
    private static <T> g_2<T> c() {
        return (g_2<T>) a;
    }

    /**
     * Returns a new {@link d.h.l.e_2} with the given maximum size that can generate, reset and cache new objects of the
     * given type.
     *
     * @param size The maximum number of objects the pool will hold before further objects are unable to be cached.
     * @param factory The factory to use to generate new objects when the cache is empty.
     * @param <T> The type of the pool.
     */
    public static <T extends f_2> d.h.l.e_2<T> d(int size,
                                                 d_2<T> factory) {
        d.h.l.e_2<T> pool = new d.h.l.g_2<T>(size);
        return a(pool, factory);
    }

    /**
     * List pool that holds at most 20 lists.
     */
    public static <T> d.h.l.e_2<List<T>> e() {
        return f(20);
    }

    /**
     * Every returned list is cleared before it goes back, and new lists start empty, so an
     * acquired list never holds elements from a previous user.
     */
    public static <T> d.h.l.e_2<List<T>> f(int size) {
        d.h.l.e_2<List<T>> pool = new d.h.l.g_2<List<T>>(size);
        return b(pool,
                new d_2<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<T>();
                    }
                },
                new g_2<List<T>>() {
                    @Override
                    public void a(List<T> list) {
                        list.clear();
                    }
                });
    }

    /**
     * An object capable of resetting items before they return to the pool, but unable to create new objects.
     *
     * @param <T> The type of object that will be reset.
     */
    public interface g_2<T> {
        void a(T object);
    }

    /**
     * An object capable of creating new objects but unable to reset returned objects.
     *
     * @param <T> The type of object that will be created.
     */
    public interface d_2<T> {
        T a();
    }

    /**
     * An interface to implement to verify the state of a pooled object.
     */
    public interface f_2 {
        c_2 b();
    }

    /**
     * Wraps a pool. The factory covers misses, the resetter runs on release, and f_2 objects are
     * flagged on both paths.
     */
    private static final class e_2<T> implements d.h.l.e_2<T> {
        private final d.h.l.e_2<T> c;
        private final d_2<T> a;
        private final g_2<T> b;

        e_2(
                d.h.l.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T b() {
            // A null result from the wrapped pool means nothing is cached, so the factory creates
            // a new object.
            Object result = c.b();
            if (result == null) {
                result = a.a();
            }
            // False is passed when an object is handed out, whether it was newly created or
            // reused.
            if (result instanceof f_2) {
                ((f_2) result).b().b(false);
            }
            return (T) result;
        }

        @Override
        public boolean a(T object) {
            // Order matters: flag the object with true, reset it, then offer it to the wrapped
            // pool. The pool's boolean result is returned unchanged.
            if (object instanceof f_2) {
                ((f_2) object).b().b(true);
            }
            b.a(object);
            return c.a(object);
        }
    }
}
