/*
 * Builds circular reveal animations for any given view, sizing the final circle to reach the
 * view's farthest corner from the chosen centre; the returned Animator is not started here.
 */
package com.dravilor.reveallayout;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

/**
 * A layout whose children can be shown with a circular reveal.
 */
public class RevealableLayout extends FrameLayout {

    public RevealableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A circular reveal of view from the circle of startRadius around the centre until it covers
     * the whole view; the caller starts it.
     */
    public Animator reveal(View view, int centerX, int centerY, int startRadius) {
        // The end radius is the distance to the farthest corner: for a 100 by 200 view centred at
        // (30, 50) it is hypot(70, 150), about 165.5.
        float endRadius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX),
                Math.max(centerY, view.getHeight() - centerY));
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
