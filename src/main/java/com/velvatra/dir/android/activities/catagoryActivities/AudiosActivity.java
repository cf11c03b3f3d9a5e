/*
 * Queries MediaStore for external audio sorted by lowercased title, builds a model per row with a
 * readable size and modification time, and shows the rows with NativeAdsAudioAdapter or the empty
 * view.
 */
package com.velvatra.dir.android.activities.catagoryActivities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velvatra.dir.android.activities.BaseActivity;
import com.velvatra.dir.android.adapter.NativeAdsAudioAdapter;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the device's audio in AudioPlayer's order, with no ad rows, so a row's position is the
 * player's index of that song.
 */
public class AudiosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Object> audios = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        // Sorting on LOWER(title) makes the order ignore case; cursor columns 0 and 1 follow the
        // projection order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaFileListModel audio = new MediaFileListModel(cursor.getString(0), cursor.getString(1));
                // Sizes and dates as AudioPlayer's list gives them.
                File file = new File(audio.getFilePath());
                // Integer division truncates: 3,500,000 bytes gives 3417 KB and then 3 MB, while
                // 500,000 bytes gives 488 KB; a missing file has length 0 and shows 0 KB.
                long fileSize = file.length() / 1024;
                audio.setFileSize(fileSize >= 1024 ? fileSize / 1024 + " MB" : fileSize + " KB");
                audio.setFileCreatedTime(new Date(file.lastModified()).toString());
                audios.add(audio);
            }
            // Closing releases the cursor once all rows are read.
            cursor.close();
        }
        showFileList(new NativeAdsAudioAdapter(this, audios), audios.isEmpty());
    }
}
