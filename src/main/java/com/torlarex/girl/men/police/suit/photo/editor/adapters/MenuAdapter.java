/*
 * Binds MenuModel entries, each an icon and a name, into row_menu_list rows and highlights one
 * selected row. The adapter keeps its own list, which setItems replaces. A tap forwards the view
 * and position to the ItemClickListener, records that position as selected and rebinds every row,
 * so only that row takes the selected colour. setOnItemClickListener has to be called before any
 * row is tapped, because the click handler calls the listener directly.
 */
package com.torlarex.girl.men.police.suit.photo.editor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.model.MenuModel;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private Context context;
    private ArrayList<MenuModel> items;
    private ItemClickListener listener;
    private SharedPreferences preferences;
    /**
     * -1 matches no position, so every row shows the unselected colour until the first tap.
     */
    int selectedPosition = -1;

    public MenuAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();

        preferences = context.getSharedPreferences("person", Context.MODE_PRIVATE);
        preferences.edit();
    }

    public void setItems(ArrayList<MenuModel> items) {
        // Copies the given entries into the adapter's own list, so later changes to the caller's
        // list do not show here until setItems is called again.
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // The holder's position is captured as final so the click listener reports the position
        // the row had when it was bound.
        final int pos = holder.getAdapterPosition();

        holder.icon.setImageResource(items.get(pos).getMenuIcon());
        holder.name.setText(items.get(pos).getMenuName());

        // The icon tint and the label text change colour together, so a row is either fully
        // highlighted or fully plain.
        if (selectedPosition == pos) {
            holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.menu_selected_color));
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.menu_selected_color));
        } else {
            holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.menu_unselected_color));
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.menu_unselected_color));
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, pos);

                selectedPosition = pos;
                // Rebinding every row is needed so the row that was highlighted before goes back
                // to the unselected colour.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_menu_list, parent, false);

        return new MenuViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView icon;
        TextView name;

        public MenuViewHolder(View view) {
            super(view);

            rootLayout = view.findViewById(R.id.lin_root);
            icon = view.findViewById(R.id.iv_menuIcon);
            name = view.findViewById(R.id.tv_menuName);

            // The root view is stored as its own tag.
            view.setTag(view);
        }
    }
}
