/*
 * Fakes the system media provider for tests. A test registers it under the media authority with
 * install, then adds files to collection URIs with add. query answers from those in-memory lists
 * with a MatrixCursor, building each requested column from the File itself and sorting by the
 * order clause. selection and its arguments are ignored, and every write operation throws.
 */
package com.velvatra.dir;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's media provider, as a test puts it in place: it lists the files that the test adds
 * under a collection URI (MediaStore.Images/Video/Audio.Media.EXTERNAL_CONTENT_URI), with their
 * path, name, title, id, date and music flag, sorted by title or by date as asked.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Files in the order they were added, per collection URI; duplicates are kept.
     */
    private final Map<Uri, List<File>> collections = new HashMap<>();

    public static MediaStoreStandIn install() {
        // Registering under the "media" authority routes ContentResolver queries for MediaStore
        // URIs to this instance.
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    public MediaStoreStandIn add(Uri collection, File... files) {
        for (File file : files) {
            // add can be called again for the same URI to append more files, and it returns this
            // so calls can be chained.
            collections.computeIfAbsent(collection, uri -> new ArrayList<>()).add(file);
        }
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Copied so that sorting never reorders the stored list. A URI with no files gives an
        // empty cursor rather than null.
        List<File> files = new ArrayList<>(collections.getOrDefault(uri, new ArrayList<>()));
        if (sortOrder != null && sortOrder.contains("title")) {
            // Titles are compared in lower case, so "beta" sorts after "Alpha".
            files.sort(Comparator.comparing(file -> title(file).toLowerCase()));
        } else if (sortOrder != null && sortOrder.contains("datetaken")) {
            // Newest first by the file's modification time, which also fills the datetaken column;
            // any other order clause keeps the order the files were added in.
            files.sort(Comparator.comparing(File::lastModified).reversed());
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_data": row[i] = file.getPath(); break;
                    case "_display_name": row[i] = file.getName(); break;
                    case "title": row[i] = title(file); break;
                    // Ids are 1-based positions in the sorted list, so the first row gets 1.
                    case "_id": row[i] = files.indexOf(file) + 1; break;
                    case "datetaken": row[i] = file.lastModified(); break;
                    // Every file is reported as music, whichever collection it was added to.
                    case "is_music": row[i] = 1; break;
                    // A column not listed here makes the query throw, so a caller using a
                    // projection that is not handled fails at once.
                    default: throw new IllegalArgumentException("no column " + projection[i]);
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static String title(File file) {
        String name = file.getName();
        // Only the last extension is removed: "a.b.mp3" becomes "a.b", and a name without a dot is
        // returned whole.
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only reads are supported; insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
