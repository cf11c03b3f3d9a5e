/*
 * Scales the image by pinch through a ScaleGestureDetector, keeping the running zoom in one field
 * and applying it as a matrix that replaces the layout's scale type on the first pinch.
 */
package com.velvatra.dir.android.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch, from the fitted image up to four times its size.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays between 1 and 4: at zoom 3 a factor of 2 is cut to
                // 4/3, ending at 4; at zoom 1.5 a factor of 0.5 is raised to 2/3, ending at 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zooming starts from the fitted image the layout's scale type drew.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoom *= factor;
                // Scaling about the focus point keeps the spot between the fingers still.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                // Returning true tells the detector the step was used, so the next factor is
                // measured from here.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            // A pinch is the image's, even when held near horizontal: the pager must not take it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of the gesture, including the second
        // finger.
        return true;
    }
}
