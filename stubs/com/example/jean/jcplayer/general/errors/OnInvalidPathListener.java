/*
 * Small stand-in written for this project. It replaces the path error callback of the outside
 * JcPlayer library, which no Maven registry serves. JcPlayerView calls it when an audio file
 * cannot be opened, if its listener also implements this interface.
 */
package com.example.jean.jcplayer.general.errors;

import com.example.jean.jcplayer.model.JcAudio;

public interface OnInvalidPathListener {
    void onPathError(JcAudio jcAudio);
}
