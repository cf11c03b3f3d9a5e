/*
 * Keeps the running Application in a static field for global access and holds one shared image
 * list between screens; both interstitial methods make the same call.
 */
package com.velvatra.dir.android.util;

import android.app.Application;

import com.velvatra.dir.android.ads.InterstialClass;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.util.ArrayList;

/**
 * The application. It hands the image list from the gallery to the viewer, and its interstitial
 * calls are ad stand-ins that go to InterstialClass, which shows no ad.
 */
public class FileManagerApplication extends Application {

    private static FileManagerApplication instance;
    private ArrayList<MediaFileListModel> mediaFileListModels = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created, so activities can call getInstance; before this it
        // returns null.
        instance = this;
    }

    public static FileManagerApplication getInstance() {
        return instance;
    }

    public void setMediaFileListArrayList(ArrayList<MediaFileListModel> mediaFileListModels) {
        // The list is stored by reference, not copied, so later edits by either side are seen by
        // the other.
        this.mediaFileListModels = mediaFileListModels;
    }

    public ArrayList<MediaFileListModel> getMediaFileListArrayList() {
        return mediaFileListModels;
    }

    public static void showInterstialAd() {
        new InterstialClass().showAdd(instance);
    }

    public static void splashInterstialAd() {
        new InterstialClass().showAdd(instance);
    }
}
