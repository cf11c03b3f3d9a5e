/*
 * Lets the user choose files from a list and passes the chosen paths, with a share mode, to
 * FileSendActivity. onCreate reads the incoming mode, binds the views, attaches a FilesAdapter to
 * the list and wires the toolbar's confirm button. The adapter keeps the selection in its
 * selectedFiles list. The confirm handler reads that list, and if it is not empty it records an
 * analytics event, starts the send screen and closes this one.
 */
package com.meltaza.filesharing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.meltaza.filesharing.adapter.FilesAdapter;
import com.meltaza.filesharing.analytics.Analytics;

public class FilePickerActivity extends AppCompatActivity {

    private Analytics analytics;

    private static final String LOG_TAG = "Ads";

    private RecyclerView filesView;
    public TextView noFilesText;
    private FilesAdapter adapter;
    private ImageButton confirmButton;

    /**
     * Share mode forwarded to FileSendActivity. It stays "wifi" when the launching intent carries
     * no shareTag extra.
     */
    String shareTag = "wifi";

    private final Handler adsHandler = new Handler();
    private int timerValue = 3000;
    private RelativeLayout adLayout;
    private int networkRefreshTime = 10000;
    private Toolbar mToolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        analytics = new Analytics(this);

        // Must run before the adapter and click listener are set up, because it assigns filesView
        // and confirmButton, which they use.
        initializeView();

        if(getIntent().hasExtra("shareTag")){
            // Only the exact value "wifi" keeps wifi mode, and any other string switches to "qr".
            if(getIntent().getExtras().getString("shareTag").equals("wifi")){
                shareTag = "wifi";
            } else {
                shareTag = "qr";
            }
        }

        adapter = new FilesAdapter(FilePickerActivity.this, 10);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        filesView.setLayoutManager(linearLayoutManager);
        filesView.setHasFixedSize(true);
        filesView.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // With nothing selected, the user only sees a toast and stays on this screen.
                if (adapter.selectedFiles.isEmpty()) {
                    Toast.makeText(FilePickerActivity.this, "Please select a file",
                            Toast.LENGTH_SHORT).show();
                } else {

                    analytics.sendEventAnalytics("Files Selected","Confirm Button Tapped");

                    Intent intent = new Intent(FilePickerActivity.this, FileSendActivity.class);
                    intent.putExtra("shareTag", shareTag);
                    intent.putStringArrayListExtra("files_path_array", adapter.selectedFiles);
                    startActivity(intent);
                    // Closing the picker means going back from the send screen skips this one.
                    finish();
                }
            }
        });

        analytics.sendScreenAnalytics(this, "File Picker Screen");
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.choose_files);
        getSupportActionBar().setElevation(getResources().getDimension(com.intuit.sdp.R.dimen._5sdp));

        // The confirm button sits inside the toolbar layout, so it is looked up through mToolbar.
        confirmButton = mToolbar.findViewById(R.id.choose_icon);
        filesView = findViewById(R.id.files_view);
        noFilesText = findViewById(R.id.no_files_texts);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initializeView arrives with the android.R.id.home id and closes
        // the picker.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override protected void onResume() {
        super.onResume();
        // Makes the confirm button visible again each time the activity returns to the foreground.
        confirmButton.setVisibility(View.VISIBLE);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus, and the NullPointerException
            // that follows is caught below.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
