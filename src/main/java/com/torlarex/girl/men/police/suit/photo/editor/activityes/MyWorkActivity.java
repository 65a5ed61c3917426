/*
 * Lists the edited photos saved by the app in a two-column grid and lets the user select several
 * and delete them. At creation the saved-photo folder, which depends on the Android version, is
 * scanned into the shared static images list, sorted newest first, and handed to the adapter. A
 * tap either toggles selection or opens a full-screen view. Confirming a delete copies the checked
 * items into selectedItems; on Android 11+ MediaStore shows a user consent dialog, and on older
 * versions the content resolver deletes on a worker thread. Both paths end in removeMissingItems,
 * which drops every selected entry whose file is gone and refreshes the grid.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.manager.nativead.NativeAdManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.MyWorkAdapter;
import com.torlarex.girl.men.police.suit.photo.editor.config.MediaUtils;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;
import com.torlarex.girl.men.police.suit.photo.editor.dialog.AlertDialogHelper;
import com.torlarex.girl.men.police.suit.photo.editor.model.ImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyWorkActivity extends AppCompatActivity {
    TextView titleView;
    ImageView backButton;
    ImageView applyButton;
    RecyclerView recyclerView;
    ImageView noMediaView;

    /**
     * Counts checked items while in selection mode; when a tap brings it back to zero, selection
     * mode ends.
     */
    int selectedCount = 0;
    /**
     * Filled at confirmation time and kept after clearSelection, so the cleanup after deletion
     * still knows which paths to check; it is emptied only once at least one file is confirmed
     * gone.
     */
    private final ArrayList<ImageData> selectedItems = new ArrayList<>();

    /**
     * MediaStore image URIs matching selectedItems, filled only on Android 11+ and passed to
     * createDeleteRequest.
     */
    private final ArrayList<Uri> selectedUris = new ArrayList<>();
    boolean hasPendingDelete;
    MyWorkAdapter adapter;
    /**
     * Static and replaced by each loadSavedImages call; the click handlers index it with adapter
     * positions.
     */
    public static ArrayList<ImageData> images = new ArrayList<ImageData>();


    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; the callback receives the consent dialog's outcome.
     */
    ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
        onDeleteRequestResult(result);
    });


    private ShimmerFrameLayout shimmerContainer;
    private FrameLayout nativeAdLayout;
    private CardView adCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        setTransparentStatusBar();
        // Must run before setupListeners, which uses the views found here; it also loads the
        // images and builds the adapter.
        initViews();
        setupListeners();
    }

    private void setTransparentStatusBar() {

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status-bar icons keep them visible on the white bar; both calls need API 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }


    private void setupListeners() {

        titleView.setText(R.string.myWork);
        // The delete button stays hidden until a long-press enters selection mode.
        applyButton.setVisibility(View.GONE);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogHelper.show(MyWorkActivity.this, getString(R.string.are_you_sure), getString(R.string.yes), getString(R.string.no), true, new AlertDialogHelper.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Must run before clearSelection below, because it reads the isSelected
                        // flags that clearSelection resets.
                        collectSelectedItems();
                        // On Android 11+ deletion goes through a system consent dialog
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            final IntentSender intentSender = MediaStore.createDeleteRequest(getContentResolver(),
                                    selectedUris).getIntentSender();

                            IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();
                            deleteRequestLauncher.launch(request);
                        } else {
                            startBackgroundDelete();
                        }
                        // Flags are cleared at once while the deletion finishes later;
                        // selectedItems still holds the list for the cleanup.
                        clearSelection();
                    }

                    @Override
                    public void onCancel() {
                        clearSelection();
                    }
                });


            }
        });


    }

    private void initViews() {
        shimmerContainer = findViewById(R.id.mShimmerViewContainer);
        nativeAdLayout = findViewById(R.id.frameNativeLayout);
        adCard = findViewById(R.id.cardAdvertiseLayout);

        titleView = findViewById(R.id.tv_tital);
        backButton = findViewById(R.id.iv_back);
        applyButton = findViewById(R.id.tv_applay);
        recyclerView = findViewById(R.id.rvMyWork);
        noMediaView = findViewById(R.id.noMedia);

        applyButton.setImageDrawable(getResources().getDrawable(R.drawable.delete_button));

        loadSavedImages();

        // A native ad is requested only when at least three photos exist at start;
        // onDeleteCompleted reuses the same threshold to show or hide the ad card.
        if (images.size() >= 3) {
            NativeAdManager.showNativeAd(this, shimmerContainer, nativeAdLayout, adCard);
        }


    }

    private void removeMissingIfChanged(boolean changed) {
        // Reached through runOnUiThread from the worker thread, so the list and views change only
        // on the UI thread; skipped when no selected file existed.
        if (changed) removeMissingItems();
    }

    private void startBackgroundDelete() {
        // The worker iterates this snapshot, because a later collectSelectedItems call clears and
        // refills the field.
        ArrayList<ImageData> items = new ArrayList<>(selectedItems);
        new Thread(() -> deleteFilesOnDisk(items)).start();
    }

    /**
     * Runs off the UI thread on its own copy of the selection, so list and view changes are
     * posted back through runOnUiThread. A null path is skipped, and so is a file already gone
     * from disk.
     */
    private void deleteFilesOnDisk(ArrayList<ImageData> items) {
        boolean anyDeleted = false;

        for (ImageData mediaItem : items) {
            String path = mediaItem.getPath();
            if (path == null) continue;

            File file = new File(path);
            if (file.exists()) {
                // anyDeleted turns true once an existing file is handed to the resolver; whether
                // its row was really removed is settled later, when removeMissingItems tests each
                // file on disk.
                hasPendingDelete = true;
                getContentResolver().delete(mediaItem.getUri(), null, null);
                if (!anyDeleted) {
                    anyDeleted = hasPendingDelete;
                }
            }
        }

        boolean anyDeletedResult = anyDeleted;
        runOnUiThread(() -> removeMissingIfChanged(anyDeletedResult));
    }

    private void onDeleteRequestResult(ActivityResult result) {
        // Only RESULT_OK means the user approved; a cancel leaves images untouched.
        if (result.getResultCode() == Activity.RESULT_OK) {
            removeMissingItems();
        }
    }

    public void removeMissingItems() {


        if (selectedItems.size() > 0) {
            ArrayList<String> missingItems = new ArrayList<>();
            // For each selected item whose file is gone, the first entry in images with the same
            // path, compared ignoring case, is removed. Example: selected A (deleted) and B (still
            // on disk) leaves B in images and collects only A's path.
            for (int i = 0; i < selectedItems.size(); i++) {

                File file = new File(selectedItems.get(i).getPath());
                if (!file.exists()) {

                    missingItems.add(selectedItems.get(i).getPath());

                    ignorePosition(i);

                    for (int j = 0; j < images.size(); j++) {
                        if (images.get(j).getPath().equalsIgnoreCase(selectedItems.get(i).getPath())) {
                            images.remove(j);
                            break;
                        }
                    }

                }
            }
            // Runs only if at least one file is gone, so a refused or failed deletion keeps
            // selectedItems and shows no success toast.
            if (missingItems.size() > 0) {

                String[] destArray = new String[missingItems.size()];
                missingItems.toArray(destArray);
                MediaUtils.scanFiles(this, destArray);
                // Both callers already run on the UI thread, so runOnUiThread runs
                // onDeleteCompleted immediately, before selectedItems is cleared.
                runOnUiThread(() -> onDeleteCompleted());
                selectedItems.clear();
            }
        }

    }

    private void onDeleteCompleted() {
        // With nothing left, the placeholder is shown and the delete button hidden.
        if (images.size() <= 0) {
            noMediaView.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        if (images.size() >= 3) {
            adCard.setVisibility(View.VISIBLE);
        } else {
            adCard.setVisibility(View.GONE);
        }
        Toast.makeText(this, getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
    }

    private void loadSavedImages() {
        images = new ArrayList<>();

        String directoryPath;

        // Before Android 11 photos are read from the app's own directory; from Android 11 on, from
        // the public Pictures path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            directoryPath = PhotoStorage.appDirPath;
        else
            directoryPath = PhotoStorage.publicPicturesPath;

        File directory = new File(directoryPath);

        if (directory.exists()) {
            File[] files = directory.listFiles();

            for (int i = 0; i < files.length; i++) {
                ImageData imageData = new ImageData();

                String path = files[i].getPath();

                imageData.setPath(path);
                imageData.setUri(PhotoStorage.getFileUri(this, new File(imageData.getPath())));
                imageData.setLastModified(files[i].lastModified());

                // Finds the MediaStore image row by its absolute DATA path; when a row matches,
                // its _ID becomes the item's id, otherwise the id stays unset.
                String[] selectionArgs = {files[i].getAbsolutePath()};

                Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                String[] projection = {MediaStore.Images.ImageColumns._ID};

                String selection = MediaStore.Images.ImageColumns.DATA + " = ?";

                Cursor cursor = getContentResolver().query(
                        filesUri,
                        projection,
                        selection,
                        selectionArgs,
                        null
                );

                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                    imageData.setId(String.valueOf(id));
                }

                cursor.close();


                images.add(imageData);
            }

            // Newest first: modification times 100, 300 and 200 sort to 300, 200, 100. Equal times
            // compare as 0, and Collections.sort is stable, so such files keep their listing
            // order.
            Collections.sort(images, (imageData, imageData2) -> {
                if (imageData.getLastModified() > imageData2.getLastModified()) {
                    return -1;
                } else if (imageData.getLastModified() < imageData2.getLastModified()) {
                    return 1;
                }
                return 0;
            });


        }

        if (images.size() > 0) {
            noMediaView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noMediaView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The adapter is created only on the first call; later calls keep the existing one.
        setupAdapter();

    }


    /**
     * Looks up the Files collection by absolute path. When several rows match, the last one wins;
     * with no match it returns 0. The cursor is closed once read.
     */
    private long getMediaIdForPath(String filePath) {
        ContentResolver contentResolver = getContentResolver();
        // Queries the Files collection rather than Images, so any media type at that path can
        // match.
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = {filePath};

        Cursor cursor = contentResolver.query(
                queryUri,
                new String[]{MediaStore.Files.FileColumns._ID},
                selection,
                selectionArgs,
                null);

        long id = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The _ID column is read as a string and parsed to a long.
                String idString = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                id = Long.parseLong(idString);
            }
            cursor.close();
        }

        return id;
    }

    private void clearSelection() {
        applyButton.setVisibility(View.GONE);
        // Resets both flags on every item so the whole grid leaves selection mode, and
        // selectedCount is reset to match.
        for (ImageData item : images) {
            item.setSelected(false);
            item.setSelectionMode(false);
        }
        adapter.notifyDataSetChanged();
        selectedCount = 0;
    }

    private void collectSelectedItems() {
        selectedUris.clear();
        selectedItems.clear();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {

                if (images.get(i) != null) {
                    ImageData item = images.get(i);
                    if (item.isSelected()) {
                        // On Android 11+ each selected item also gets an image URI built from its
                        // Files row id, which is 0 when no row matched.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            selectedItems.add(item);
                            long id = getMediaIdForPath(item.getPath());
                            Uri imageUri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.getContentUri("external"), id);
                            selectedUris.add(imageUri);
                        } else {
                            selectedItems.add(item);
                        }
                    }
                }
            }
        }
    }

    private void setupAdapter() {

        if (adapter == null) {
            adapter = new MyWorkAdapter(this, new MyWorkAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // In selection mode a tap toggles the item and adjusts selectedCount. Example:
                    // a long-press checks one item (count 1); tapping it again gives count 0, and
                    // clearSelection leaves selection mode and hides the delete button.
                    if (images.get(position).isSelectionMode()) {

                        if (images.get(position).isSelected()) {
                            images.get(position).setSelected(false);
                            selectedCount--;
                        } else {
                            images.get(position).setSelected(true);
                            selectedCount++;
                        }
                        adapter.notifyItemChanged(position);
                        if (selectedCount == 0) {
                            clearSelection();
                        }
                    } else {
                        // Outside selection mode the tapped position is passed as the "pos" extra
                        // to the full-screen screen.
                        Intent i = new Intent(MyWorkActivity.this, FullScreenWork.class);
                        i.putExtra("pos", position);
                        startActivity(i);
                    }

                }
            }, new MyWorkAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int position) {
                    // A long-press does nothing once selection mode is on; otherwise every item
                    // enters selection mode, the pressed one is checked and the count rises by
                    // one.
                    if (!images.get(position).isSelectionMode()) {
                        applyButton.setVisibility(View.VISIBLE);

                        ImageData imageData = images.get(position);

                        for (int i = 0; i < images.size(); i++) {
                            if (images.get(i) != null) {
                                ImageData item = images.get(i);
                                item.setSelectionMode(true);
                            }

                        }
                        imageData.setSelected(true);

                        images.get(position).setSelected(true);
                        selectedCount++;

                        adapter.notifyDataSetChanged();
                    }

                }
            });
            // Two columns per row.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

    }

    public static void ignorePosition(int position) {
    }
}
