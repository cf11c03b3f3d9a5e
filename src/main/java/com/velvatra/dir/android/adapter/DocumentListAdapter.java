/*
 * Shows document files as rows, each with its name and an icon picked from the name's ending. The
 * caller's list is stored as is and read by position on every bind. View holders cache the name
 * and icon views once, and each bind sets both views again, so a recycled row never keeps an
 * earlier file's icon or name.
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

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.MyViewHolder> {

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

    public DocumentListAdapter(List<MediaFileListModel> mediaFileListModels) {
        // Kept by reference, so the caller's later changes show once the adapter is notified.
        this.mediaFileListModels = mediaFileListModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_list_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MediaFileListModel mediaFileListModel = mediaFileListModels.get(position);

        // Checks run in order on the lowercased name, so "REPORT.PDF" gets the pdf icon. Matching
        // is on the plain ending, not an extension after a dot, so "mypdf" matches too. Other
        // endings get the layout's plain file icon.
        if (mediaFileListModel.getFileName().toLowerCase().endsWith("pdf")) {
            holder.imgItemIcon.setImageResource(R.drawable.ic_pdf);
        } else if (mediaFileListModel.getFileName().toLowerCase().endsWith("doc")) {
            holder.imgItemIcon.setImageResource(R.drawable.ic_doc);
        } else if (mediaFileListModel.getFileName().toLowerCase().endsWith("ppt")
                || mediaFileListModel.getFileName().toLowerCase().endsWith("pptx")) {
            // "pptx" gets its own test because it does not end with "ppt". "docx" has no such
            // test, so "notes.docx" falls through to the plain file icon.
            holder.imgItemIcon.setImageResource(R.drawable.ic_ppt);
        } else {
            // An icon is set even here, so it replaces whatever a recycled holder showed before.
            holder.imgItemIcon.setImageResource(R.drawable.ic_file);
        }
        holder.lblFileName.setText(mediaFileListModel.getFileName());

    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so an empty list shows no rows.
        return mediaFileListModels.size();
    }

}
