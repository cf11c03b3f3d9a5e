/*
 * Wraps a File for display in file rows: it formats the modification date and size through
 * Android's formatters and picks a folder or file icon. It is Parcelable so selections can go into
 * a Bundle; writeToParcel and the Parcel constructor must agree on the single string written.
 */
package com.velvatra.dir.mvvm.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import com.velvatra.dir.R;

import java.io.File;
import java.util.Date;

/**
 * A file with the texts and icon that a file row shows. Only the file travels in a Parcel; the
 * context stays with the holder that was created with it.
 */
public class FileHolder implements Parcelable {

    private final File file;
    /**
     * Only the two-argument constructor sets this, and getBestIcon is its only reader.
     */
    private Context context;

    public FileHolder(File file, Context context) {
        this.file = file;
        this.context = context;
    }

    protected FileHolder(Parcel in) {
        // Reads back the absolute path that writeToParcel wrote; any further field written there
        // would have to be read here in the same order.
        file = new File(in.readString());
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String getFormattedModificationDate(Context context) {
        Date date = new Date(file.lastModified());
        // Both parts follow the locale and 12 or 24 hour setting of the given context.
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    public String getFormattedSize(Context context, boolean useShortFormat) {
        // The short format rounds to fewer digits; a missing file has length 0 and formats as zero
        // bytes.
        return useShortFormat ? Formatter.formatShortFileSize(context, file.length())
                : Formatter.formatFileSize(context, file.length());
    }

    /**
     * The folder icon for a directory, the plain file icon otherwise.
     */
    public Drawable getBestIcon() {
        return ContextCompat.getDrawable(context, file.isDirectory() ? R.drawable.ic_dialog_folder : R.drawable.ic_file);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file.getAbsolutePath());
    }

    public static final Creator<FileHolder> CREATOR = new Creator<FileHolder>() {
        @Override
        public FileHolder createFromParcel(Parcel in) {
            return new FileHolder(in);
        }

        @Override
        public FileHolder[] newArray(int size) {
            return new FileHolder[size];
        }
    };
}
