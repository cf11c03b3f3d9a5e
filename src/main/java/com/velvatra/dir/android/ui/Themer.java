/*
 * Resolves a theme attribute to a resource id through the context's current theme.
 */
package com.velvatra.dir.android.ui;

import android.content.Context;
import android.util.TypedValue;

public class Themer {

    /**
     * The resource id that the context's theme gives for attr, or 0 when the theme has none.
     */
    public static int getThemedResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows attribute references, so resourceId names the final resource.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
