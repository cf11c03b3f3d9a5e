/*
 * Shows search result paths as a list, binding each one through a SearchListViewHolder with one
 * shared click listener. notifyDataUpdated swaps in a new path list and tells the RecyclerView
 * about it, sending an insert notice when the new list only extends the old one and a full refresh
 * otherwise.
 */
package com.velvatra.dir.android.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.android.util.PixelUtils;

import java.util.Collections;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListViewHolder> {

    private List<String> data = Collections.emptyList();
    private FileListViewHolder.OnItemClickListener onItemClickListener;

    public SearchListAdapter(FileListViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A result of -1 is treated as no change, and the old list is kept. Example: old [a, b] and
     * new [a, b, c] give position 2, which equals the old size, so one item inserted at 2 is
     * reported.
     */
    public void notifyDataUpdated(List<String> data) {
        int position = PixelUtils.firstDifferentItemIndex(this.data, data);
        if (position != -1) {
            // The old size must be read before this.data is replaced, because it is needed for the
            // insert count.
            int itemCountBeforeChange = this.data.size();
            // If nothing has changed up to dataSize, append new data
            this.data = data;
            if (position == itemCountBeforeChange) {
                notifyItemRangeInserted(position, data.size() - itemCountBeforeChange);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public SearchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchListViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(SearchListViewHolder holder, int position) {
        holder.bind(data.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
