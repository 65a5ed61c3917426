/*
 * Lists the suit drawables from the shared static list PhotoStorage.suitDrawables and outlines the
 * selected one with frame_stroke. The item count and images come straight from that list, so it
 * must be filled before binding. A tap reports the position to the SuitClickListener, then marks
 * that suit selected and rebinds all items so the outline moves to it.
 */
package com.torlarex.girl.men.police.suit.photo.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;

public class SuitAdapter extends RecyclerView.Adapter<SuitAdapter.SuitViewHolder> {
    Context context;
    SuitClickListener listener;
    /**
     * Starts at 1, so the second suit is outlined before any tap; with fewer than two suits
     * nothing is outlined.
     */
    int selectedPosition = 1;

    public interface SuitClickListener {
        void onItemClick(int position);
    }

    public SuitAdapter(Context context, SuitClickListener onItemClickListener) {
        this.context = context;
        this.listener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(SuitViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();

        holder.image.setImageResource(PhotoStorage.suitDrawables.get(pos));

        if (selectedPosition == pos) {
            // The outline is the image's background; every other item's background is cleared,
            // because a recycled view would otherwise keep an earlier outline.
            holder.image.setBackground(context.getResources().getDrawable(R.drawable.frame_stroke));
        } else holder.image.setBackground(null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(pos);

                selectedPosition = pos;
                // Rebinding every item removes the outline from the previously selected suit.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public SuitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_suit, parent, false);
        return new SuitViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return PhotoStorage.suitDrawables.size();
    }

    public class SuitViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public SuitViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.item_iv_suit);
        }
    }
}
