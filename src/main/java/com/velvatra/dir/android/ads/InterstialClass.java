/*
 * showAdd forwards the given context to adsDisplay, the single method that ad display runs
 * through.
 */
package com.velvatra.dir.android.ads;

import android.content.Context;

public class InterstialClass {


    public void showAdd(Context mContext)
    {
        adsDisplay(mContext);
    }

    public void  adsDisplay(Context mContext)
    {
    }
}
