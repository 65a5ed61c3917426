/*
 * Edits a saved photo by layering a chosen background and movable stickers, then saves the
 * composed picture and opens the share screen. onCreate restores menuType, creates the sticker
 * list, wires the toolbar and loads the bitmap from PhotoStorage.savedFilePath. A bottom-menu tap
 * opens BackgroundSelectActivity for one category; the returned index either replaces the
 * background image or adds a StickerView over contentRoot. One sticker at a time is in edit mode,
 * tracked in selectedSticker. Apply snapshots contentRoot on the UI thread and writes it out on a
 * background thread.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.ItemClickListener;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.MenuAdapter;
import com.torlarex.girl.men.police.suit.photo.editor.config.LanguageUtils;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;
import com.torlarex.girl.men.police.suit.photo.editor.view.ImageTouchListener;
import com.torlarex.girl.men.police.suit.photo.editor.view.StickerView;

import java.util.ArrayList;

public class EditingActivity extends AppCompatActivity implements ItemClickListener {
    Context context;
    RecyclerView bottomMenu;
    /**
     * Index returned by the picker; 0 when the result lacks the extra.
     */
    public int selectedPosition = 0;
    /**
     * Category of the last picker opened, 0 for background and 1 to 6 for sticker sets;
     * onActivityResult uses it to choose the list the returned index belongs to.
     */
    public int menuType = 0;

    MenuAdapter bottomAdapter;
    Bitmap bitmap;
    LottieAnimationView loader;
    ImageView backgroundView, photoView;
    RelativeLayout contentRoot;
    ImageView applyButton;
    /**
     * The sticker currently in edit mode, or null before any sticker is added.
     */
    private StickerView selectedSticker;
    /**
     * Stickers added to contentRoot, in list order; created in onCreate before any sticker can be
     * added.
     */
    private ArrayList<View> stickers;

    private void initViews() {
        loader = findViewById(R.id.loadergif);
        loader.setVisibility(View.GONE);

        contentRoot = findViewById(R.id.mContentRootView);
        photoView = findViewById(R.id.iv_police_img);
        backgroundView = findViewById(R.id.iv_background);

        // Frees an earlier bitmap before loading a new one; on first creation bitmap is still
        // null, so nothing is recycled.
        if (this.bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Loads the photo whose path the static PhotoStorage.savedFilePath holds at the moment
        // this screen is built.
        this.bitmap = new PhotoStorage().loadBitmapFromPath(PhotoStorage.savedFilePath);
        photoView.setImageBitmap(bitmap);

        ImageTouchListener imageTouchListener = new ImageTouchListener(this);
        photoView.setOnTouchListener(imageTouchListener);

        setupBottomMenu();

        // Touching empty canvas takes the selected sticker out of edit mode; returning true
        // consumes the touch.
        contentRoot.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });

        // A tap on the photo deselects the current sticker the same way.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Creates a StickerView for the drawable, adds it over contentRoot and selects it, so the new
     * sticker is the one in edit mode.
     */
    private void addSticker(int resId) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(resId);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onSelected(StickerView sticker) {
                // Moves edit mode from the old selection to the tapped sticker; selectedSticker is
                // non-null here because addSticker selects every sticker as it is created and
                // nothing resets it to null.
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onDelete() {
                // Drops the sticker from both the list and the layout.
                stickers.remove(sticker);
                contentRoot.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                int currentIndex = stickers.indexOf(sticker);
                // Moves the sticker to the end of the list; when it is already last, for example
                // index 2 of 3 stickers, nothing changes.
                if (currentIndex == stickers.size() - 1) {
                    return;
                }

                StickerView lastSticker = (StickerView) stickers.remove(currentIndex);
                stickers.add(stickers.size(), lastSticker);
            }
        });

        // Each sticker view spans the whole content area, centered in it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        contentRoot.addView(sticker, params);
        stickers.add(sticker);
        selectSticker(sticker);
    }

    private void selectSticker(final StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Saves the composed view: onPreExecute snapshots on the UI thread, doInBackground writes the
     * file, and onPostExecute opens ShareActivity with the path and closes this screen.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        /**
         * Stays empty until doInBackground sets it from the PhotoStorage call.
         */
        String savedPath = "";
        Bitmap drawingCache;

        /**
         * Saves the copy of contentRoot's drawing cache that onPreExecute took on the UI thread,
         * after taking stickers out of edit mode.
         */
        protected String doInBackground(String... params) {
            PhotoStorage photoStorage = new PhotoStorage();

            // Below Android 11 (API 30) the file goes to external storage directly; from Android
            // 11 on it goes through MediaStore.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                savedPath = photoStorage.saveToExternalStorage(getApplicationContext(), drawingCache);
            } else {
                savedPath = photoStorage.saveToMediaStore(getApplicationContext(), drawingCache);
            }

            // The return value is not read; onPostExecute uses savedPath instead.
            return "Executed";
        }

        protected void onPostExecute(String result) {
            loader.setVisibility(View.GONE);
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            // The path travels under the extra key prth, which ShareActivity has to read with the
            // same key.
            intent.putExtra("prth", savedPath);
            startActivity(intent);
            // Finishing here means going back from the share screen does not return to the editor.
            finish();
        }

        protected void onPreExecute() {
            try {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
            } catch (Exception e) {
            }
            contentRoot.setDrawingCacheEnabled(true);
            // The cache is copied before caching is disabled, because disabling it destroys the
            // cached bitmap; the copy is an immutable ARGB_8888 bitmap.
            drawingCache = contentRoot.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            contentRoot.setDrawingCacheEnabled(false);
        }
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
        applyButton = findViewById(R.id.tv_applay);

        TextView titleView = findViewById(R.id.tv_tital);
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setText(getString(R.string.editing));

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled right after the task starts, so a second tap cannot start
                // another save.
                loader.setVisibility(View.VISIBLE);
                new SaveImageTask().execute();
                applyButton.setEnabled(false);
            }
        });
    }

    public void setupBottomMenu() {
        bottomMenu = findViewById(R.id.recycler_bottom_menu);

        bottomMenu.setHasFixedSize(true);
        bottomMenu.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bottomMenu.setLayoutManager(layoutManager);

        bottomAdapter = new MenuAdapter(getApplicationContext());
        bottomAdapter.setOnItemClickListener(this);
        bottomMenu.setAdapter(bottomAdapter);

        // The menu order has to match the switch in onItemClick: position 0 is background and 1 to
        // 6 are sticker sets.
        bottomAdapter.setItems(PhotoStorage.getCategories(this));
        bottomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getApplicationContext(), BackgroundSelectActivity.class);

        Bundle bundle = new Bundle();
        // Each case sets menuType and StickerType to the same number; a position outside 0 to 6
        // sends an empty bundle, so the picker shows backgrounds while menuType keeps its old
        // value.
        switch (position) {
            case 0:
                menuType = 0;
                bundle.putInt("StickerType", 0);
                bundle.putString("menuTital", PhotoStorage.categories.get(position).getMenuName());
                break;
            case 1:
                menuType = 1;
                bundle.putInt("StickerType", 1);
                bundle.putString("menuTital", PhotoStorage.categories.get(position).getMenuName());
                break;
            case 2:
                menuType = 2;
                bundle.putInt("StickerType", 2);
                bundle.putString("menuTital", PhotoStorage.categories.get(position).getMenuName());
                break;
            case 3:
                menuType = 3;
                bundle.putInt("StickerType", 3);
                bundle.putString("menuTital", PhotoStorage.categories.get(position).getMenuName());
                break;
            case 4:
                menuType = 4;
                bundle.putInt("StickerType", 4);
                bundle.putString("menuTital", PhotoStorage.categories.get(position).getMenuName());
                break;
            case 5:
                menuType = 5;
                bundle.putInt("StickerType", 5);
                bundle.putString("menuTital", PhotoStorage.categories.get(position).getMenuName());
                break;
            case 6:
                menuType = 6;
                bundle.putInt("StickerType", 6);
                bundle.putString("menuTital", PhotoStorage.categories.get(position).getMenuName());
                break;
        }
        intent.putExtras(bundle);
        // Request code 120 ties the reply to the check in onActivityResult.
        startActivityForResult(intent, 120);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 120) {
            if (data != null) {
                // The index is looked up in the list named by menuType: with menuType 3 and
                // position 4, the sticker is the fifth gun drawable.
                selectedPosition = data.getIntExtra("position", 0);

                if (menuType == 0) {
                    // The background is replaced only if the list exists and the index is within
                    // it.
                    if (PhotoStorage.getBackgroundDrawables() != null && PhotoStorage.getBackgroundDrawables().size() > selectedPosition) {
                        backgroundView.setImageResource(PhotoStorage.getBackgroundDrawables().get(selectedPosition));
                    }
                } else if (menuType == 1) {
                    addSticker(PhotoStorage.getCapDrawables().get(selectedPosition));
                } else if (menuType == 2) {
                    addSticker(PhotoStorage.getHairDrawables().get(selectedPosition));
                } else if (menuType == 3) {
                    addSticker(PhotoStorage.getGunDrawables().get(selectedPosition));
                } else if (menuType == 4) {
                    addSticker(PhotoStorage.getBeardDrawables().get(selectedPosition));
                } else if (menuType == 5) {
                    addSticker(PhotoStorage.getMustacheDrawables().get(selectedPosition));
                } else if (menuType == 6) {
                    addSticker(PhotoStorage.getGlassDrawables().get(selectedPosition));
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a result from the picker still goes to the menu it was opened from.
        outState.putInt("menuType", menuType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.applyLanguage(this);
        setContentView(R.layout.activity_editor);
        setupStatusBar();

        context = this;
        if (savedInstanceState != null) menuType = savedInstanceState.getInt("menuType");
        // Created before initViews, so the list exists before any sticker can be added.
        stickers = new ArrayList<>();

        setupToolbar();
        initViews();
    }
}
