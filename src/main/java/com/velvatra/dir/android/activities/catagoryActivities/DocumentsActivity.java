/*
 * Walks all of external storage for document endings and shows the matches in the shared list
 * screen, or its empty view.
 */
package com.velvatra.dir.android.activities.catagoryActivities;

import android.os.Bundle;
import android.os.Environment;

import com.velvatra.dir.android.activities.BaseActivity;
import com.velvatra.dir.android.adapter.DocumentListAdapter;
import com.velvatra.dir.android.util.Utils;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.util.ArrayList;

/**
 * Lists the pdf, doc, ppt and pptx files found anywhere under external storage.
 */
public class DocumentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each ending is matched as an exact suffix after a dot, so "x.pptx" matches pptx only and
        // is added once.
        ArrayList<MediaFileListModel> documents = Utils.findFilesByEnding(Environment.getExternalStorageDirectory(),
                "pdf", "doc", "ppt", "pptx");
        showFileList(new DocumentListAdapter(documents), documents.isEmpty());
    }
}
