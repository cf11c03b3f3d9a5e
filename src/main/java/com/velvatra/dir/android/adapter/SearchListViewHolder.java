/*
 * Reuses the file list row for search results, binding it as the parent does and then putting the
 * full path in the second text line.
 */
package com.velvatra.dir.android.adapter;

import android.view.ViewGroup;

public class SearchListViewHolder extends FileListViewHolder {
    SearchListViewHolder(ViewGroup container) {
        super(container);
    }

    @Override
    void bind(String path, OnItemClickListener onItemClickListener) {
        super.bind(path, onItemClickListener);
        secondaryInfo.setText(path);
    }
}
