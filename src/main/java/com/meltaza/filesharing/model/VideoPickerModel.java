/*
 * Pairs one video string with a selection flag for a picker row; both are plain mutable fields,
 * with no checks on the string.
 */
package com.meltaza.filesharing.model;

public class VideoPickerModel {

    private String video;

    /**
     * New items start unselected until setSelected(true) is called.
     */
    private boolean isSelected = false;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
