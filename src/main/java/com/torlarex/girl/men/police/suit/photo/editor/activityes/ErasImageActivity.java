/*
 * Lets the user erase parts of a photo and restore them, with a suit picture shown alongside, then
 * saves the composed screen. The activity reads two bitmaps from static fields of MainActivity,
 * shows the suit bitmap in an ImageView and adds an EraserView that keeps an editable copy of the
 * other bitmap. Toolbar taps switch that view between pan-and-zoom, erase and repair brushes. They
 * also drive undo, redo and reset over two stroke lists that the activity owns and the view fills
 * and replays. Saving turns the brush off, captures the capture layout's drawing cache, writes it
 * through PhotoStorage on a background thread and then opens EditingActivity.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.LanguageUtils;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;
import com.torlarex.girl.men.police.suit.photo.editor.model.StrokeRecord;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen that hosts the eraser; its fields are bound once in bindViews and then read by every
 * listener set up afterwards.
 */
public class ErasImageActivity extends AppCompatActivity {
    /**
     * Set to the running instance in onCreate; being static, it keeps pointing at the most
     * recently created instance.
     */
    public static Activity currentActivity;
    private LinearLayout eraseButton;
    private LinearLayout redoButton;
    private ImageView redoIcon;
    private TextView redoLabel;
    private LinearLayout undoButton;
    private ImageView undoIcon;
    private TextView undoLabel;
    private ImageView eraseIcon;
    RelativeLayout captureLayout;
    EraserView eraserView;
    private TextView eraseLabel;
    RelativeLayout eraserContainer;
    private LinearLayout repairLayout;
    private ImageView repairIcon;
    private TextView repairLabel;
    private ImageView zoomIcon;
    private TextView zoomLabel;
    private LinearLayout zoomLayout;
    private LinearLayout sizePanel;
    /**
     * Photo to be edited; the EraserView reads it as its source but only ever draws into a
     * separate copy, never into this bitmap.
     */
    private Bitmap eraseBitmap;
    ImageView suitImage;
    /**
     * Suit picture shown in suitImage; nothing on this screen edits it.
     */
    private Bitmap suitBitmap;
    private SeekBar sizeSeekBar;
    private SeekBar offsetSeekBar;



    /**
     * Finished strokes in drawing order; replaying them over the source bitmap rebuilds the edited
     * result, so their order matters.
     */
    ArrayList<StrokeRecord> undoStrokes = new ArrayList<>();
    /**
     * Strokes taken off the undo list, newest last; starting any new stroke empties it, so redo
     * only works directly after undo.
     */
    ArrayList<StrokeRecord> redoStrokes = new ArrayList<>();
    LottieAnimationView loaderView;






