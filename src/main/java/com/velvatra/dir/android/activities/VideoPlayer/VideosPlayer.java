/*
 * Plays one video in an AndExoPlayerView, taking its path and name from the "videoPath" and
 * "videoName" intent extras. Any exception while reading the extras or setting the source is
 * logged under a fixed tag, and the screen stays open.
 */
package com.velvatra.dir.android.activities.VideoPlayer;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.velvatra.dir.R;
import com.velvatra.dir.android.util.FileManagerApplication;
import com.potyvideo.library.AndExoPlayerView;

import java.util.HashMap;

public class VideosPlayer extends AppCompatActivity {
    AndExoPlayerView andExoPlayerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_player);
        // This runs before the player view is looked up or given a source.
        FileManagerApplication.showInterstialAd();

        andExoPlayerView = findViewById(R.id.andExoPlayerView);
        try {
            String videoName = getIntent().getStringExtra("videoName");
            String videoPath = getIntent().getStringExtra("videoPath");

            HashMap<String, String> map = new HashMap<>();
            // The map holds a single entry, the video name under the key "foo", and is passed to
            // setSource along with the path.
            map.put("foo", videoName);

            // Send headers along with the source.
            andExoPlayerView.setSource(videoPath, map);

        }catch (Exception e){
            Log.d("Video Play failed error", "onCreate:Error while playing video");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }
}
