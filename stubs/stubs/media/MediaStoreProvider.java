/*
 * Stands in for the device's media store provider (authority "media"), written for this project.
 * Robolectric installs a fake "media" provider of its own, but that one has no `call`, so
 * MediaStore.createDeleteRequest throws under it. The host registers this one in its place, as a
 * device has its own:
 *
 *     Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
 *
 * It keeps its rows in memory, one per file, with ids counted from 1. It handles what the app
 * does through MediaStore: insert with DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH, which creates
 * the file under Environment.getExternalStorageDirectory(); openFile on a row; query by row uri
 * or by a `<column> = ?` selection; delete, which deletes the file too; and the call behind
 * MediaStore.createDeleteRequest.
 *
 * Delete consent. createDeleteRequest deletes nothing: it answers with a PendingIntent (an
 * activity intent with action ACTION_CONFIRM_DELETE and the uris under EXTRA_URIS) and keeps the
 * uris as pending. On a device the system shows a consent dialog, deletes the files if the user
 * agrees and then returns RESULT_OK. Under Robolectric the test plays the system:
 *   - to agree, it calls MediaStoreProvider.approvePendingDelete() (deletes the pending rows and
 *     their files), then delivers RESULT_OK to the activity that launched the request;
 *   - to refuse, it calls MediaStoreProvider.declinePendingDelete() (deletes nothing), then
 *     delivers RESULT_CANCELED.
 * These static methods act on the provider created last.
 */
