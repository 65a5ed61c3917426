/*
 * Checks the drag and visibility events that BaseTransformer reports to its SlideListener, using
 * NoOpTransformer with this test as the listener. Each callback records its event and the view's
 * tag in heard. page makes a tagged view and feeds it positions through transform, so each test
 * compares one ordered list.
 */
package com.torlarex.girl.men.police.suit.photo.editor.Slider.transformer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.*;

import androidx.viewpager.widget.PagerAdapter;

import com.torlarex.girl.men.police.suit.photo.editor.Slider.Tricks.ViewPagerEx;
import com.torlarex.girl.men.police.suit.photo.editor.Slider.item.PageItem;
import com.torlarex.girl.men.police.suit.photo.editor.Slider.listener.SlideListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BaseTransformerTest implements SlideListener {
    private final Context c = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final BaseTransformer t = new NoOpTransformer();

    { t.setListener(this); }

    public void onDragLeft(View v) { heard.add("left " + v.getTag()); }
    public void onDragRight(View v) { heard.add("right " + v.getTag()); }
    public void onPageHidden(View v) { heard.add("hidden " + v.getTag()); }
    public void onPageShown(View v) { heard.add("shown " + v.getTag()); }

    private View page(Object tag, float... positions) {
        View v = new View(c);
        v.setTag(tag);
        for (float p : positions) t.transform(v, p);
        return v;
    }

    @Test
    public void pagerScrollReportsDragsAndEdges() {
        PageItem[] items = new PageItem[2];
        for (int i = 0; i < 2; i++) {
            View v = page(i);
            items[i] = new PageItem() { public View getView() { return v; } };
        }
        ViewPagerEx pager = new ViewPagerEx(c);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup g, int i) { View v = items[i].getView(); g.addView(v); return v; }
            public void destroyItem(ViewGroup g, int i, Object o) { g.removeView((View) o); }
        });
        pager.setPageTransformer(false, t);
        Robolectric.setupActivity(Activity.class).setContentView(pager);
        // A 100 px pager makes the three fake drags, 30 + 30 + 40, exactly one page.
        int px100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        pager.measure(px100, px100);
        pager.layout(0, 0, 100, 100);
        pager.beginFakeDrag();
        pager.fakeDragBy(-30);
        pager.fakeDragBy(-30);
        pager.fakeDragBy(-40);
        // Layout reports page 0 shown and page 1 hidden. The drag then reports page 0, moving away
        // from 0, as right and page 1, moving toward 0, as left; the full page hides 0 and shows
        // 1.
        assertEquals(List.of("shown 0", "hidden 1", "right 0", "left 1", "hidden 0", "shown 1"), heard);
    }

    @Test
    public void directionFromFirstTwoPositionsAndEdgesClearIt() {
        View a = page("a", 1.5f, 0.5f, 0.2f, 0.1f, 1f, -0.2f);
        page("b", 0.2f, 0.5f);
        page("c", -0.2f, -0.5f);
        page("d", -0.5f, -0.2f);
        page("f", -1f, 0f);
        t.transform(a, -0.2f);
        t.transform(a, -0.5f);
        // b and c move away from 0 and report right, while a and d move toward 0 and report left.
        // Reaching 1 or -1 reports hidden and reaching 0 reports shown. After a reaches 1, its
        // later moves from -0.2 to -0.5 report right anew.
        assertEquals(List.of("left a", "hidden a", "right b", "right c", "left d", "hidden f", "shown f", "right a"), heard);
    }
}
