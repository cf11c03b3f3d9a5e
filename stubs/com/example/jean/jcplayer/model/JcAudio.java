/*
 * Small stand-in written for this project. It replaces the audio item of the outside JcPlayer
 * library, which no Maven registry serves: a title and the path of a local audio file.
 */
package com.example.jean.jcplayer.model;

import java.io.Serializable;

public class JcAudio implements Serializable {
    private final String title;
    private final String path;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromFilePath(String title, String path) {
        return new JcAudio(title, path);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
