package com.torlarex.girl.men.police.suit.photo.editor.Slider.Tricks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the slider. Its pages get the slider's own PageTransformer, so transformers
 * extending BaseTransformer report drag direction and edges as the pager scrolls.
 */
public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context) {
        super(context);
    }

    /**
     * This constructor lets the pager be inflated from XML.
     */
    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called for every attached page on each scroll step.
     */
    public interface PageTransformer {
        /**
         * @param page     The page view.
         * @param position Position of the page relative to the current one: 0 in the center, -1
         *                 one page to the left, 1 one page to the right.
         */
        void transform(View page, float position);
    }

    /**
     * Sets the transformer applied to the pages as they scroll; null removes it.
     *
     * @param reverseDrawingOrder true draws the last page first, for transformers where the
     *                            left page should lie on top.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        // Stays null when transformer is null, so the super call clears any transformer set
        // earlier.
        ViewPager.PageTransformer adapter = null;
        if (transformer != null) {
            // The slider's own interface is wrapped in ViewPager's, so transformers need not
            // depend on ViewPager.
            adapter = new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    transformer.transform(page, position);
                }
            };
        }
        // ViewPager passes each page's position, and it reaches the transformer unchanged.
        super.setPageTransformer(reverseDrawingOrder, adapter);
    }
}
