/*
 * Holds one audio string with a selection flag that starts false; the getters and setters read and
 * write both fields directly.
 */
package com.meltaza.filesharing.model;

public class AudioPickerModel {

    private String audio;

    private boolean isSelected = false;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
