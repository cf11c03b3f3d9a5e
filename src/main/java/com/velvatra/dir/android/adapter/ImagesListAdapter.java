/*
 * Binds each model's file path to a grid cell's ImageView through Glide; the cell count follows
 * the size of the list the caller passed in.
 */
package com.velvatra.dir.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvatra.dir.R;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells showing each image. The adapter keeps the caller's list, so the owner notifies it
 * after changing that list.
 */
public class ImagesListAdapter extends RecyclerView.Adapter<ImagesListAdapter.MyViewHolder> {

    private final ArrayList<MediaFileListModel> mediaFileListModels;
    private final Context context;

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_view);
        }
    }

    public ImagesListAdapter(ArrayList<MediaFileListModel> mediaFileListModels, Context context) {
        this.mediaFileListModels = mediaFileListModels;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView itself adds the cell to the parent.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_list_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // centerCrop fills the cell and trims the overflow; loading into a recycled ImageView
        // replaces the request made for its earlier row.
        Glide.with(context).load(new File(mediaFileListModels.get(position).getFilePath())).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count changes as soon as the owner edits it.
        return mediaFileListModels.size();
    }
}
