/*
 * Receives drag-direction and page shown or hidden callbacks, each passing the page View involved.
 */
package com.torlarex.girl.men.police.suit.photo.editor.Slider.listener;

import android.view.View;

public interface SlideListener {

    void onDragLeft(View v);

    void onDragRight(View v);

    void onPageHidden(View v);

    void onPageShown(View v);
}
