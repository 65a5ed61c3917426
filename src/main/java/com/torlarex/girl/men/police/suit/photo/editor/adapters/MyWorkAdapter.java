/*
 * Shows the images in the shared static list MyWorkActivity.images as thumbnails loaded with
 * Glide, with circle overlays while selection mode is on. The adapter holds no data of its own:
 * the item count and each binding read that list directly, so any code that changes the list must
 * notify this adapter. Taps and long presses pass the position to the listeners given to the
 * constructor. Each ImageData's selection-mode and selected flags drive the overlays, while
 * selectedPosition only records the last tap.
 */
package com.torlarex.girl.men.police.suit.photo.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.activityes.MyWorkActivity;
import com.torlarex.girl.men.police.suit.photo.editor.model.ImageData;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.MyWorkViewHolder> {
    Context context;
    OnItemClickListener clickListener;
    /**
     * Defaults to 0 and is set on each tap, but binding does not read it.
     */
    int selectedPosition;
    OnItemLongClickListener longClickListener;

    public MyWorkAdapter(Context context, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
        this.context = context;
        this.longClickListener = onItemLongClickListener;
        this.clickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MyWorkViewHolder holder, int position) {
        // This position is used both to fetch the ImageData and inside both listeners, so all of
        // them refer to the same item.
        final int adapterPosition = holder.getAdapterPosition();
        ImageData imageData = MyWorkActivity.images.get(adapterPosition);
        // Glide loads the file path into the thumbnail; the image may appear after binding
        // returns.
        Glide.with(context).load(MyWorkActivity.images.get(adapterPosition).getPath()).into(holder.workImage);

        // The outer circle shows on every item in selection mode; the inner circle shows only if the
        // item is also selected.
        if (imageData.isSelectionMode()) {
            holder.unselectedCircle.setVisibility(View.VISIBLE);
            if (imageData.isSelected()) {
                holder.selectedCircle.setVisibility(View.VISIBLE);
            } else {
                holder.selectedCircle.setVisibility(View.GONE);
            }
        } else {
            holder.selectedCircle.setVisibility(View.GONE);
            holder.unselectedCircle.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(adapterPosition);

                selectedPosition = adapterPosition;
                // Rebinding every item lets the overlays show any selection flags the click
                // listener changed on the shared list.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickListener.onItemLongClick(adapterPosition);
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public MyWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_work, parent, false);

        return new MyWorkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the activity's static list, which must already be filled
        // before the RecyclerView asks for it.
        return MyWorkActivity.images.size();
    }

    public class MyWorkViewHolder extends RecyclerView.ViewHolder {
        ImageView workImage;
        ImageView selectedCircle;
        ImageView unselectedCircle;

        public MyWorkViewHolder(View view) {
            super(view);
            this.workImage = view.findViewById(R.id.work);
            this.selectedCircle = view.findViewById(R.id.selectedCircle);
            this.unselectedCircle = view.findViewById(R.id.unselectedCircle);
        }
    }

    /**
     * Receives only the position, not the view, unlike the shared ItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
