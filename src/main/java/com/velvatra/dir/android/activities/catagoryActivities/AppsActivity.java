/*
 * Walks all of external storage for files ending in .apk and shows them in the shared list screen.
 * Its nested RecyclerTouchListener turns raw touches on a RecyclerView into tap and long-press
 * callbacks with the touched row's adapter position.
 */
package com.velvatra.dir.android.activities.catagoryActivities;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.android.activities.BaseActivity;
import com.velvatra.dir.android.adapter.ApksListAdapter;
import com.velvatra.dir.android.util.Utils;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.util.ArrayList;

/**
 * Lists the .apk files found anywhere under external storage.
 */
public class AppsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole walk finishes inside onCreate before the list is shown; endings are matched
        // ignoring case, so MyApp.APK counts.
        ArrayList<MediaFileListModel> apks = Utils.findFilesByEnding(Environment.getExternalStorageDirectory(), "apk");
        showFileList(new ApksListAdapter(apks), apks.isEmpty());
    }

    /**
     * Reports a tap or a long press on a row of the RecyclerView with the row's adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ImagesActivity.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ImagesActivity.ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector recognises the gestures; onSingleTapUp returning true is what makes
            // onTouchEvent report a completed tap.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector's own callback, since they fire
                    // after a delay rather than on a touch event.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                // getChildAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row being
                // removed, and listeners get that value as is.
                clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling and child views to receive every event, so
            // onTouchEvent here stays empty.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
