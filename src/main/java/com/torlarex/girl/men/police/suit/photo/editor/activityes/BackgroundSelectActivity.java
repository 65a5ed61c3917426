/*
 * Lets the user pick one picture from a grid and returns its index to the caller. onCreate reads
 * StickerType and menuTital from the intent extras, then initViews builds the toolbar and a
 * three-column list: type 0 shows background drawables in a WallpaperAdapter, types 1 to 6 show
 * one sticker set in a StickerAdapter. A tap sets RESULT_OK with a position extra and finishes;
 * the caller has to map that index back into the same PhotoStorage list.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.ItemClickListener;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.StickerAdapter;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.WallpaperAdapter;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;

public class BackgroundSelectActivity extends AppCompatActivity implements ItemClickListener {
    Context context;
    /**
     * Which list to show: 0 means backgrounds, 1 to 6 a sticker set, and any other value gets a
     * StickerAdapter with no setItems call.
     */
    int stickerType = 0;

    StickerAdapter stickerAdapter;
    WallpaperAdapter backgroundAdapter;

    RecyclerView recyclerView;

    TextView titleView;
    /**
     * Toolbar text from the menuTital extra; null when the extra is missing.
     */
    String title;

    private void initViews() {
        setupToolbar();
        setupRecycler();
    }

    private void setupStatusBar() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    public void setupToolbar() {
        titleView = findViewById(R.id.tv_tital);
        // title has to be read before this runs, which onCreate ensures by calling initViews last.
        titleView.setText(title);

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void setupRecycler() {
        recyclerView = findViewById(R.id.recycler_select_bg);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        if (stickerType == 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(gridLayoutManager);

            backgroundAdapter = new WallpaperAdapter(getApplicationContext());
            backgroundAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(backgroundAdapter);

            backgroundAdapter.setItems(PhotoStorage.getBackgroundDrawables());
            backgroundAdapter.notifyDataSetChanged();
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(gridLayoutManager);

            stickerAdapter = new StickerAdapter(getApplicationContext());
            stickerAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(stickerAdapter);

            // Each number matches the case EditingActivity sends for the same PhotoStorage getter,
            // so the returned index lands in the same list.
            if (stickerType == 1) {
                stickerAdapter.setItems(PhotoStorage.getCapDrawables());
            } else if (stickerType == 2) {
                stickerAdapter.setItems(PhotoStorage.getHairDrawables());
            } else if (stickerType == 3) {
                stickerAdapter.setItems(PhotoStorage.getGunDrawables());
            } else if (stickerType == 4) {
                stickerAdapter.setItems(PhotoStorage.getBeardDrawables());
            } else if (stickerType == 5) {
                stickerAdapter.setItems(PhotoStorage.getMustacheDrawables());
            } else if (stickerType == 6) {
                stickerAdapter.setItems(PhotoStorage.getGlassDrawables());
            }

            stickerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        // position is the adapter index of the tapped cell; the picker returns no drawable id,
        // only this index.
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_background);
        setupStatusBar();

        context = this;

        // Without extras the defaults stay: backgrounds, with a null title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any exception here is swallowed, keeping the defaults for fields not yet read.
            try {
                stickerType = bundle.getInt("StickerType");
                title = bundle.getString("menuTital");
            } catch (Exception e) {
            }
        }

        // initViews is called after the extras are read, since setupRecycler branches on
        // stickerType.
        initViews();
    }
}
