/*
 * TextView whose typeface is loaded from a font file in the app assets, named by a layout
 * attribute.
 */
package com.torlarex.girl.men.police.suit.photo.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torlarex.girl.men.police.suit.photo.editor.Styleables;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Index 0 is the first attribute in Styleables.fontAttrs. A null value leaves the typeface
        // alone, while a name is looked up under assets/fonts/.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.fontAttrs);
        String fontName = typedArray.getString(0);
        if (fontName != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(typeface);
        }
        // Recycling returns the TypedArray for reuse, so it must not be read after this.
        typedArray.recycle();
    }
}
