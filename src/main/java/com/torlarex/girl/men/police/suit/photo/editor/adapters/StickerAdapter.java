/*
 * Shows a list of drawable resource IDs as sticker tiles in row_stickers_select rows and reports
 * taps. setItems copies the IDs in and rebinds all tiles. Tapping a tile sends its view and
 * position to the ItemClickListener set through setOnItemClickListener, which must be set before
 * the first tap. No selection state is kept, and the context passed to the constructor is not
 * stored.
 */
package com.torlarex.girl.men.police.suit.photo.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.men.police.suit.photo.editor.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Drawable resource IDs, each passed straight to setImageResource.
     */
    private ArrayList<Integer> items;
    private ItemClickListener listener;

    public StickerAdapter(Context context) {
        this.items = new ArrayList<Integer>();
    }

    public void setItems(ArrayList<Integer> items) {
        this.items.clear();
        // Copying into the existing list keeps the adapter's reference stable and leaves the
        // caller's list independent.
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Uses the position passed to the bind call; it stays correct because every change goes
        // through setItems, which rebinds all tiles.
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
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_stickers_select, parent, false);
        return new StickerViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootLayout;
        ImageView image;

        public StickerViewHolder(View view) {
            super(view);
            // The root view with id lin_root in row_stickers_select must be a ConstraintLayout.
            this.rootLayout = view.findViewById(R.id.lin_root);
            // The tile's image view uses the id iv_background in this layout.
            this.image = view.findViewById(R.id.iv_background);
            // The root view is stored as its own tag, as in the other adapters' holders.
            view.setTag(view);
        }
    }
}
