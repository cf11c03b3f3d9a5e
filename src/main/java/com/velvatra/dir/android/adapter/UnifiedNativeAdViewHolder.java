/*
 * Holds an ad row's view without caching any child views; the video adapter inflates it but never
 * binds data into it.
 */
package com.velvatra.dir.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

    public UnifiedNativeAdViewHolder(View itemView) {
        super(itemView);
    }

}
