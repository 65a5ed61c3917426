/*
 * Callback that receives a tapped item's view and its adapter position.
 */
package com.torlarex.girl.men.police.suit.photo.editor.adapters;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int pos);
}
