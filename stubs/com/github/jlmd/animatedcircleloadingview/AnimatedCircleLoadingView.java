/*
 * Small stand-in written for this project. It replaces the outside AnimatedCircleLoadingView
 * library, which no Maven registry serves. It is a TextView that shows the transfer progress as
 * "NN%", then "Done" (green) or "Failed" (red), and about one second later tells the listener
 * whether the transfer succeeded. Callers may use it from any thread: every change is posted to
 * the main thread.
 */
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This stub only shows the progress as coloured text, unlike the library, which draws an animated
 * circle.
 */
public class AnimatedCircleLoadingView extends TextView {

    public interface AnimationListener {
        void onAnimationEnd(boolean success);
    }

    private static final long END_ANIMATION_MS = 1000;
    private static final int PROGRESS_COLOR = Color.rgb(21, 101, 192);
    private static final int SUCCESS_COLOR = Color.rgb(46, 125, 50);
    private static final int FAILURE_COLOR = Color.rgb(198, 40, 40);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AnimationListener animationListener;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void startDeterminate() {
        setPercent(0);
    }

    /**
     * Values outside 0..100 are shown as the nearest bound.
     */
    public void setPercent(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int shown = Math.max(0, Math.min(100, percent));
                setTextColor(PROGRESS_COLOR);
                setText(shown + "%");
            }
        });
    }

    public void stopOk() {
        finish("Done", SUCCESS_COLOR, true);
    }

    public void stopFailure() {
        finish("Failed", FAILURE_COLOR, false);
    }

    private void finish(final String text, final int color, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setTextColor(color);
                setText(text);
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationListener listener = animationListener;
                if (listener != null) {
                    listener.onAnimationEnd(success);
                }
            }
        }, END_ANIMATION_MS);
    }
}
