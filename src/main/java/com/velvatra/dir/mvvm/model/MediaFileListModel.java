/*
 * Holds the values of one row in a media list; it only stores and returns them, with no checks or
 * formatting, so callers set the size and date texts already formatted.
 */
package com.velvatra.dir.mvvm.model;

/**
 * One media file of a list: name, path and the size and date texts shown for it. A view type of 2
 * marks an ad placeholder row.
 */
public class MediaFileListModel {

    private String fileName;
    private String filePath;
    private String fileSize;
    private String fileCreatedTime;
    /**
     * 0 unless set, which is also what rows built by either constructor carry.
     */
    private int viewType;

    public MediaFileListModel() {
    }

    /**
     * Size, created time and view type stay unset here: null texts and view type 0.
     */
    public MediaFileListModel(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(String fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
