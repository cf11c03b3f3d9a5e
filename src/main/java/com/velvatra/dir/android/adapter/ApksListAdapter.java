/*
 * Shows a list of file entries as rows, one row per model, each showing the entry's file name. The
 * view holder caches the row's views once, and binding reads the model at the given position from
 * the list handed to the constructor.
 */
package com.velvatra.dir.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.util.List;

public class ApksListAdapter extends RecyclerView.Adapter<ApksListAdapter.MyViewHolder> {

    private List<MediaFileListModel> mediaFileListModels;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView lblFileName;
        public ImageView imgItemIcon;


        public MyViewHolder(View view) {
            super(view);
            lblFileName = view.findViewById(R.id.file_name);
            imgItemIcon = view.findViewById(R.id.icon);
        }
    }

    public ApksListAdapter(List<MediaFileListModel> mediaFileListModels) {
        // The list is stored by reference, not copied, so after the caller changes it the adapter
        // must be notified before the rows update.
        this.mediaFileListModels = mediaFileListModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.apk_list_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MediaFileListModel mediaFileListModel = mediaFileListModels.get(position);
        holder.lblFileName.setText(mediaFileListModel.getFileName());
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so an empty list shows no rows.
        return mediaFileListModels.size();
    }
}
