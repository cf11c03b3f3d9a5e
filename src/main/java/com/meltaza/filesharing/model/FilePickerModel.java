/*
 * Pairs one file string with a selection flag for a picker row; both are plain mutable fields,
 * with no checks on the string.
 */
package com.meltaza.filesharing.model;

public class FilePickerModel {

    private String file;

    /**
     * New items start unselected until setSelected(true) is called.
     */
    private boolean isSelected = false;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
