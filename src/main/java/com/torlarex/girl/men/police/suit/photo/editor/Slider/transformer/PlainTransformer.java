/*
 * Pages are not altered; only the base class's direction tracking and edge callbacks take effect.
 */
package com.torlarex.girl.men.police.suit.photo.editor.Slider.transformer;

import android.view.View;

public class PlainTransformer extends BaseTransformer {

    @Override
    protected void transformPage(View view, float position) {
        // empty method
    }
}
