/*
 * Lists every video that MediaStore reports on external storage in a vertical list mixed with ad
 * placeholder rows, after the same circular reveal from an intent-supplied rectangle. When the 300
 * ms reveal ends, the listener set up in onCreate configures the list and starts
 * VideoRetreiverBackground. Its doInBackground fills mediaFileListModelArrayList through
 * getVideosList. onPostExecute then copies each entry into mRecyclerViewItems, has loadNativeAds
 * insert placeholders, and only then creates and attaches NativeAdsVideosAdapter. No adapter is
 * set while loading runs or when no videos are found.
 */
package com.velvatra.dir.android.activities.catagoryActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.velvatra.dir.android.adapter.NativeAdsVideosAdapter;
import com.velvatra.dir.android.ads.AdIntegration;
import com.velvatra.dir.mvvm.model.MediaFileListModel;
import com.dravilor.reveallayout.RevealableLayout;

import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends AdIntegration {
    private RecyclerView recyclerView;
    private ArrayList<MediaFileListModel> mediaFileListModelArrayList;
    private LinearLayout noMediaLayout, layout_progress;
    private ImageView empty_img;
    public static final String EXTRA_RECT = "img";
    Rect rect;
    String colorString;
    ViewGroup layout;
    RelativeLayout layout_parent;
    NativeAdsVideosAdapter videosListAdapter;
    /**
     * Mixed item list for NativeAdsVideosAdapter, holding video entries plus placeholders whose
     * view type is 2.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videos);
        recyclerView = findViewById(R.id.recycler_view_videos_list);
        noMediaLayout = findViewById(R.id.noMediaLayout);

        layout_parent = findViewById(R.id.layout_parent);
        layout_progress = findViewById(R.id.layout_progress);
        mediaFileListModelArrayList = new ArrayList<>();

        colorString = getIntent().getStringExtra("animation_color");
        // Same precondition as the images screen: a null or unparseable "animation_color" makes
        // parseColor throw.
        layout_parent.setBackgroundColor(Color.parseColor(colorString));

        RevealableLayout revealFrameLayout = findViewById(R.id.revealLayout);
        rect = getIntent().getParcelableExtra(EXTRA_RECT);

        layout = findViewById(R.id.layout);
        // Posted, so it runs after onCreate returns; the list is configured and loading started
        // only once the reveal ends.
        layout.post(new Runnable() {
            @Override
            public void run() {
                Animator reveal = revealFrameLayout.reveal(layout, rect.centerX(), rect.centerY(), 128);
                reveal.setDuration(300);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        new VideoRetreiverBackground().execute();
                    }
                });
                reveal.start();
            }
        });

        empty_img = findViewById(R.id.empty_img);
        empty_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideosActivity.super.onBackPressed();

            }
        });
    }

    public interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public class VideoRetreiverBackground extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layout_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Results go straight into mediaFileListModelArrayList on the worker thread and
            // nothing is returned; onPostExecute, which runs after this on the UI thread, reads
            // that list.
            getVideosList();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (mediaFileListModelArrayList.size() > 0) {
                layout_progress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                try {
                    // Each entry is copied into a new two-argument MediaFileListModel, carrying
                    // over only the file name and path.
                    for (int i = 0; i < mediaFileListModelArrayList.size(); i++) {
                        String fileName = mediaFileListModelArrayList.get(i).getFileName();
                        String filePath = mediaFileListModelArrayList.get(i).getFilePath();


                        MediaFileListModel videoItem = new MediaFileListModel(fileName, filePath);
                        mRecyclerViewItems.add(videoItem);


                    }
                    // Must come after the copy loop, since it works out placeholder positions from
                    // the finished list.
                    loadNativeAds();

                } catch (Exception e) {
                    Log.e(VideosActivity.class.getName(), "error", e);
                }

                // A new adapter is created here rather than an existing one being notified, since
                // none is attached before loading finishes.
                videosListAdapter = new NativeAdsVideosAdapter(VideosActivity.this, mRecyclerViewItems);
                recyclerView.setAdapter(videosListAdapter);
                videosListAdapter.notifyDataSetChanged();
            } else {

                layout_progress.setVisibility(View.GONE);

                // With no videos the list is hidden and the empty state shown, and no adapter is
                // attached.
                recyclerView.setVisibility(View.GONE);
                noMediaLayout.setVisibility(View.VISIBLE);
            }

        }
    }


    private void shareFile(Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("file/");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }


    /**
     * Adding Videos to arraylist
     **/
    private void getVideosList() {
        // Appends to the field list instead of returning a new one; a null cursor or no rows
        // leaves it empty, which onPostExecute shows as the empty state.
        Cursor cursor;
        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        // Sorts by title case-insensitively, the same as the images screen.
        String sortOrder = "LOWER(title) ASC";

        cursor =
                getApplicationContext()
                        .getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                                null, null, sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MediaFileListModel mediaFileListModel = new MediaFileListModel();
                    mediaFileListModel.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
                    mediaFileListModel.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                    mediaFileListModelArrayList.add(mediaFileListModel);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    // Inserts an ad placeholder item (view type 2) at every fifth position
    private void loadNativeAds() {


        // The bound re-reads the size on each pass, so inserted placeholders are counted too. With
        // 10 videos: i 0 inserts (size 11), i 5 inserts (size 12), i 10 inserts (size 13), giving
        // P v0 v1 v2 v3 P v4 v5 v6 v7 P v8 v9. With 3 videos only position 0 gets one.
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (i % 5 == 0 || i == 0) {
                MediaFileListModel item = new MediaFileListModel();
                item.setViewType(2);
                mRecyclerViewItems.add(i, item);
            }

        }


    }
}
