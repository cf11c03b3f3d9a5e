/*
 * Shows the received-files folder as a sorted list of paths, reusing BaseActivity's shared
 * file-list screen and its empty view when nothing is there.
 */
package com.meltaza.filesharing.activity;

import android.os.Bundle;
import android.os.Environment;

import com.velvatra.dir.android.activities.BaseActivity;
import com.velvatra.dir.android.adapter.SearchListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists what the FileManager folder of external storage holds, where received files are saved.
 */
public class ReceivedFilesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> paths = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "FileManager").listFiles();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty and shows the no-media view.
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        // The row listener does nothing, so tapping an entry has no effect.
        SearchListAdapter adapter = new SearchListAdapter((view, fileHolder) -> { });
        adapter.notifyDataUpdated(paths);
        showFileList(adapter, paths.isEmpty());
    }
}
