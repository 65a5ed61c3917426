package com.torlarex.girl.men.police.suit.photo.editor;

/**
 * Attribute arrays read by custom views.
 */
public final class Styleables {
    /**
     * CustomTextView's attributes; index 0 is fontName, the font file name under assets/fonts/.
     */
    public static final int[] fontAttrs = R.styleable.CustomTextView;
}
