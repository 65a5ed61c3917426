/*
 * Tests pools got from a, one backed by a counting factory and two holding lists. The first test
 * reads each item's state through released and counts creations in made. The second expects lists
 * to come back empty, and a size-1 list pool to keep only one list.
 */
package com.bumptech.glide.t.m;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
    static class Item implements a.f_2 {
        final c_2 state = new c_2();
        public c_2 b() { return state; }
    }

    /**
     * An item counts as released when a() on its state throws IllegalStateException.
     */
    private static boolean released(Item i) {
        try { i.state.a(); return false; } catch (IllegalStateException e) { return true; }
    }

    @Test
    public void poolCreatesOnMissReusesReleasedAndFlagsState() {
        List<Item> made = new ArrayList<>();
        d.h.l.e_2<Item> pool = a.d(2, () -> { Item i = new Item(); made.add(i); return i; });
        Item x = pool.b(), y = pool.b(), z = pool.b();
        assertFalse(released(x));
        assertTrue(pool.a(x) && pool.a(y));
        assertTrue(released(x));
        assertFalse(pool.a(z));
        assertTrue(released(z));
        assertSame(y, pool.b());
        assertFalse(released(y));
        assertSame(x, pool.b());
        assertNotSame(z, pool.b());
        // x, y and z are made on three misses. y and x come back newest first, and the last take
        // on the emptied pool makes the fourth.
        assertEquals(4, made.size());
    }

    @Test
    public void listPoolsHandBackEmptyListsUpToTheirSize() {
        d.h.l.e_2<List<String>> lists = a.e();
        List<String> l = lists.b();
        l.add("x");
        assertTrue(lists.a(l));
        assertSame(l, lists.b());
        assertTrue(l.isEmpty());
        d.h.l.e_2<List<String>> one = a.f(1);
        List<String> p = one.b(), q = one.b();
        q.add("y");
        assertTrue(one.a(p));
        assertFalse(one.a(q));
        assertTrue(q.isEmpty());
        assertSame(p, one.b());
        assertNotSame(q, one.b());
    }
}
