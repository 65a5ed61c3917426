/*
 * Shows a list of drawable resource IDs as wallpaper tiles in list_item_newwallpaper rows, using a
 * ShapeableImageView in a LinearLayout root. setItems replaces the adapter's own list and rebinds
 * all tiles. Tapping a tile passes its view and position to the ItemClickListener set through
 * setOnItemClickListener, which must be set before the first tap. It keeps no selection state, and
 * the context passed to the constructor is not stored.
 */
package com.torlarex.girl.men.police.suit.photo.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.torlarex.girl.men.police.suit.photo.editor.R;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    /**
     * Drawable resource IDs, each shown with setImageResource.
     */
    private ArrayList<Integer> items;
    private ItemClickListener listener;

    public WallpaperAdapter(Context context) {
        this.items = new ArrayList<>();
    }

    public void setItems(ArrayList<Integer> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, int position) {
        // The bind-time position is captured for the click listener; it stays valid because all
        // changes come through setItems.
        final int pos = position;

        holder.image.setImageResource(items.get(pos));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, pos);
            }
        });
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView, which attaches the row itself.
        View view = inflater.inflate(R.layout.list_item_newwallpaper, parent, false);

        return new WallpaperViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ShapeableImageView image;

        public WallpaperViewHolder(View view) {
            super(view);

            rootLayout = view.findViewById(R.id.lin_root);
            image = view.findViewById(R.id.iv_background);

            // The root view is stored as its own tag.
            view.setTag(view);
        }
    }
}
