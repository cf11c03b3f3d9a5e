/*
 * Shows a list of audio files through AudiosAdapter and lets the user confirm a selection, which
 * is then forwarded to FileSendActivity. onCreate inflates the layout, binds the toolbar and
 * views, reads the optional "shareTag" extra, and then wires up the adapter and the confirm
 * button. The share mode from the launching intent is passed on unchanged with the selected paths,
 * so the next screen knows whether the transfer uses "wifi" or "qr". The picker finishes itself
 * after handing off, and it hides the soft keyboard when destroyed.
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
import com.meltaza.filesharing.adapter.AudiosAdapter;
import com.meltaza.filesharing.analytics.Analytics;

public class AudioPickerActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Ads";
    /**
     * Share mode forwarded to FileSendActivity; it stays "wifi" when the launching intent carries
     * no "shareTag" extra.
     */
    String shareTag = "wifi";
    public TextView noAudiosText;
    private Toolbar mToolbar;
    private ImageButton confirmButton;
    private RecyclerView audioViews;
    private AudiosAdapter adapter;
    private Analytics analytics;

    private final Handler adsHandler = new Handler();

    private RelativeLayout adLayout;
    private int timerValue = 3000;
    private int networkRefreshTime = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_picker);
        analytics = new Analytics(this);
        // Views must be bound here, after setContentView and before audioViews and confirmButton
        // are used below.
        initializeView();
        if (getIntent().hasExtra("shareTag")) {
            // Only the exact string "wifi" keeps wifi mode; any other value switches to "qr".
            if (getIntent().getExtras().getString("shareTag").equals("wifi")) {
                shareTag = "wifi";
            } else {
                shareTag = "qr";
            }
        }


        adapter = new AudiosAdapter(AudioPickerActivity.this, 30);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AudioPickerActivity.this);

        audioViews.setLayoutManager(layoutManager);
        audioViews.setHasFixedSize(true);
        audioViews.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.sendEventAnalytics("Audios Selected", "Confirm_Button_Tapped");
                // The selection lives in the adapter, so the button reads it at tap time instead
                // of tracking it in the activity.
                if (adapter.selectedAudios.isEmpty()) {
                    Toast.makeText(AudioPickerActivity.this, "Please select an audio", Toast.LENGTH_SHORT).show();
                } else {
                    Intent fileIntent = new Intent(AudioPickerActivity.this, FileSendActivity.class);
                    fileIntent.putExtra("shareTag", shareTag);
                    // The selected file paths go under the "files_path_array" key as a string
                    // list, and FileSendActivity receives them alongside "shareTag".
                    fileIntent.putStringArrayListExtra("files_path_array", adapter.selectedAudios);
                    startActivity(fileIntent);
                    // Finishing removes the picker from the back stack, so pressing back on the
                    // send screen does not return here.
                    finish();
                }
            }
        });
        analytics.sendScreenAnalytics(AudioPickerActivity.this, "Audio Picker Screen");
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The setSupportActionBar call above is what gives these getSupportActionBar calls a
        // non-null action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.choose_audios);
        getSupportActionBar().setElevation(getResources().getDimension(com.intuit.sdp.R.dimen._5sdp));

        // The confirm button is looked up inside the toolbar rather than the content view.
        confirmButton = mToolbar.findViewById(R.id.choose_icon);
        audioViews = findViewById(R.id.audios_view);
        noAudiosText = findViewById(R.id.no_audios_texts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the picker; the method returns false for every item, home included.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The confirm button is made visible on every resume, so it shows whenever the screen
        // comes back to the foreground.
        confirmButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is caught and logged so destruction carries on.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
