package com.torlarex.girl.men.police.suit.photo.editor.config;

import android.media.ExifInterface;

/**
 * Static EXIF helpers. Nothing is cached, so each call reads the file again.
 */
public class ExifUtils {

    /**
     * Returns the clockwise rotation, 0, 90, 180 or 270, that the EXIF orientation tag of the
     * file asks for. Flipped orientations, a missing tag, and any file that cannot be read (a null
     * path, a content Uri string, no EXIF data) give 0.
     */
    public static int getExifRotation(String path) {
        try {
            // The constructor reads the file at once, so a bad path throws here and ends in the
            // catch.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations, such as FLIP_HORIZONTAL and TRANSPOSE, land here, and any
                // rotation they carry is dropped as well.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
