/*
 * Checks BitmapUtils' size arithmetic, uri-to-path resolution and EXIF rotation, using native
 * graphics so that real image files are written and read.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import static com.torlarex.girl.men.police.suit.photo.editor.config.BitmapUtils.*;
import static com.torlarex.girl.men.police.suit.photo.editor.activityes.MainActivityTest.photo;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sampleSizeIsWholeTimesTargetFitsLongerSide() {
        // The longer side over the target, rounded down: 4000/1000 gives 4 and 3999/1000 gives 3,
        // not 4.
        assertEquals(4, calculateInSampleSize(4000, 3000, 1000));
        assertEquals(3, calculateInSampleSize(1000, 3999, 1000));
        assertEquals(1, calculateInSampleSize(1000, 500, 1000));
        // 999/1000 would cut to 0, yet the result is 1: the sample size never falls below 1.
        assertEquals(1, calculateInSampleSize(999, 500, 1000));
    }

    @Test
    public void scaledOptionsMapLongerSideToTargetRounded() {
        // The longer side becomes the target and the other side is scaled and rounded to nearest:
        // 335*100/1000 = 33.5 gives 34, while 333*100/1000 = 33.3 gives 33.
        BitmapFactory.Options o = createScaledOptions(1000, 335, 100);
        assertEquals(100, o.outWidth);
        assertEquals(34, o.outHeight);
        o = createScaledOptions(333, 1000, 100);
        assertEquals(33, o.outWidth);
        assertEquals(100, o.outHeight);
        o = createScaledOptions(500, 500, 100);
        assertEquals(100, o.outWidth);
        assertEquals(100, o.outHeight);
    }

    @Test
    public void filePathFromDataColumnElseUriPathElseUriString() throws Exception {
        Uri media = photo(4, 4, 6);
        String path = getFilePath(media, app);
        assertTrue(new File(path).isFile());
        assertEquals(path, new PhotoStorage().getPathFromUri(media, app));
        File f = new File(app.getFilesDir(), "x.png");
        assertEquals(f.getPath(), getFilePath(Uri.fromFile(f), app));
        // For a file uri, getFilePath falls back to the uri's path, where getPathFromUri gives
        // null; the file need not exist.
        assertNull(new PhotoStorage().getPathFromUri(Uri.fromFile(f), app));
        // Empties FileProvider's cached roots so the provider about to be registered resolves
        // against this test's files directory.
        PhotoStorageTest.freshFileProvider();
        Robolectric.buildContentProvider(FileProvider.class).create();
        Uri shared = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", f);
        // For this FileProvider uri the result is the uri string itself, the last fallback.
        assertEquals(shared.toString(), getFilePath(shared, app));
    }

    @Test
    public void exifRotationForEachOrientation() throws Exception {
        String path = photo(4, 4, 0).getPath();
        assertEquals(0, ExifUtils.getExifRotation(path));
        // Expected rotation by orientation tag 1 to 8: 3 gives 180, 6 gives 90, 8 gives 270, and
        // every other tag, mirrored ones included, gives 0.
        int[] degrees = {0, 0, 180, 0, 0, 90, 0, 270};
        for (int o = 1; o <= 8; o++) {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + o);
            exif.saveAttributes();
            assertEquals("orientation " + o, degrees[o - 1], ExifUtils.getExifRotation(path));
        }
        assertEquals(0, ExifUtils.getExifRotation(null));
    }
}
