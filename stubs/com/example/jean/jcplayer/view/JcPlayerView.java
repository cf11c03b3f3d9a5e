/*
 * Small stand-in written for this project. It replaces the player view of the outside JcPlayer
 * library, which no Maven registry serves. It is a row with the current title and a Play/Pause
 * button; it plays local audio files with android.media.MediaPlayer, reports playback to a
 * JcPlayerManagerListener, posts a notification naming the current song and releases the player
 * on kill().
 */
package com.example.jean.jcplayer.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;

import java.util.List;

/**
 * Unlike the library's view, this one has no next, previous or seek controls, so the playlist is
 * only stored and never stepped through.
 */
public class JcPlayerView extends LinearLayout {
    private static final String CHANNEL_ID = "jcplayer";
    private static final int NOTIFICATION_ID = 1001;

    private final TextView titleText;
    private final Button playPauseButton;

    private List<JcAudio> playlist;
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;
    /**
     * The audio that is prepared in mediaPlayer, or null when nothing is loaded.
     */
    private JcAudio currentAudio;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        titleText = new TextView(context);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        playPauseButton = new Button(context);
        playPauseButton.setText("Play");
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initPlaylist(List<JcAudio> playlist, JcPlayerManagerListener listener) {
        this.playlist = playlist;
        this.listener = listener;
    }

    /**
     * Returns null until initPlaylist is called.
     */
    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    /**
     * Loads the file at the audio's path and starts it. A file that cannot be opened goes to
     * onPathError when the listener is an OnInvalidPathListener, otherwise to onJcpError.
     */
    public void playAudio(JcAudio audio) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playPauseButton.setText("Play");
                    listener.onCompletedAudio();
                }
            });
        }
        currentAudio = null;
        titleText.setText(audio.getTitle());
        playPauseButton.setText("Play");
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.reset();
            if (listener instanceof OnInvalidPathListener) {
                ((OnInvalidPathListener) listener).onPathError(audio);
            } else {
                listener.onJcpError(e);
            }
            return;
        }
        currentAudio = audio;
        listener.onPreparedAudio(status(JcStatus.PlayState.PREPARED));
        mediaPlayer.start();
        playPauseButton.setText("Pause");
        listener.onPlaying(status(JcStatus.PlayState.PLAYING));
    }

    /**
     * Shows a notification with the current song's title. Does nothing when no song is loaded.
     */
    public void createNotification() {
        if (currentAudio == null) {
            return;
        }
        Context context = getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean playing = mediaPlayer.isPlaying();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Audio player", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(currentAudio.getTitle())
                .setContentText(playing ? "Playing" : "Paused");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Stops and releases the player and removes the notification.
     */
    public void kill() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (currentAudio != null) {
                listener.onStopped(status(JcStatus.PlayState.STOPPED));
            }
        }
        currentAudio = null;
        playPauseButton.setText("Play");
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private void togglePlayPause() {
        if (currentAudio == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setText("Play");
            listener.onPaused(status(JcStatus.PlayState.PAUSED));
        } else {
            mediaPlayer.start();
            playPauseButton.setText("Pause");
            listener.onContinueAudio(status(JcStatus.PlayState.CONTINUED));
        }
    }

    private JcStatus status(JcStatus.PlayState state) {
        return new JcStatus(currentAudio, state);
    }
}
