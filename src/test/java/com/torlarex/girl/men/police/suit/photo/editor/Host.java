package com.torlarex.girl.men.police.suit.photo.editor;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The host's part, done as a device would before the app runs: the process-lifecycle provider, the
 * media store stand-in, and external storage holding the public Pictures folder, as on a device.
 * PhotoStorage fixes its paths once per JVM, so the storage is laid around them; each run starts
 * with that folder empty, as on a new device.
 */
public final class Host {
    public static void prepare() {
        Context app = RuntimeEnvironment.getApplication();
        // The authority the lifecycle-process library declares; attaching it starts
        // ProcessLifecycleOwner's tracking of the application.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        Robolectric.setupContentProvider(stubs.media.MediaStoreProvider.class, "media");
        File pictures = new File(PhotoStorage.publicPicturesPath);
        // Two levels up from the folder: for a/Pictures/App that is a.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().getParentFile().toPath());
        File[] left = pictures.listFiles();
        // Only files directly inside are removed; listFiles gives null while the folder does not
        // exist.
        for (int i = 0; left != null && i < left.length; i++) left[i].delete();
    }
}