package stubs.media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    /** The method name MediaStore.createDeleteRequest calls. */
    public static final String CREATE_DELETE_REQUEST = "create_delete_request";
    /** The action of the intent inside the PendingIntent that a delete request answers with. */
    public static final String ACTION_CONFIRM_DELETE = "stubs.media.action.CONFIRM_DELETE";
    /** The extra of that intent holding the uris to delete (an ArrayList of Uri). */
    public static final String EXTRA_URIS = "stubs.media.extra.URIS";

    private static final String[] ALL_COLUMNS = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED
    };
    private static final Pattern EQUALS_SELECTION = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    private static MediaStoreProvider current;

    private final List<Row> rows = new ArrayList<>();
    private final List<Uri> pendingDelete = new ArrayList<>();
    private long nextId = 1;
    private int nextRequestCode = 1;

    private static class Row {
        long id;
        File file;
        String mimeType;
        String relativePath;
        long dateAdded;
    }

    @Override
    public boolean onCreate() {
        current = this;
        return true;
    }

    /**
     * Plays the user agreeing to the pending delete requests: deletes their rows and files and
     * clears them. Returns the number of rows deleted.
     */
    public static int approvePendingDelete() {
        MediaStoreProvider provider = current;
        if (provider == null) return 0;
        synchronized (provider) {
            int count = 0;
            for (Uri uri : provider.pendingDelete) {
                // Only row uris; a collection uri here would otherwise delete the whole collection.
                if (rowId(uri) != null) {
                    count += provider.delete(uri, null, null);
                }
            }
            provider.pendingDelete.clear();
            return count;
        }
    }

    /**
     * Plays the user refusing the pending delete requests: clears them, deleting nothing.
     */
    public static void declinePendingDelete() {
        MediaStoreProvider provider = current;
        if (provider == null) return;
        synchronized (provider) {
            provider.pendingDelete.clear();
        }
    }

    /**
     * The uris of the delete requests not yet answered.
     */
    public static List<Uri> getPendingDeleteUris() {
        MediaStoreProvider provider = current;
        if (provider == null) return new ArrayList<>();
        synchronized (provider) {
            return new ArrayList<>(provider.pendingDelete);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String kind = collectionKind(uri);
        String displayName = values == null ? null : values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String mimeType = values == null ? null : values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        String relativePath = values == null ? null : values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (displayName == null || displayName.isEmpty()) {
            displayName = String.valueOf(System.currentTimeMillis());
        }
        if (relativePath == null || relativePath.isEmpty()) {
            relativePath = "images".equals(kind) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS;
        }
        if (!relativePath.endsWith("/")) {
            relativePath = relativePath + "/";
        }

        // As on a device, a name without an extension gets one from the MIME type, and a name
        // already taken gets a number.
        String extension = "";
        int dot = displayName.lastIndexOf('.');
        if (dot >= 0) {
            extension = displayName.substring(dot);
            displayName = displayName.substring(0, dot);
        } else if (mimeType != null && mimeType.indexOf('/') >= 0) {
            // The subtype becomes the extension as it is, so text/plain gives ".plain" where a
            // device gives ".txt"; only jpeg is mapped.
            String subtype = mimeType.substring(mimeType.indexOf('/') + 1);
            extension = "." + ("jpeg".equals(subtype) ? "jpg" : subtype);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
        dir.mkdirs();
        File file = new File(dir, displayName + extension);
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, displayName + " (" + n + ")" + extension);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create " + file, e);
        }

        Row row = new Row();
        row.id = nextId++;
        row.file = file;
        row.mimeType = mimeType;
        row.relativePath = relativePath;
        row.dateAdded = System.currentTimeMillis() / 1000;
        rows.add(row);

        Uri rowUri = ContentUris.withAppendedId(uri, row.id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // sortOrder is not applied: rows come in the order they were inserted.
        String[] columns = projection == null ? ALL_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Row row : matchingRows(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columnValue(row, columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Row> matches = matchingRows(uri, selection, selectionArgs);
        for (Row row : matches) {
            rows.remove(row);
            row.file.delete();
        }
        if (!matches.isEmpty()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return matches.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A device's media provider accepts updates; this one always throws.
        throw new UnsupportedOperationException("update is not part of this stand-in");
    }

    @Override
    public synchronized String getType(Uri uri) {
        Row row = rowById(uri);
        return row == null ? null : row.mimeType;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Row row = rowById(uri);
        if (row == null) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        return ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    @SuppressWarnings("deprecation")
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!CREATE_DELETE_REQUEST.equals(method)) {
            return super.call(method, arg, extras);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clipData = extras == null ? null : (ClipData) extras.getParcelable("clip_data");
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        }
        // On a device each request gets its own dialog; here requests pile up until one approve or
        // decline answers them all.
        pendingDelete.addAll(uris);

        Intent intent = new Intent(ACTION_CONFIRM_DELETE);
        intent.putParcelableArrayListExtra(EXTRA_URIS, uris);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), nextRequestCode++, intent,
                PendingIntent.FLAG_IMMUTABLE);
        Bundle result = new Bundle();
        result.putParcelable("result", pendingIntent);
        return result;
    }

    /**
     * The rows a uri and selection pick. A uri ending in a number picks that row; a collection
     * uri picks the rows of its kind (images, video, audio; "file" and others pick all). The
     * selection may be empty or `<column> = ?`.
     */
    private List<Row> matchingRows(Uri uri, String selection, String[] selectionArgs) {
        String column = null;
        String wanted = null;
        if (selection != null && !selection.trim().isEmpty()) {
            Matcher matcher = EQUALS_SELECTION.matcher(selection);
            // Only one `<column> = ?` term with exactly one argument is understood; a device's
            // provider takes any SQL selection.
            if (!matcher.matches() || selectionArgs == null || selectionArgs.length != 1) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            column = matcher.group(1);
            wanted = selectionArgs[0];
        }

        Long id = rowId(uri);
        String mimePrefix = mimePrefix(collectionKind(uri));
        List<Row> matches = new ArrayList<>();
        for (Row row : rows) {
            if (id != null && row.id != id) continue;
            if (mimePrefix != null && (row.mimeType == null || !row.mimeType.startsWith(mimePrefix))) continue;
            if (column != null && !String.valueOf(columnValue(row, column)).equals(wanted)) continue;
            matches.add(row);
        }
        return matches;
    }

    private Row rowById(Uri uri) {
        Long id = rowId(uri);
        if (id == null) return null;
        for (Row row : rows) {
            if (row.id == id) return row;
        }
        return null;
    }

    private static Long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return null;
        return Long.parseLong(last);
    }

    /** "images", "video", "audio", "file" or the like: the path segment after the volume name. */
    private static String collectionKind(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    private static String mimePrefix(String kind) {
        if ("images".equals(kind)) return "image/";
        if ("video".equals(kind)) return "video/";
        if ("audio".equals(kind)) return "audio/";
        return null;
    }

    private static Object columnValue(Row row, String column) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return row.id;
            case MediaStore.MediaColumns.DATA:
                return row.file.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return row.file.getName();
            case MediaStore.MediaColumns.MIME_TYPE:
                return row.mimeType;
            case MediaStore.MediaColumns.RELATIVE_PATH:
                return row.relativePath;
            case MediaStore.MediaColumns.SIZE:
                return row.file.length();
            case MediaStore.MediaColumns.DATE_ADDED:
                return row.dateAdded;
            case MediaStore.MediaColumns.DATE_MODIFIED:
                return row.file.lastModified() / 1000;
            default:
                throw new IllegalArgumentException("No such column: " + column);
        }
    }
}
