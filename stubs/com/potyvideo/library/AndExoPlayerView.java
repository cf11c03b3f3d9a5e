/*
 * Small stand-in written for this project. It replaces the player view of the outside
 * AndExoPlayer library, which no Maven registry serves. It is a FrameLayout holding a platform
 * android.widget.VideoView that plays the given path or URI.
 */
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.util.HashMap;

/**
 * This stub plays through the platform VideoView with no playback controls, unlike AndExoPlayer,
 * which plays through ExoPlayer.
 */
public class AndExoPlayerView extends FrameLayout {
    private final VideoView videoView;

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A path with a scheme ("content://", "http://", ...) is used as a URI, anything else as a
     * local file. The headers go with the request when there are any.
     */
    public void setSource(String path, HashMap<String, String> headers) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        if (headers == null || headers.isEmpty()) {
            videoView.setVideoURI(uri);
        } else {
            videoView.setVideoURI(uri, headers);
        }
        videoView.start();
    }
}
