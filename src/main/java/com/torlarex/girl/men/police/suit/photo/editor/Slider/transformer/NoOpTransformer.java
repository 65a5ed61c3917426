/*
 * Transformer that leaves pages untouched; the base class still tracks drag direction and reports
 * edges.
 */
package com.torlarex.girl.men.police.suit.photo.editor.Slider.transformer;

import android.view.View;

public class NoOpTransformer extends BaseTransformer {

    @Override
    protected void transformPage(View view, float position) {
        // empty method
    }
}
