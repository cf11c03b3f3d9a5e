/*
 * Pairs one photo string with a selection flag for a picker row; both are plain mutable fields,
 * with no checks on the string.
 */
package com.meltaza.filesharing.model;

public class ImagePickerModel {

    private String photo;

    /**
     * New items start unselected until setSelected(true) is called.
     */
    private boolean isSelected = false;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
