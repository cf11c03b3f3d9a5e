/*
 * Small stand-in written for this project. It replaces the player status of the outside JcPlayer
 * library, which no Maven registry serves: the current audio and the player state, as
 * JcPlayerView reports them to its listener.
 */
package com.example.jean.jcplayer.general;

import com.example.jean.jcplayer.model.JcAudio;

public class JcStatus {

    public enum PlayState {
        PREPARED, PLAYING, PAUSED, CONTINUED, STOPPED
    }

    private final JcAudio jcAudio;
    private final PlayState playState;

    public JcStatus(JcAudio jcAudio, PlayState playState) {
        this.jcAudio = jcAudio;
        this.playState = playState;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public PlayState getPlayState() {
        return playState;
    }
}
