/*
 * Hides whatever banner container is passed to showAdd and adds nothing to it; the activity
 * argument is not read.
 */
package com.velvatra.dir.android.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Banner ad stand-in: screens keep their banner slot, and showAdd places no ad in it, so the slot
 * is hidden.
 */
public class AdIntegration extends AppCompatActivity {

    protected LinearLayout layout_banner;

    public void showAdd(Activity activity, LinearLayout layout) {
        layout.setVisibility(View.GONE);
    }
}
