/*
 * Small stand-in written for this project. It replaces the player status of the outside JcPlayer
 * library, which no Maven registry serves: the current audio, its position and duration in
 * milliseconds, and the player state, as JcPlayerView reports them to its listener.
 */
package com.example.jean.jcplayer.general;

import com.example.jean.jcplayer.model.JcAudio;

public class JcStatus {

    public enum PlayState {
        PREPARED, PLAYING, PAUSED, CONTINUED, COMPLETED, STOPPED
    }

    private final JcAudio jcAudio;
    private final long currentPosition;
    private final long duration;
    private final PlayState playState;

    public JcStatus(JcAudio jcAudio, long currentPosition, long duration, PlayState playState) {
        this.jcAudio = jcAudio;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.playState = playState;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public PlayState getPlayState() {
        return playState;
    }
}
