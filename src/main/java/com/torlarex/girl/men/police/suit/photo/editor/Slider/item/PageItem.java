/*
 * Abstract base for slider pages; each subclass supplies the View the page shows.
 */
package com.torlarex.girl.men.police.suit.photo.editor.Slider.item;

import android.view.View;

public abstract class PageItem {
    public abstract View getView();
}
