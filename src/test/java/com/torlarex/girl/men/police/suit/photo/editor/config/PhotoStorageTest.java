/*
 * Saves solid-colour bitmaps through PhotoStorage's internal, MediaStore and external paths, then
 * checks the returned paths and that each file decodes to the same pixels. Files are read back
 * through their FileProvider uris. FileProvider's static root cache is emptied before and after
 * each test so its roots point at the current test's directories.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import static org.junit.Assert.*;

import android.app.*;
import android.graphics.*;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStorageTest {
    Application app = RuntimeEnvironment.getApplication();
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    PhotoStorage storage = new PhotoStorage();

    /** FileProvider keeps its roots in a static cache, which outlives Robolectric's per-test directories. */
    public static void freshFileProvider() throws Exception {
        // Clears FileProvider's private static cache by reflection; a renamed field would throw
        // NoSuchFieldException here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before @After
    public void fresh() throws Exception { freshFileProvider(); }

    static Bitmap picture(int color) {
        // A fixed 30x20 ARGB_8888 bitmap of one colour, so sameAs compares the decoded pixels
        // exactly against a fresh copy.
        Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The file's FileProvider uri opens to the picture. */
    void holds(String path, int color) throws Exception {
        // Reading back through the content resolver also proves the file lies under one of the
        // provider's roots.
        try (InputStream in = app.getContentResolver().openInputStream(PhotoStorage.getFileUri(activity, new File(path)))) {
            assertTrue(path, picture(color).sameAs(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void internalSaveOverwritesProfilePng() throws Exception {
        // The returned value is the files directory; the full path of profile.png is left in the
        // static savedFilePath.
        assertEquals(app.getFilesDir().getAbsolutePath(), storage.saveToInternalStorage(app, picture(Color.RED)));
        String first = PhotoStorage.savedFilePath;
        assertEquals(new File(app.getFilesDir(), "profile.png").getAbsolutePath(), first);
        storage.saveToInternalStorage(app, picture(Color.BLUE));
        // The second save reuses profile.png, so the path is unchanged and the file now holds the
        // blue picture.
        assertEquals(first, PhotoStorage.savedFilePath);
        holds(first, Color.BLUE);
        // Outside the FileProvider's roots there is no uri.
        assertNull(PhotoStorage.getFileUri(activity, new File(app.getCacheDir(), "x.png")));
    }

    @Test
    public void gallerySavesGoUnderTheAppsFolder() throws Exception {
        com.torlarex.girl.men.police.suit.photo.editor.Host.prepare();
        String name = app.getString(com.torlarex.girl.men.police.suit.photo.editor.R.string.app_name);
        File external = Environment.getExternalStorageDirectory();
        String path = storage.saveToMediaStore(app, picture(Color.GREEN));
        // Expects <external storage>/Pictures/<app name>/Suits_<digits>.png; the dot is escaped so
        // it matches only a literal dot.
        assertTrue(path, path.matches(new File(external, "Pictures/" + name).getPath() + "/Suits_\\d+\\.png"));
        holds(path, Color.GREEN);
        // Below Android R: into <external storage>/<app name>, fixed at class load.
        path = storage.saveToExternalStorage(app, picture(Color.YELLOW));
        assertTrue(path, path.matches(PhotoStorage.storageDirPath + "/Suits_\\d+\\.png"));
        assertTrue(PhotoStorage.storageDirPath.endsWith("/" + name));
        assertTrue(picture(Color.YELLOW).sameAs(BitmapFactory.decodeFile(path)));
    }
}
