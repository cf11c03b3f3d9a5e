/*
 * Shows the device's images in a three-column grid and passes the chosen file paths on to
 * FileSendActivity. onCreate reads an optional shareTag extra, builds ImagesAdapter and the grid,
 * and wires the confirm button in the toolbar. The adapter owns the list of selected paths, and
 * the button's listener reads that list when tapped. The share mode is passed on to the send
 * screen, with every value other than "wifi" collapsed to "qr".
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.meltaza.filesharing.adapter.ImagesAdapter;
import com.meltaza.filesharing.analytics.Analytics;

public class ImagePickerActivity extends AppCompatActivity{

    private static final String LOG_TAG = "Ads";
    private Toolbar mToolbar;
    private RecyclerView imagesView;
    private ImagesAdapter adapter;
    private Analytics analytics;
    private ImageButton confirmButton;
    public TextView noImagesText;

    /**
     * Stays "wifi" when the launching intent has no shareTag extra, and is forwarded unchanged to
     * FileSendActivity.
     */
    String shareTag = "wifi";

    private RelativeLayout adLayout;
    private final Handler adsHandler = new Handler ();
    private int timerValue = 3 * 1000;
    private int networkRefreshTime = 10 * 1000;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_image_picker );

        analytics = new Analytics ( this );
        // Runs before the adapter and the click listener are set up, because both use the views it
        // looks up, imagesView and confirmButton.
        initializeView ();

        if ( getIntent ().hasExtra ( "shareTag" ) ) {
            // Only an exact "wifi" keeps the default; any other value, such as "QR" or
            // "bluetooth", becomes "qr".
            if ( getIntent ().getExtras ().getString ( "shareTag" ).equals ( "wifi" ) ) {
                shareTag = "wifi";
            } else {
                shareTag = "qr";
            }
        }

        // The adapter is given 30 as its second argument; GridLayoutManager places three cells in
        // each row.
        adapter = new ImagesAdapter ( this , 30 );
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager ( this , 3 );
        imagesView.setLayoutManager ( mLayoutManager );
        // Tells RecyclerView that changes to the items never change the size of the RecyclerView
        // itself, so it can skip a full relayout.
        imagesView.setHasFixedSize ( true );
        imagesView.setAdapter ( adapter );

        confirmButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                // An empty selection only shows a toast and leaves the picker open.
                if ( adapter.selectedImages.isEmpty () ) {
                    Toast.makeText ( ImagePickerActivity.this , "Please select a photo" , Toast.LENGTH_SHORT ).show ();
                } else {
                    analytics.sendEventAnalytics ( "Images Selected" , "Confirm Button Tapped" );
                    Intent intent = new Intent ( ImagePickerActivity.this , FileSendActivity.class );
                    intent.putExtra ( "shareTag" , shareTag );
                    // The send screen receives the selected paths under "files_path_array" along
                    // with the share mode. finish() then removes the picker, so pressing Back on
                    // the send screen does not return here.
                    intent.putStringArrayListExtra ( "files_path_array" , adapter.selectedImages );
                    startActivity ( intent );
                    finish ();
                }
            }
        } );

        analytics.sendScreenAnalytics ( this , "Image Picker Screen" );
    }

    private void initializeView () {
        mToolbar = findViewById ( R.id.toolbar );
        setSupportActionBar ( mToolbar );

        getSupportActionBar ().setDisplayHomeAsUpEnabled ( true );
        getSupportActionBar ().setTitle ( R.string.choose_images );
        // Elevation comes from an sdp dimension resource, so it scales with the screen size.
        getSupportActionBar ().setElevation ( getResources ().getDimension ( com.intuit.sdp.R.dimen._5sdp ) );

        // The confirm button belongs to the toolbar's layout, so it is looked up on mToolbar and
        // not on the activity.
        confirmButton = mToolbar.findViewById ( R.id.choose_icon );
        imagesView = findViewById ( R.id.images_view );
        noImagesText = findViewById ( R.id.no_images_texts );

    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {

        int id = item.getItemId ();

        // The toolbar's up arrow closes the picker. The method returns false for every item,
        // including home after finish().
        if ( id == android.R.id.home ) {
            finish ();
        }

        return false;
    }

    @Override
    protected void onResume () {
        super.onResume ();

        // Makes the confirm button visible again each time the screen resumes.
        confirmButton.setVisibility ( View.VISIBLE );
    }

    @Override
    protected void onPause () {
        super.onPause ();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // getCurrentFocus returns null when no view has focus. The resulting NullPointerException
        // is caught and printed so that teardown still completes.
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService ( INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow ( getWindow ().getCurrentFocus ().getWindowToken () , 0 );
        } catch ( NullPointerException e ) {
            e.printStackTrace ();
        }
    }
}
