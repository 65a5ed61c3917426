/*
 * Holds app-wide static state for the photo editor: storage paths built from the app name
 * resource, one list of drawable resource IDs per overlay category, and helpers that decode, scale
 * and rotate a picked image and save a finished bitmap as PNG. The static initializer gets its
 * resources through AppController.getInstance(), so those lookups run the first time this class is
 * used. Each get...Drawables method clears and refills one shared static list and returns that
 * same list object, so a caller that kept an earlier result sees it refilled. A finished image is
 * saved in one of three places: as one fixed file in the app's files directory, as a new
 * MediaStore image row, or as a timestamped file under storageDirPath.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.torlarex.girl.men.police.suit.photo.editor.AppController;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.model.MenuModel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoStorage {
    public static ArrayList<Integer> suitDrawables;
    public static ArrayList<Integer> backgroundDrawables;
    public static ArrayList<Integer> capDrawables;
    public static ArrayList<Integer> hairDrawables;
    public static ArrayList<Integer> gunDrawables;
    public static ArrayList<Integer> beardDrawables;
    public static ArrayList<Integer> mustacheDrawables;
    public static ArrayList<Integer> glassDrawables;
    public static ArrayList<MenuModel> categories;
    public static String appDirPath;
    public static String publicPicturesPath;
    public static String storageDirPath;
    public static String relativePicturesPath;
    public static String savedFilePath;
    /**
     * filePrefix and imageExtension are joined with a timestamp in whole seconds by both public
     * save methods. For example, 12345 seconds gives the file name "Suits_12345.png" on disk and
     * the display name "Suits_12345" in MediaStore.
     */
    public static String filePrefix = "Suits_";
    public static String imageExtension = "png";
    public static boolean initialized = false;

    static {
        // appDirPath and storageDirPath are built from the same parts, the external storage root,
        // a separator and the app name, so the two hold the same string.
        appDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppController.getInstance().getResources().getString(R.string.app_name);
        // publicPicturesPath is an absolute path. relativePicturesPath below names the same
        // Pictures subfolder relative to the storage root, which is the form saveToMediaStore puts
        // in the RELATIVE_PATH column.
        publicPicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
                toString() + File.separator + AppController.getInstance().getString(R.string.app_name);
        relativePicturesPath = Environment.DIRECTORY_PICTURES + File.separator + AppController.getInstance().getResources().getString(R.string.app_name);
        storageDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppController.getInstance().getResources().getString(R.string.app_name);
        // Starts empty and is set only by saveToInternalStorage, after a successful compress.
        savedFilePath = "";


        // Each list is created once here. The getters reuse the same list objects and never
        // replace them.
        suitDrawables = new ArrayList<>();
        backgroundDrawables = new ArrayList<>();
        capDrawables = new ArrayList<>();
        hairDrawables = new ArrayList<>();
        gunDrawables = new ArrayList<>();
        beardDrawables = new ArrayList<>();
        mustacheDrawables = new ArrayList<>();
        glassDrawables = new ArrayList<>();
        categories = new ArrayList<>();
    }

    /**
     * The list is cleared first, so repeated calls always leave exactly 11 entries instead of
     * adding duplicates.
     */
    public static ArrayList<Integer> getSuitDrawables() {
        suitDrawables.clear();
        suitDrawables.add(R.drawable.suit1);
        suitDrawables.add(R.drawable.suit2);
        suitDrawables.add(R.drawable.suit3);
        suitDrawables.add(R.drawable.suit4);
        suitDrawables.add(R.drawable.suit5);
        suitDrawables.add(R.drawable.suit6);
        suitDrawables.add(R.drawable.suit7);
        suitDrawables.add(R.drawable.suit8);
        suitDrawables.add(R.drawable.suit9);
        suitDrawables.add(R.drawable.suit10);
        suitDrawables.add(R.drawable.suit11);
        return suitDrawables;
    }

    /**
     * Same clear-then-fill pattern as the suit list, giving 12 background entries in bgs1 to bgs12
     * order.
     */
    public static ArrayList<Integer> getBackgroundDrawables() {
        backgroundDrawables.clear();
        backgroundDrawables.add(R.drawable.bgs1);
        backgroundDrawables.add(R.drawable.bgs2);
        backgroundDrawables.add(R.drawable.bgs3);
        backgroundDrawables.add(R.drawable.bgs4);
        backgroundDrawables.add(R.drawable.bgs5);
        backgroundDrawables.add(R.drawable.bgs6);
        backgroundDrawables.add(R.drawable.bgs7);
        backgroundDrawables.add(R.drawable.bgs8);
        backgroundDrawables.add(R.drawable.bgs9);
        backgroundDrawables.add(R.drawable.bgs10);
        backgroundDrawables.add(R.drawable.bgs11);
        backgroundDrawables.add(R.drawable.bgs12);
        return backgroundDrawables;
    }

    /**
     * Clears and then refills the list, giving 11 cap entries.
     */
    public static ArrayList<Integer> getCapDrawables() {
        capDrawables.clear();
        capDrawables.add(R.drawable.cap1);
        capDrawables.add(R.drawable.cap2);
        capDrawables.add(R.drawable.cap3);
        capDrawables.add(R.drawable.cap4);
        capDrawables.add(R.drawable.cap5);
        capDrawables.add(R.drawable.cap6);
        capDrawables.add(R.drawable.cap7);
        capDrawables.add(R.drawable.cap8);
        capDrawables.add(R.drawable.cap9);
        capDrawables.add(R.drawable.cap10);
        capDrawables.add(R.drawable.cap11);
        return capDrawables;
    }

    /**
     * Clears and then refills the list, giving 15 hair entries.
     */
    public static ArrayList<Integer> getHairDrawables() {
        hairDrawables.clear();
        hairDrawables.add(R.drawable.hair1);
        hairDrawables.add(R.drawable.hair2);
        hairDrawables.add(R.drawable.hair3);
        hairDrawables.add(R.drawable.hair4);
        hairDrawables.add(R.drawable.hair5);
        hairDrawables.add(R.drawable.hair6);
        hairDrawables.add(R.drawable.hair7);
        hairDrawables.add(R.drawable.hair8);
        hairDrawables.add(R.drawable.hair9);
        hairDrawables.add(R.drawable.hair10);
        hairDrawables.add(R.drawable.hair11);
        hairDrawables.add(R.drawable.hair12);
        hairDrawables.add(R.drawable.hair13);
        hairDrawables.add(R.drawable.hair14);
        hairDrawables.add(R.drawable.hair15);
        return hairDrawables;
    }

    /**
     * Gives 16 entries. Callers get the order of the list, not the order of the numbers in the
     * names: gun_14 to gun_16 come at positions 10 to 12, ahead of gun_11 to gun_13.
     */
    public static ArrayList<Integer> getGunDrawables() {
        gunDrawables.clear();
        gunDrawables.add(R.drawable.gun_1);
        gunDrawables.add(R.drawable.gun_2);
        gunDrawables.add(R.drawable.gun_3);
        gunDrawables.add(R.drawable.gun_4);
        gunDrawables.add(R.drawable.gun_5);
        gunDrawables.add(R.drawable.gun_6);
        gunDrawables.add(R.drawable.gun_7);
        gunDrawables.add(R.drawable.gun_8);
        gunDrawables.add(R.drawable.gun_9);
        gunDrawables.add(R.drawable.gun_10);
        gunDrawables.add(R.drawable.gun_14);
        gunDrawables.add(R.drawable.gun_15);
        gunDrawables.add(R.drawable.gun_16);
        gunDrawables.add(R.drawable.gun_11);
        gunDrawables.add(R.drawable.gun_12);
        gunDrawables.add(R.drawable.gun_13);
        return gunDrawables;
    }

    /**
     * Clears and then refills the list, giving 16 beard entries in numeric order.
     */
    public static ArrayList<Integer> getBeardDrawables() {
        beardDrawables.clear();
        beardDrawables.add(R.drawable.beard_1);
        beardDrawables.add(R.drawable.beard_2);
        beardDrawables.add(R.drawable.beard_3);
        beardDrawables.add(R.drawable.beard_4);
        beardDrawables.add(R.drawable.beard_5);
        beardDrawables.add(R.drawable.beard_6);
        beardDrawables.add(R.drawable.beard_7);
        beardDrawables.add(R.drawable.beard_8);
        beardDrawables.add(R.drawable.beard_9);
        beardDrawables.add(R.drawable.beard_10);
        beardDrawables.add(R.drawable.beard_11);
        beardDrawables.add(R.drawable.beard_12);
        beardDrawables.add(R.drawable.beard_13);
        beardDrawables.add(R.drawable.beard_14);
        beardDrawables.add(R.drawable.beard_15);
        beardDrawables.add(R.drawable.beard_16);
        return beardDrawables;
    }

    /**
     * Gives 16 entries in a fixed order that is not numeric. moch_5, 6, 7, 9 and 10 come first,
     * then 1 to 4, 8, and 11 to 16.
     */
    public static ArrayList<Integer> getMustacheDrawables() {
        mustacheDrawables.clear();
        mustacheDrawables.add(R.drawable.moch_5);
        mustacheDrawables.add(R.drawable.moch_6);
        mustacheDrawables.add(R.drawable.moch_7);
        mustacheDrawables.add(R.drawable.moch_9);
        mustacheDrawables.add(R.drawable.moch_10);
        mustacheDrawables.add(R.drawable.moch_1);
        mustacheDrawables.add(R.drawable.moch_2);
        mustacheDrawables.add(R.drawable.moch_3);
        mustacheDrawables.add(R.drawable.moch_4);
        mustacheDrawables.add(R.drawable.moch_8);
        mustacheDrawables.add(R.drawable.moch_11);
        mustacheDrawables.add(R.drawable.moch_12);
        mustacheDrawables.add(R.drawable.moch_13);
        mustacheDrawables.add(R.drawable.moch_14);
        mustacheDrawables.add(R.drawable.moch_15);
        mustacheDrawables.add(R.drawable.moch_16);
        return mustacheDrawables;
    }

    /**
     * Clears and then refills the list, giving 15 glasses entries.
     */
    public static ArrayList<Integer> getGlassDrawables() {
        glassDrawables.clear();
        glassDrawables.add(R.drawable.glass_1);
        glassDrawables.add(R.drawable.glass_2);
        glassDrawables.add(R.drawable.glass_3);
        glassDrawables.add(R.drawable.glass_4);
        glassDrawables.add(R.drawable.glass_5);
        glassDrawables.add(R.drawable.glass_6);
        glassDrawables.add(R.drawable.glass_7);
        glassDrawables.add(R.drawable.glass_8);
        glassDrawables.add(R.drawable.glass_9);
        glassDrawables.add(R.drawable.glass_10);
        glassDrawables.add(R.drawable.glass_11);
        glassDrawables.add(R.drawable.glass_12);
        glassDrawables.add(R.drawable.glass_13);
        glassDrawables.add(R.drawable.glass_14);
        glassDrawables.add(R.drawable.glass_15);
        return glassDrawables;
    }

    /**
     * Builds 7 menu entries in a fixed order: background, caps, hair, guns, beards, mustache,
     * glasses. Each entry has an icon, a label from mContext, and false as its third argument.
     * None of the entries is for suits.
     */
    public static ArrayList<MenuModel> getCategories(Context mContext) {
        categories.clear();
        categories.add(new MenuModel(R.drawable.icm_backdround, mContext.getString(R.string.background), false));
        categories.add(new MenuModel(R.drawable.icm_caps, mContext.getString(R.string.caps), false));
        categories.add(new MenuModel(R.drawable.icm_hair, mContext.getString(R.string.hair), false));
        categories.add(new MenuModel(R.drawable.icm_guns, mContext.getString(R.string.guns), false));
        categories.add(new MenuModel(R.drawable.icm_beards, mContext.getString(R.string.beards), false));
        categories.add(new MenuModel(R.drawable.icm_mustache, mContext.getString(R.string.mustache), false));
        categories.add(new MenuModel(R.drawable.icm_glasses, mContext.getString(R.string.sunglass), false));
        return categories;
    }

    /**
     * Decodes the image in two passes, then applies scaling and EXIF rotation in a single
     * createBitmap. Example: a 4000x3000 source with targets 1080x1920 uses 1920. The sample size
     * is 2 because 2*1920 ≤ 4000 < 3*1920, so the decode is 2000x1500. That is still over 1920, so
     * it is scaled by 0.96 to 1920x1440. An IOException from opening the URI is passed to the
     * caller, while an OutOfMemoryError returns null.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri imageUri, float mTargetWidth, float mTargetHeight) throws IOException {
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "r")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();

            // The bounds-only pass returns no bitmap but fills outWidth and outHeight. The sample
            // size is computed from those.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, boundsOptions);

            BitmapFactory.Options scaledOptions;
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // The larger of the two targets drives the sample size. The decoder may round a sample
            // size that is not a power of two down to one, so the decoded bitmap can still be
            // bigger than the target. The matrix step below covers that.
            if (mTargetWidth > mTargetHeight) {
                decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, (int) mTargetWidth);
            } else {
                decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, (int) mTargetHeight);
            }
            Bitmap decodedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeOptions);
            Matrix mTransformationMatrix = new Matrix();

            // Both sides are limited by the larger of the two target dimensions
            int mTargetDimen = (int) (mTargetWidth > mTargetHeight ? mTargetWidth : mTargetHeight);
            // The matrix gets a scale only when a side is over the bound. Smaller decodes keep
            // their size and may only be rotated.
            if (decodedBitmap.getWidth() > mTargetDimen || decodedBitmap.getHeight() > mTargetDimen) {
                scaledOptions = BitmapUtils.createScaledOptions(decodedBitmap.getWidth(), decodedBitmap.getHeight(), mTargetDimen);
                mTransformationMatrix.postScale((float) scaledOptions.outWidth / decodedBitmap.getWidth(),
                        (float) scaledOptions.outHeight / decodedBitmap.getHeight());
            }

            // BitmapUtils.getFilePath gives the data column, or the URI's path when the query
            // returns no cursor, or the URI string when the query throws. The result is used only
            // to read EXIF rotation.
            String filePath = BitmapUtils.getFilePath(imageUri, context);

            // This check passes on every API level after Donut.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                int cameraRotationAngle = ExifUtils.getExifRotation(filePath);
                if (cameraRotationAngle != 0) {
                    // The rotation is added after the scale. createBitmap sizes the result to the
                    // transformed bounds, so a 90-degree turn of 1920x1440 gives 1440x1920.
                    mTransformationMatrix.postRotate(cameraRotationAngle);
                }
            }

            // With filter true the scaled pixels are smoothed. The descriptor is closed on every
            // path out of the try.
            return Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), mTransformationMatrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Reached only after an OutOfMemoryError is caught and printed.
        return null;
    }

    /**
     * On Android N and later this returns a content URI built from the fixed authority string,
     * which has to match a FileProvider declared for the app. Older versions get a file URI. Any
     * exception is printed and gives null.
     */
    public static Uri getFileUri(Activity mContext, File photo) {
        Uri photoURI = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(mContext,
                        "com.torlarex.girl.men.police.suit.photo.editor.provider",
                        photo);
            } else {
                photoURI = Uri.fromFile(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoURI;
    }

    /**
     * Returns true only when read storage, write storage and camera are all granted. One missing
     * permission makes it false.
     */
    public static boolean hasRequiredPermissions(Context mContext) {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Instance method that asks the resolver for the DATA column of the URI and reads the first
     * row. A null cursor gives null. saveToMediaStore uses it to turn a newly inserted row into a
     * path.
     */
    public String getPathFromUri(Uri uri, Context context) {
        String[] filePath = {MediaStore.Images.Media.DATA};

        // Get the cursor
        Cursor cursor = context.getContentResolver().query(uri, filePath, null, null, null);

        // Return null if the cursor is null
        if (cursor == null) return null;

        // Return path
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        cursor.close();

        return path;
    }

    /**
     * Returns null if the file cannot be opened or its bytes do not decode. Try-with-resources
     * closes the stream on both paths.
     */
    public Bitmap loadBitmapFromPath(String imagePath) {
        Bitmap bitmap = null;
        File f = new File(imagePath);
        try (FileInputStream in = new FileInputStream(f)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * This always writes the same file name, profile.png, in the app's files directory and
     * overwrites it each time. The full file path goes into savedFilePath once the file is written,
     * but the return value is the directory path.
     */
    public String saveToInternalStorage(Context mContext, Bitmap bitmapImage) {
        File directory = new File(mContext.getFilesDir().getAbsolutePath());

        // mkdirs returns false for a directory that already exists, and that result is ignored, so
        // an existing directory is fine.
        directory.mkdirs();

        File mypath = new File(directory, "profile" + ".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // If opening or compressing throws, savedFilePath keeps its previous value.
            savedFilePath = mypath.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so a failed compress does not leave it open.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Adds a new image row to the external images collection, writes PNG bytes into it, and
     * returns the file path read back from that row. An IOException returns null.
     */
    public String saveToMediaStore(Context context, Bitmap bitmap) {
        ContentResolver resolver = context.getContentResolver();

        // Dividing by 1000 gives whole seconds. For example, 12345678 ms becomes "12345", so two
        // saves in the same second get the same display name.
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();

        // No extension is added. The MIME type set below tells MediaStore the format.
        String fileName = filePrefix + timestamp;

        String relativePath = relativePicturesPath;

        Uri uri = null;

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // With imageExtension "png" this is "image/png".
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image" + "/" + imageExtension);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

        FileOutputStream stream = null;

        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // The row is inserted before the stream is opened. The stream writes the bytes behind
            // that row.
            stream = (FileOutputStream) resolver.openOutputStream(uri);

            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                stream.flush();
            }
            // The return value is computed before finally closes the stream.
            return getPathFromUri(uri, context);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Files are written under storageDirPath. A failed write returns null.
     */
    public String saveToExternalStorage(Context context, Bitmap bitmap) {

        File directory = new File(storageDirPath);

        directory.mkdirs();

        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();

        // For example, 12345 seconds gives Suits_12345.png. A second save in the same second opens
        // the same file, and FileOutputStream truncates it, so the earlier image is overwritten.
        String fileName = filePrefix + timestamp + "." + imageExtension;

        File mypath = new File(directory, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning from the catch still runs the finally block below, so the stream is
            // closed.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The full path of the written file is returned, unlike saveToInternalStorage, which
        // returns the directory.
        return mypath.getAbsolutePath();
    }
}
