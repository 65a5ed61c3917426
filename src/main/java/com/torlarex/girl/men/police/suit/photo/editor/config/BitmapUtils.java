package com.torlarex.girl.men.police.suit.photo.editor.config;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtils {
    /**
     * Returns the largest i for which i*targetDimen is no more than the longer side, with a
     * minimum of 1. Example: longer side 4000 and target 1000 gives 4. Values are not rounded to
     * powers of two.
     */
    public static int calculateInSampleSize(int width, int height, int targetDimen) {
        int maxSize = Math.max(width, height);
        int i;
        for (i = 1; i < Integer.MAX_VALUE; i++) {
            if (i * targetDimen > maxSize) {
                i--;
                break;
            }
        }
        int inSampleSize = i;
        // A target larger than the image stops the loop at i=1, the decrement makes it 0, and this
        // resets it to 1.
        if (inSampleSize <= 0) inSampleSize = 1;
        return inSampleSize;
    }

    /**
     * Falls back to the Uri's path when query returns null, and to the whole Uri string when an
     * exception is thrown, for example when there is no _data column.
     */
    public static String getFilePath(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(
                uri, null, null, null, null)) {
            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.toString();
    }

    public static BitmapFactory.Options createScaledOptions(int sourceWidth, int sourceHeight, int targetDimen) {
        // The longer side maps to targetDimen, and both sides are rounded to the nearest whole
        // pixel.
        float resizeRatio = (float) targetDimen / (sourceWidth > sourceHeight ? sourceWidth : sourceHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = (int) (sourceWidth * resizeRatio + 0.5f);
        options.outHeight = (int) (sourceHeight * resizeRatio + 0.5f);
        return options;
    }
}
