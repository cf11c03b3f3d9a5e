/*
 * Lists the device's videos in a single-column list and passes the chosen file paths on to
 * FileSendActivity. onCreate reads an optional shareTag extra, builds VideosAdapter with 5 as its
 * second argument, and wires the confirm button in the toolbar. The adapter owns the
 * selectedVideos list, and the button reads it when tapped. Every share mode other than "wifi" is
 * forwarded as "qr".
 */
package com.meltaza.filesharing.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.meltaza.filesharing.adapter.VideosAdapter;
import com.meltaza.filesharing.analytics.Analytics;

public class VideoPickerActivity extends AppCompatActivity  {

    private Toolbar mToolbar;
    private RecyclerView videosView;
    private VideosAdapter adapter;
    private Analytics analytics;
    private ImageButton confirmButton;
    public TextView noVideosText;

    /**
     * The default share mode when the intent has no shareTag extra; it is forwarded unchanged to
     * FileSendActivity.
     */
    String shareTag = "wifi";

    private RelativeLayout adLayout;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_video_picker );

        analytics = new Analytics ( this );
        // Must run before the adapter is attached and the listener is set, since it assigns
        // videosView and confirmButton.
        initializeView ();

        if ( getIntent ().hasExtra ( "shareTag" ) ) {
            // Matching is exact and case-sensitive: "Wifi" or "qr" both end up as "qr".
            if ( getIntent ().getExtras ().getString ( "shareTag" ).equals ( "wifi" ) ) {
                shareTag = "wifi";
            } else {
                shareTag = "qr";
            }
        }

        adapter = new VideosAdapter ( this , 5 );
        RecyclerView.LayoutManager mLayoutManager;
        // A vertical LinearLayoutManager gives one video per row, unlike the grid used for images.
        mLayoutManager = new LinearLayoutManager ( this );
        videosView.setLayoutManager ( mLayoutManager );
        videosView.setHasFixedSize ( true );
        videosView.setAdapter ( adapter );

        confirmButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                // Nothing is selected: a toast is shown and the picker stays open.
                if ( adapter.selectedVideos.isEmpty () ) {
                    Toast.makeText ( VideoPickerActivity.this , "Please select a video" , Toast.LENGTH_SHORT ).show ();
                } else {
                    analytics.sendEventAnalytics ( "Videos Selected" , "Confirm Button Tapped" );
                    Intent intent = new Intent ( VideoPickerActivity.this , FileSendActivity.class );
                    intent.putExtra ( "shareTag" , shareTag );
                    // The paths are passed under the same "files_path_array" key the send screen
                    // reads for the other pickers. finish() drops this screen from the back stack.
                    intent.putStringArrayListExtra ( "files_path_array" , adapter.selectedVideos );
                    startActivity ( intent );
                    finish ();
                }
            }
        } );

        analytics.sendScreenAnalytics ( this , "Video Picker Screen" );
    }

    private void initializeView () {
        mToolbar = findViewById ( R.id.toolbar );
        setSupportActionBar ( mToolbar );

        getSupportActionBar ().setDisplayHomeAsUpEnabled ( true );
        getSupportActionBar ().setTitle ( R.string.choose_videos );
        getSupportActionBar ().setElevation ( getResources ().getDimension ( com.intuit.sdp.R.dimen._5sdp ) );

        // The confirm button lives inside the toolbar layout, so it is found through mToolbar.
        confirmButton = mToolbar.findViewById ( R.id.choose_icon );
        videosView = findViewById ( R.id.videos_view );
        noVideosText = findViewById ( R.id.no_videos_texts );
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {

        int id = item.getItemId ();

        // The home arrow finishes the activity. False is returned for every item, so no item is
        // reported as handled.
        if ( id == android.R.id.home ) {
            finish ();
        }

        return false;
    }

    @Override
    protected void onResume () {
        super.onResume ();

        // Makes the confirm button visible again whenever the activity returns to the foreground.
        confirmButton.setVisibility ( View.VISIBLE );
    }

    @Override
    protected void onPause () {
        super.onPause ();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // When nothing has focus, getCurrentFocus is null. The NullPointerException this causes is
        // caught and logged, so destroy carries on.
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService ( INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow ( getWindow ().getCurrentFocus ().getWindowToken () , 0 );
        } catch ( NullPointerException e ) {
            e.printStackTrace ();
        }
    }
}
