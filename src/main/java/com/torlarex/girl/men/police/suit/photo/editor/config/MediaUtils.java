/*
 * Hands the given file paths to the system media scanner, doing nothing for a null context or a
 * null or empty array.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaUtils {
    public static void scanFiles(Context context, String[] paths) {
        if (context == null || paths == null || paths.length <= 0) return;
        MediaScannerConnection.scanFile(context, paths, null, (path, uri) -> {
        });
    }
}
