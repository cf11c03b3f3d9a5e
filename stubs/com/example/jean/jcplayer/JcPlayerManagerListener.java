/*
 * Small stand-in written for this project. It replaces the player listener of the outside JcPlayer
 * library, which no Maven registry serves: the callbacks through which JcPlayerView reports
 * playback. onTimeChanged is declared because the app implements it, but this view does not
 * report time ticks.
 */
package com.example.jean.jcplayer;

import com.example.jean.jcplayer.general.JcStatus;

public interface JcPlayerManagerListener {
    void onPreparedAudio(JcStatus status);

    void onPlaying(JcStatus status);

    void onPaused(JcStatus status);

    void onContinueAudio(JcStatus status);

    void onCompletedAudio();

    void onStopped(JcStatus status);

    void onTimeChanged(JcStatus status);

    void onJcpError(Throwable throwable);
}
