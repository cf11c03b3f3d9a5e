/*
 * Lists the device's audio files from MediaStore, turns them into a JcPlayer playlist and starts
 * playback at the index passed in the "position" intent extra. onCreate binds the views first,
 * because getMusicList switches noMediaLayout and recyclerView while it fills mediaFileListModels.
 * The playlist is then built from that list in the same order. The activity registers itself as
 * the player's listener: path and player errors become long toasts, and the status callbacks do
 * nothing. A notification is requested whenever the activity pauses or stops, and the player is
 * killed when the activity is destroyed.
 */
package com.velvatra.dir.android.activities.AudioPlayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.velvatra.dir.R;
import com.velvatra.dir.android.adapter.NativeAdsAudioAdapter;
import com.velvatra.dir.android.util.FileManagerApplication;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AudioPlayer extends Activity implements OnInvalidPathListener, JcPlayerManagerListener {
    private static final String TAG = AudioPlayer.class.getSimpleName();

    private RecyclerView recyclerView;
    private NativeAdsAudioAdapter audioAdapter;

    LinearLayout noMediaLayout;

    private JcPlayerView player;

    /**
     * Filled by getMusicList in the cursor's title order, and each entry becomes one JcAudio, so
     * an index here matches the same index in the playlist.
     */
    private ArrayList<MediaFileListModel> mediaFileListModels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_player);
        FileManagerApplication.showInterstialAd();

        noMediaLayout = findViewById(R.id.noMediaLayout);

        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);
        mediaFileListModels = new ArrayList<>();


        getMusicList();

        // With no audio rows the playlist is left uninitialised.
        if(mediaFileListModels.size() > 0){
            ArrayList<JcAudio> jcAudios = new ArrayList<>();
            for(int i=0; i<mediaFileListModels.size(); i++){
                jcAudios.add(JcAudio.createFromFilePath(mediaFileListModels.get(i).getFileName(), mediaFileListModels.get(i).getFilePath()));
            }
            player.initPlaylist(jcAudios, this);

        }

        // Start playing from selected position
        int songIndex = Integer.valueOf(getIntent().getStringExtra("position"));
        // The index counts into the playlist, which follows the query's title order; any exception
        // from fetching or playing that entry, such as an index past the end, is only logged.
        try{
            player.playAudio(player.getMyPlaylist().get(songIndex));
        }catch (Exception e){
            Log.d(TAG, "onCreate: "+e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called from both onPause and onStop, so a pause followed by a stop requests the
        // notification twice.
        player.createNotification();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the player when the activity is destroyed.
        player.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        // The toast shows the rejected entry's path followed by "with problems".
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onJcpError(@NonNull Throwable throwable) {
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onContinueAudio(JcStatus status) {

    }

    @Override
    public void onPaused(JcStatus status) {

    }

    @Override
    public void onPlaying(JcStatus jcStatus) {
    }

    @Override
    public void onPreparedAudio(JcStatus jcStatus) {
    }

    @Override
    public void onStopped(JcStatus status) {

    }

    @Override
    public void onTimeChanged(JcStatus jcStatus) {
    }


    /**
     * Queries external audio and fills mediaFileListModels, then shows recyclerView, or
     * noMediaLayout when the result is empty. A null cursor is handled the same as an empty
     * result.
     */
    private void getMusicList() {
        Cursor musicCursor;
        ContentResolver musicResolver = getApplicationContext().getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] media_data = { MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        // Only the display name and file path columns are fetched, sorted by lowercased title so
        // letter case does not change the order, e.g. "apple" comes before "Banana".
        musicCursor = musicResolver.query(musicUri, media_data, null, null, "LOWER("+MediaStore.Audio.Media.TITLE + ") ASC");

        if (musicCursor != null) {
            if(musicCursor.getCount() == 0) {
                noMediaLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
            }
            if (musicCursor.moveToFirst()) {
                do {
                    MediaFileListModel mediaFileListModel = new MediaFileListModel();
                    mediaFileListModel.setFileName(musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                    mediaFileListModel.setFilePath(musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                    try {
                        // java.io.File reports length 0 and lastModified 0 for a path that does
                        // not exist, so such an entry shows 0 KB instead of throwing.
                        File file = new File(musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                        // Integer division throughout: 5,000,000 bytes gives 4882 KB, which is at
                        // least 1024, so 4 MB; 500,000 bytes stays at 488 KB.
                        long fileSize = file.length() / 1024;
                        if (fileSize >= 1024) {
                            fileSize = fileSize / 1024;
                            mediaFileListModel.setFileSize(fileSize + " MB");
                        } else {
                            mediaFileListModel.setFileSize(fileSize + " KB");
                        }
                        Date date = new Date(file.lastModified());
                        mediaFileListModel.setFileCreatedTime(date.toString());
                    } catch (Exception e) {
                        // If reading the size or date throws, the size becomes "unknown" and the
                        // created time stays unset, but the entry is still added.
                        mediaFileListModel.setFileSize("unknown");
                    }
                    mediaFileListModels.add(mediaFileListModel);
                }
                while (musicCursor.moveToNext());
            }
            musicCursor.close();
        }else {
            noMediaLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