    /**
     * Wires the five tool buttons and two seek bars to eraserView; it must run after bindViews
     * because every listener dereferences fields found there.
     */
    private void setupClickListeners() {
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Erase shows the size panel, repaints all tool icons amber and then tints only
                // this one; every tool button repeats this highlight pattern.
                ErasImageActivity.this.sizePanel.setVisibility(View.VISIBLE);
                ErasImageActivity.this.resetIconColors();
                ErasImageActivity.this.eraseIcon.setColorFilter(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                ErasImageActivity.this.eraseLabel.setTextColor(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                // After a mode change each handler recomputes inverseMatrix from imageMatrix while
                // the brush is on. Touch points in view space then map to the bitmap pixels under
                // them even after the image was panned or zoomed.
                ErasImageActivity.this.eraserView.enableEraseMode();
                if (ErasImageActivity.this.eraserView.isEraseEnabled()) {
                    EraserView eraserView = ErasImageActivity.this.eraserView;
                    if (eraserView.resultBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErasImageActivity.this.sizePanel.setVisibility(View.INVISIBLE);
                ErasImageActivity.this.resetIconColors();
                ErasImageActivity.this.undoIcon.setColorFilter(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                ErasImageActivity.this.undoLabel.setTextColor(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                // Undo and redo keep the size panel hidden and leave the current brush mode as it
                // was.
                ErasImageActivity.this.eraserView.undo();
                if (ErasImageActivity.this.eraserView.isEraseEnabled()) {
                    EraserView eraserView = ErasImageActivity.this.eraserView;
                    if (eraserView.resultBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErasImageActivity.this.sizePanel.setVisibility(View.INVISIBLE);
                ErasImageActivity.this.resetIconColors();
                ErasImageActivity.this.redoIcon.setColorFilter(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                ErasImageActivity.this.redoLabel.setTextColor(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                ErasImageActivity.this.eraserView.redo();
                if (ErasImageActivity.this.eraserView.isEraseEnabled()) {
                    EraserView eraserView = ErasImageActivity.this.eraserView;
                    if (eraserView.resultBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        repairLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErasImageActivity.this.sizePanel.setVisibility(View.VISIBLE);
                ErasImageActivity.this.resetIconColors();
                ErasImageActivity.this.repairIcon.setColorFilter(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                ErasImageActivity.this.repairLabel.setTextColor(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                EraserView eraserView = ErasImageActivity.this.eraserView;
                if (eraserView != null) {
                    // Choosing repair rebuilds the shader from the current imageMatrix, so
                    // restored pixels line up with the image as it is placed at that moment.
                    eraserView.enableRepairMode();
                }
                if (ErasImageActivity.this.eraserView.isEraseEnabled()) {
                    EraserView eraserView2 = ErasImageActivity.this.eraserView;
                    if (eraserView2.resultBitmap != null) {
                        eraserView2.imageMatrix.invert(eraserView2.inverseMatrix);
                    }
                }
            }
        });
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErasImageActivity.this.sizePanel.setVisibility(View.INVISIBLE);
                ErasImageActivity.this.resetIconColors();
                ErasImageActivity.this.zoomIcon.setColorFilter(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                ErasImageActivity.this.zoomLabel.setTextColor(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.menu_selected_color));
                // Zoom turns the brush off, so touches pan, pinch-scale and rotate imageMatrix
                // instead of drawing, and the inversion check below is skipped.
                ErasImageActivity.this.eraserView.enableZoom();
                if (ErasImageActivity.this.eraserView.isEraseEnabled()) {
                    EraserView eraserView2 = ErasImageActivity.this.eraserView;
                    if (eraserView2.resultBitmap != null) {
                        eraserView2.imageMatrix.invert(eraserView2.inverseMatrix);
                    }
                }
            }
        });
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values of 25 or below are ignored, so the brush keeps the last width set above
                // 25. For example, progress 60 gives a 60px stroke and a 30px cursor radius,
                // keeping width = radius * 2.
                if (progress > 25) {
                    ErasImageActivity.this.eraserView.strokePaint.setStrokeWidth(progress);
                    ErasImageActivity.this.eraserView.brushRadius = progress / 2.0f;
                }
                ErasImageActivity.this.eraserView.invalidate();
            }
        });
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush point sits this many pixels above the finger; the bar starts at 70,
                // giving 140, the same as the view's default offset.
                ErasImageActivity.this.eraserView.offset = progress * 2;
                ErasImageActivity.this.eraserView.invalidate();
            }
        });
    }


    /**
     * Gives the window a white status bar with dark icons on API 23 and up; older versions keep
     * their default bar.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void bindViews() {
        // Both bitmaps are taken directly from static fields of MainActivity rather than from the
        // intent.
        eraseBitmap = MainActivity.eraseBitmap;
        suitBitmap = MainActivity.suitBitmap;
        loaderView = findViewById(R.id.loadergif);
        loaderView.setVisibility(View.GONE);
        captureLayout = findViewById(R.id.rl_capture);
        eraseButton = findViewById(R.id.imgErase);
        redoButton = findViewById(R.id.redo);
        undoButton = findViewById(R.id.undo);
        repairLayout = findViewById(R.id.imgRepair);
        zoomLayout = findViewById(R.id.imgZoom);
        suitImage = findViewById(R.id.iv_suit);

        eraseIcon = findViewById(R.id.image_erase);
        redoIcon = findViewById(R.id.image_redo);
        undoIcon = findViewById(R.id.image_undo);
        repairIcon = findViewById(R.id.image_repair);
        zoomIcon = findViewById(R.id.image_zoom);
        eraseLabel = findViewById(R.id.txt_erase);
        redoLabel = findViewById(R.id.txt_redo);
        undoLabel = findViewById(R.id.txt_undo);
        repairLabel = findViewById(R.id.txt_repair);
        zoomLabel = findViewById(R.id.txt_zoom);
        sizePanel = findViewById(R.id.ll_size);
        sizeSeekBar = findViewById(R.id.seek1);
        offsetSeekBar = findViewById(R.id.seek2);
        // The size bar starts at the listener's ignore threshold, so the brush keeps its
        // constructor width of 50 until the bar moves above 25.
        sizeSeekBar.setProgress(25);
        offsetSeekBar.setProgress(70);
        eraserContainer = findViewById(R.id.ln1);
        // Any exception while building or configuring the eraser view is caught and ignored, and
        // the remaining steps of this block are then skipped.
        try {
            eraserView = new EraserView(this, this.getApplicationContext(), eraseBitmap);
            eraserContainer.addView(eraserView);
            resetIconColors();
            zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.menu_selected_color));
            zoomLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.menu_selected_color));
            // The screen opens in zoom mode with the zoom tool highlighted, so the first touches
            // move the image rather than erase.
            eraserView.enableZoom();
            // At this point the view has not been laid out and its stored size is still zero.
            // onSizeChanged later calls setBitmap again with the measured size, which rebuilds the
            // copy and clears both stroke lists.
            eraserView.setBitmap(eraseBitmap);
            suitImage.setImageBitmap(suitBitmap);
        } catch (Exception e) {
        }
    }


    /**
     * Paints every tool icon and label amber; each caller then tints the active tool in the
     * selected colour, so only one tool appears chosen.
     */
    public void resetIconColors() {
        eraseIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        repairIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        redoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        undoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        eraseLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        undoLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        redoLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        zoomLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        repairLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
    }

    /**
     * Back closes the screen without saving; the done icon starts the same save path as the apply
     * menu item.
     */
    public void setupHeader() {
        ImageView ivDone = findViewById(R.id.tv_applay);
        TextView titleView = findViewById(R.id.tv_tital);

        ivDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getResources().getString(R.string.eraser));
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to zoom first stops onDraw from painting the brush cursor and finger
                // dot, so they do not appear in the captured layout.
                eraserView.enableZoom();
                loaderView.setVisibility(View.VISIBLE);
                captureLayout.setDrawingCacheEnabled(true);
                new SaveImageTask().execute();
            }
        });

    }


    /**
     * Order matters here: the language is applied before the layout is inflated, views are bound
     * before the listeners read them, and the header is wired last.
     */
    protected @Override
    void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LanguageUtils.applyLanguage(this);
        setContentView(R.layout.activity_eraser);
        currentActivity = ErasImageActivity.this;

        setupStatusBar();
        bindViews();
        setupClickListeners();
        setupHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eraser_menu, menu);
        return true;
    }

    /**
     * Reset asks for confirmation through the eraser view; apply repeats the done icon's save
     * path. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.reset) {
            eraserView.showResetDialog();
        } else {
            if (id == R.id.apply) {
                eraserView.enableZoom();
                captureLayout.setDrawingCacheEnabled(true);
                loaderView.setVisibility(View.VISIBLE);
                new SaveImageTask().execute();
            }
        }
        return true;
    }


    /**
     * Takes the drawing cache on the UI thread before the background step, writes the file off
     * that thread, then opens the next screen back on the UI thread.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        Bitmap drawingCache;

        @Override
        protected void onPreExecute() {
            drawingCache = captureLayout.getDrawingCache();
        }

        @Override
        protected String doInBackground(String... strArr) {
            PhotoStorage photoUtils = new PhotoStorage();
            try {
                // A failed write is only logged; the task still returns its fixed result and the
                // next screen still opens.
                photoUtils.saveToInternalStorage(ErasImageActivity.this.getApplicationContext(), drawingCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String str) {
            // Waits one second after saving before hiding the loader and opening EditingActivity;
            // the Handler is created on the UI thread, so the runnable runs there.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loaderView.setVisibility(View.GONE);
                    startActivity(new Intent(getApplicationContext(), EditingActivity.class));
                }
            }, 1000);
        }
    }


    /**
     * Draws an editable copy of the photo through imageMatrix and edits it with finger strokes.
     * resultBitmap is in bitmap pixels and maskCanvas writes into it, while inverseMatrix carries
     * stroke paths from view coordinates into those pixels. When enabled is false touches change
     * imageMatrix; when true they build mPath, which onDraw paints into resultBitmap.
     */
    public class EraserView extends View {
        private int viewWidth;
        private int viewHeight;
        /**
         * Same size as the source in ARGB_8888, so erased pixels can become fully transparent.
         */
        public Bitmap resultBitmap;
        private Bitmap cursorBitmap;

        /**
         * Maps bitmap pixels to view coordinates; inverseMatrix has to be recomputed from it after
         * it changes, or strokes land on the wrong pixels.
         */
        public Matrix imageMatrix;
        private Bitmap sourceBitmap;
        Matrix inverseMatrix;
        /**
         * 1 while dragging with one finger, 2 after a second finger lands more than 10px away;
         * only the next first-finger down sets it back to 1.
         */
        int touchMode;
        Canvas maskCanvas;
        Paint fillPaint;
        private Matrix cursorMatrix;
        float cursorX;
        float cursorY;
        float scale;
        Path mPath;
        Paint strokePaint;
        float touchX;
        float touchY;

        private Shader inkShader;
        /**
         * True in erase and repair modes, false in zoom mode; it decides both how touches are read
         * and whether the cursor is drawn.
         */
        boolean enabled;
        private float lastX;
        private float lastY;
        public Matrix savedMatrix;
        private Bitmap initialBitmap;
        float oldDist;
        PointF startPoint;
        PointF midPoint;
        float brushRadius;
        int offset;
        /**
         * Holds the two pointer positions from the last second-finger down; once set, it is never
         * cleared.
         */
        float[] touchPoints;
        float lastAngle;
        float startAngle;
        float currentAngle;
        final ErasImageActivity owner;
        float lastSpacing;


        /**
         * Only stores the bitmap; the copy and matrices are built once the view has a size. The
         * default brush has radius 25, a 50px stroke and CLEAR transfer mode, so strokes erase.
         */
        public EraserView(ErasImageActivity eraserImageActivity, Context context, Bitmap bitmap) {
            super(context);
            owner = eraserImageActivity;
            enabled = true;
            imageMatrix = new Matrix();
            savedMatrix = new Matrix();
            touchMode = 0;
            startPoint = new PointF();
            midPoint = new PointF();
            oldDist = 1.0f;
            touchPoints = null;
            startAngle = 0.0f;
            currentAngle = 0.0f;
            offset = 140;
            brushRadius = 25.0f;
            initialBitmap = bitmap;
            scale = 0.0f;
            touchX = 50;
            touchY = 100;
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.color_eraser1));
            strokePaint.setDither(true);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(brushRadius * 2.0f);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(5.0f);
            fillPaint.setColor(ContextCompat.getColor(ErasImageActivity.this.getApplicationContext(), R.color.color_eraser1));
            mPath = new Path();

            cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_thumb);
            cursorMatrix = new Matrix();
        }


        public void enableZoom() {
            setToggle(false);
        }

        /**
         * Starts a new path at the brush point; lastX and lastY seed the smoothing in
         * addStrokePoint.
         */
        private void touchStart(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /**
         * Angle in degrees of the line from the second pointer to the first; for example, the
         * first at (100,100) and the second at (0,0) give 45. If reading a pointer throws, the
         * previous angle is returned.
         */
        private float rotation(MotionEvent motionEvent) {
            double atan2;
            try {
                lastAngle = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
                atan2 = Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
            } catch (Exception e) {
                return lastAngle;
            }
            return (float) atan2;
        }

        /**
         * Stores the point halfway between the first two pointers, used as the pivot for pinch
         * scaling.
         */
        private void midPoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        @SuppressLint({"FloatMath"})
        private float spacing(MotionEvent motionEvent) {
            double sqrt;
            try {
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                float y = motionEvent.getY(0) - motionEvent.getY(1);
                double d = (double) ((x * x) + (y * y));
                lastSpacing = (float) Math.sqrt(d);
                sqrt = Math.sqrt(d);
            } catch (Exception e) {
                return lastSpacing;
            }
            return (float) sqrt;
        }


        /**
         * Ends the path at the last accepted point and records it with the current inverse matrix
         * and paint so redrawStrokes can replay it. Then it empties mPath so onDraw stops painting
         * it.
         */
        private void finishStroke() {
            mPath.lineTo(lastX, lastY);
            undoStrokes.add(new StrokeRecord(mPath, inverseMatrix, strokePaint));
            mPath.reset();
        }

        /**
         * Moves under 4px on both axes are dropped. Otherwise a quadratic curve runs with the
         * previous point as control and the midpoint as end, smoothing the line; for example, last
         * (10,10) and new (20,14) end the curve at (15,12).
         */
        private void addStrokePoint(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if ((dx >= 4.0f) || (dy >= 4.0f)) {
                mPath.quadTo(lastX, lastY, (lastX + x) / 2.0f, (lastY + y) / 2.0f);
                lastX = x;
                lastY = y;
            }
        }

        /**
         * Copies the source into a new mutable bitmap, scales it to cover the view and rebuilds
         * the shader and inverse matrix. Both stroke lists are then cleared, so any earlier edits
         * are discarded.
         */
        private void setBitmap(Bitmap bitmap) {
            try {
                this.sourceBitmap = bitmap;
                this.resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // For example, a 1080x1500 view and a 540x1000 bitmap give 2.0 and 1.5. 2.0 is
                // kept, so the bitmap is shown at 1080x2000 and its lower part lies off screen.
                float widthScale = (float) this.viewWidth / this.sourceBitmap.getWidth();
                float fitScale = (float) this.viewHeight / this.sourceBitmap.getHeight();

                // Use the larger factor so the bitmap covers the whole view
                if (widthScale > fitScale) {
                    fitScale = widthScale;
                }

                this.imageMatrix.setScale(fitScale, fitScale);
                this.maskCanvas = new Canvas(this.resultBitmap);
                this.inverseMatrix = new Matrix();
                this.imageMatrix.invert(this.inverseMatrix);
                // The copy starts identical to the source; strokes then clear or restore pixels in
                // it.
                this.maskCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
                inkShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                inkShader.setLocalMatrix(new Matrix(this.imageMatrix));
            } catch (Exception ex) {

            }
            owner.undoStrokes.clear();
            owner.redoStrokes.clear();
            invalidate();
        }

        /**
         * With CLEAR, each stroke makes the pixels it covers transparent in resultBitmap; dropping
         * the shader stops a previous repair setting from carrying over.
         */
        public void enableEraseMode() {
            setToggle(true);
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            strokePaint.setShader(null);
        }

        public boolean isEraseEnabled() {
            return this.enabled;
        }

        /**
         * Rebuilds resultBitmap from scratch: clears it, redraws the source with an identity
         * matrix, then replays every recorded stroke in order with its own matrix and paint. For
         * example, with three strokes an undo leaves two, and only those two are replayed.
         */
        public void redrawStrokes() {
            try {
                this.maskCanvas.setMatrix(new Matrix());
                this.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                this.maskCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);

                for (StrokeRecord record : owner.undoStrokes) {
                    this.maskCanvas.setMatrix(record.getMatrix());
                    this.maskCanvas.drawPath(record.getPath(), record.getPaint());
                }
            } catch (Exception ex) {

            }
        }

        /**
         * Moves the newest undone stroke back onto the undo list and rebuilds; it does nothing
         * when the redo list is empty.
         */
        public void redo() {
            if (!owner.redoStrokes.isEmpty()) {
                owner.undoStrokes.add(owner.redoStrokes.remove(owner.redoStrokes.size() - 1));
                redrawStrokes();
                invalidate();
            }
        }

        /**
         * Repair paints with a shader of the source instead of clearing. The shader's local matrix
         * is imageMatrix and the canvas applies inverseMatrix, so the two cancel out and each
         * source pixel lands back at its own position, restoring what was erased.
         */
        public void enableRepairMode() {
            try {
                setToggle(true);
                this.inkShader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.inkShader.setLocalMatrix(new Matrix(this.imageMatrix));
                this.strokePaint.setShader(this.inkShader);
                this.strokePaint.setColor(Color.WHITE);
                this.strokePaint.setXfermode(null);
            } catch (Exception ex) {

            }

        }

        /**
         * Yes empties both lists, and redrawStrokes then copies only the source, returning the
         * image to its unedited state; No just closes the dialog.
         */
        public void showResetDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setTitle("Reset");
            builder.setMessage("Do you want to Reset?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    redoStrokes.clear();
                    undoStrokes.clear();
                    redrawStrokes();
                    invalidate();
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }

        /**
         * Moves the newest stroke to the redo list and replays the rest; an empty undo list leaves
         * everything unchanged.
         */
        public void undo() {
            if (!owner.undoStrokes.isEmpty()) {
                owner.redoStrokes.add(owner.undoStrokes.remove(owner.undoStrokes.size() - 1));
                redrawStrokes();
                invalidate();
            }
        }

        /**
         * Draws resultBitmap through imageMatrix, plus the cursor and the stroke in progress in
         * brush mode. That path is painted into resultBitmap on every frame, so pixels change
         * while the finger moves, not only at ACTION_UP.
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.resultBitmap != null) {
                canvas.drawBitmap(this.resultBitmap, this.imageMatrix, null);
                if (this.enabled) {
                    // The brush cursor sits above the finger by the offset
                    cursorX = touchX;
                    cursorY = touchY - offset;
                    // Scales the cursor image to the brush diameter and puts its top-left one
                    // radius from the brush point. For example, radius 25 and a 100px-wide image
                    // give scale 0.5.
                    scale = brushRadius * 2 / this.cursorBitmap.getWidth();
                    this.cursorMatrix.setScale(scale, scale);

                    this.cursorMatrix.postTranslate(cursorX - brushRadius, cursorY - brushRadius);
                    canvas.drawCircle(cursorX, cursorY, brushRadius, this.fillPaint);
                    canvas.drawBitmap(this.cursorBitmap, this.cursorMatrix, null);
                    // A smaller dot marks the finger itself, with radius viewWidth/40 in integer
                    // division; a 1080px-wide view gives 27.
                    canvas.drawCircle(touchX, touchY, this.viewWidth / 40, this.fillPaint);
                    // inverseMatrix maps the view-space path into bitmap pixels before it is
                    // painted into resultBitmap.
                    this.maskCanvas.setMatrix(this.inverseMatrix);
                    this.maskCanvas.drawPath(this.mPath, this.strokePaint);
                }
            } else {
                // Without a result bitmap, a placeholder text is drawn with fillPaint instead.
                this.fillPaint.setTextSize(50.0f);
                canvas.drawText("No image", (float) (this.viewWidth / 4), (float) (this.viewHeight / 2), this.fillPaint);
            }
        }

        /**
         * Each size change recomputes the fit through setBitmap, which also clears all edits.
         */
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.viewWidth = w;
            this.viewHeight = h;
            setBitmap(this.initialBitmap);
        }

        /**
         * The raw finger position is stored for the cursor, while brush points use y shifted up by
         * offset. Returning true keeps the rest of each gesture coming to this view.
         */
        public boolean onTouchEvent(MotionEvent motionEvent) {
            this.touchX = motionEvent.getX();
            this.touchY = motionEvent.getY();

            float x = this.touchX;
            float y = this.touchY - offset;

            // The mask removes the pointer index.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    if (enabled) {
                        // Starting a new stroke drops the redo history, so redo only continues
                        // directly after undo.
                        if (!owner.redoStrokes.isEmpty()) {
                            owner.redoStrokes.clear();
                        }
                        touchStart(x, y);
                    } else {
                        // Remembers the matrix and the touch point so later moves are applied
                        // relative to where the gesture started.
                        this.savedMatrix.set(this.imageMatrix);
                        this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        this.touchMode = 1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (enabled) {
                        finishStroke();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!enabled) {


                        if (touchMode == 2) {
                            float space = spacing(motionEvent);

                            // Distances of 10px or less are ignored to avoid dividing by a tiny
                            // spacing. For example, oldDist 100 and a current 150 scale by 1.5
                            // around the pinch midpoint.
                            if (space > 10.0f) {
                                this.imageMatrix.set(this.savedMatrix);
                                float scaleFactor = space / this.oldDist;
                                this.imageMatrix.postScale(scaleFactor, scaleFactor, this.midPoint.x, this.midPoint.y);
                            }
                            if (this.touchPoints != null) {
                                this.currentAngle = rotation(motionEvent);
                                // Rotation is added on top of the scale, about the view centre, by
                                // the angle turned since the second finger went down.
                                this.imageMatrix.postRotate(this.currentAngle - this.startAngle, (float) (getMeasuredWidth() / 2), (float) (getMeasuredHeight() / 2));
                                break;
                            } else {
                                this.imageMatrix.set(this.savedMatrix);
                                this.imageMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                                break;
                            }
                        } else {
                            // One-finger drag: resets to the saved matrix and adds the total
                            // movement, so small errors do not add up across events.
                            this.imageMatrix.set(this.savedMatrix);
                            this.imageMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        }
                    } else {


                        addStrokePoint(x, y);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!enabled) {

                        this.oldDist = spacing(motionEvent);
                        // The second pointer starts a pinch only when it lands more than 10px from
                        // the first; the start angle is recorded either way.
                        if (this.oldDist > 10.0f) {
                            this.savedMatrix.set(this.imageMatrix);
                            midPoint(this.midPoint, motionEvent);
                            this.touchMode = 2;
                        }
                        this.touchPoints = new float[4];
                        this.touchPoints[0] = motionEvent.getX(0);
                        this.touchPoints[1] = motionEvent.getX(1);
                        this.touchPoints[2] = motionEvent.getY(0);
                        this.touchPoints[3] = motionEvent.getY(1);
                        this.startAngle = rotation(motionEvent);
                    }
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * Switches between brush (true) and zoom (false) and redraws, so the cursor appears or
         * disappears at once.
         */
        public void setToggle(boolean enabled) {
            this.enabled = enabled;
            invalidate();
        }
    }
}
