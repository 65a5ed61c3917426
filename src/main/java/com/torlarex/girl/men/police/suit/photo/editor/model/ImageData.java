/*
 * Holds one media item's name, folder, dates, path, MediaStore id and content Uri, plus selection
 * flags, and is Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel
 * constructor must list the fields in the same order and types, because a Parcel is read back
 * strictly in sequence.
 */
package com.torlarex.girl.men.police.suit.photo.editor.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageData implements Parcelable {
    /**
     * This starts empty, but an unparceled copy takes whatever was written, which is null if the
     * source's caption was null.
     */
    public String caption = "";
    String bucketName;
    String mimeType;
    String displayName;

    long size;
    long dateTaken;
    long duration;
    boolean selected;
    boolean enabled;
    String path;
    String id;
    long lastModified;
    boolean selectionMode;
    private Uri uri;

    public ImageData() {
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * The MediaStore _ID, kept as text.
     */
    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketName);
        dest.writeString(this.mimeType);
        dest.writeString(this.displayName);
        dest.writeString(this.caption);
        dest.writeLong(this.size);
        dest.writeLong(this.dateTaken);
        dest.writeLong(this.duration);
        // Booleans are written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.path);
        dest.writeString(this.id);
        dest.writeLong(this.lastModified);
        dest.writeByte((byte) (this.selectionMode ? 1 : 0));
        // The Uri is written last with its class tag, so the reader must pass a class loader that
        // can find Uri.
        dest.writeParcelable(this.uri, flags);
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on one side only shifts every later value.
     */
    protected ImageData(Parcel in) {
        this.bucketName = in.readString();
        this.mimeType = in.readString();
        this.displayName = in.readString();
        this.caption = in.readString();
        this.size = in.readLong();
        this.dateTaken = in.readLong();
        this.duration = in.readLong();
        this.selected = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.path = in.readString();
        this.id = in.readString();
        this.lastModified = in.readLong();
        this.selectionMode = in.readByte() != 0;
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild ImageData objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

}
