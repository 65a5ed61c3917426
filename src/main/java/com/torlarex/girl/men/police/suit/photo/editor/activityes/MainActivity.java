package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.CenterZoomLayoutManager;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.SuitAdapter;
import com.torlarex.girl.men.police.suit.photo.editor.binding.ActivityMainBinding;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;
import com.torlarex.girl.men.police.suit.photo.editor.view.ImageTouchListener;

import java.util.ArrayList;

/**
 * Suit screen: the picked photo (the intent's data) is moved and zoomed under a suit. The arrows
 * step through the suits, wrapping at the ends; apply hands both to the eraser.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Read by ErasImageActivity. Both are drawn at the size of rel_suitview, so they line up.
     */
    public static Bitmap eraseBitmap, suitBitmap;

    ActivityMainBinding binding;
    ImageView faceView, suitView;
    RelativeLayout suitFrame;
    Bitmap faceBitmap;
    ArrayList<Integer> suits;
    /**
     * Starts at 1 because SuitAdapter frames its second suit before any click.
     */
    int suitIndex = 1;
    BottomSheetDialog suitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The binding keeps only some of its views, so the others are looked up on its root.
        View root = binding.getRoot();
        faceView = root.findViewById(R.id.iv_face);
        suitView = root.findViewById(R.id.iv_suit);
        suitFrame = root.findViewById(R.id.rel_suitview);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            // The photo is decoded at the screen's size, which bounds its memory. Any failure is
            // only logged, and the null check below closes the screen.
            faceBitmap = PhotoStorage.loadScaledBitmap(this, getIntent().getData(), metrics.widthPixels, metrics.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a readable photo there is nothing to dress.
        if (faceBitmap == null) {
            finish();
            return;
        }
        faceView.setImageBitmap(faceBitmap);
        // Touch changes only the image matrix, and view.draw in drawInFrame draws with it, so the
        // placement reaches the eraser.
        faceView.setOnTouchListener(new ImageTouchListener(this));

        // The list must not be empty, because showSuit divides by its size.
        suits = PhotoStorage.getSuitDrawables();
        showSuit(suitIndex);

        binding.ivPrev.setOnClickListener(v -> showSuit(suitIndex - 1));
        binding.ivPrev2.setOnClickListener(v -> showSuit(suitIndex - 1));
        binding.ivNext.setOnClickListener(v -> showSuit(suitIndex + 1));
        binding.ivNext2.setOnClickListener(v -> showSuit(suitIndex + 1));
        root.findViewById(R.id.ll_flip).setOnClickListener(v -> flipFace());
        root.findViewById(R.id.ll_suit).setOnClickListener(v -> showSuitList());
        root.findViewById(R.id.lottieAnimationView).setOnClickListener(v -> applySuit());
    }

    /**
     * Any index is taken modulo the suit count, so stepping past either end wraps round.
     */
    private void showSuit(int index) {
        // Adding the size first keeps a step below 0 non-negative. With 5 suits, -1 gives 4 and 5
        // gives 0. Only indices from -size upward wrap this way.
        suitIndex = (index + suits.size()) % suits.size();
        suitView.setImageResource(suits.get(suitIndex));
    }

    /**
     * Mirrors the photo's pixels, so the placement set by touch is kept.
     */
    private void flipFace() {
        Matrix mirror = new Matrix();
        mirror.preScale(-1, 1);
        // Each flip makes a new bitmap mirrored across its own width, and two flips give back the
        // original orientation.
        faceBitmap = Bitmap.createBitmap(faceBitmap, 0, 0, faceBitmap.getWidth(), faceBitmap.getHeight(), mirror, true);
        faceView.setImageBitmap(faceBitmap);
    }

    /**
     * The list is built once, so its frame stays on the last suit tapped there.
     */
    private void showSuitList() {
        if (suitDialog == null) {
            suitDialog = new BottomSheetDialog(this);
            suitDialog.setContentView(R.layout.dialog_suit_list);
            RecyclerView suitList = suitDialog.findViewById(R.id.rv_suits);
            suitList.setLayoutManager(new CenterZoomLayoutManager(this, RecyclerView.HORIZONTAL, false));
            // The adapter gets showSuit as its callback, so a tap in the list moves suitIndex the
            // way the arrows do.
            suitList.setAdapter(new SuitAdapter(this, this::showSuit));
        }
        suitDialog.show();
    }

    private void applySuit() {
        // Static fields carry the bitmaps to the next screen, and each apply replaces the previous
        // pair.
        eraseBitmap = drawInFrame(faceView);
        suitBitmap = drawInFrame(suitView);
        startActivity(new Intent(this, ErasImageActivity.class));
    }

    /**
     * Draws one child of rel_suitview alone, with its own move and zoom, into a bitmap of the
     * frame's size.
     */
    private Bitmap drawInFrame(View view) {
        // Math.max keeps both sides at least 1, because createBitmap throws for 0, as before the
        // frame's first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, suitFrame.getWidth()), Math.max(1, suitFrame.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Offset to the child's place in the frame, then apply its translation, scale and
        // rotation, as the parent does when drawing it.
        canvas.translate(view.getLeft(), view.getTop());
        canvas.concat(view.getMatrix());
        // draw paints only this view, with its image matrix, so the other child is left out.
        view.draw(canvas);
        return bitmap;
    }
}
