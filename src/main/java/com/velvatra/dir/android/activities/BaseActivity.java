/*
 * Gives subclass screens one shared way to show a vertical list with an empty-state view.
 */
package com.velvatra.dir.android.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;

/**
 * Common parent of the app's own screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the file category screen with the adapter's rows, or its "no media" view when empty.
     */
    protected void showFileList(RecyclerView.Adapter<?> adapter, boolean empty) {
        // Replaces any layout set before; the screens shown here call it last in onCreate, once
        // their data is built.
        setContentView(R.layout.activity_file_category);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Exactly one of the list and the no-media view ends up visible.
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        findViewById(R.id.noMediaLayout).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
