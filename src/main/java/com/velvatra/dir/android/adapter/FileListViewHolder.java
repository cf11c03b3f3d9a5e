/*
 * Represents one row of a file list. It inflates the row layout, caches the icon and three text
 * views, and is filled by bind from a file path. Binding wraps the path in a FileHolder and shows
 * its name, modification date and size. It sets a default icon before a thumbnail request may
 * replace it, and it passes clicks to the given listener together with that FileHolder.
 */
package com.velvatra.dir.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.velvatra.dir.android.misc.ThumbnailHelper;
import com.velvatra.dir.android.ui.Themer;
import com.velvatra.dir.mvvm.model.FileHolder;

import java.io.File;

public class FileListViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView primaryInfo, tertiaryInfo;
    TextView secondaryInfo;
    FileListViewHolder(ViewGroup parent) {
        super(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_filelist, parent, false));

        icon = itemView.findViewById(R.id.icon);
        primaryInfo = itemView.findViewById(R.id.primary_info);
        secondaryInfo = itemView.findViewById(R.id.secondary_info);
        tertiaryInfo = itemView.findViewById(R.id.tertiary_info);

        // Set the themed item background
        int itemBackgroundId = Themer.getThemedResourceId(parent.getContext(), android.R.attr.listChoiceBackgroundIndicator);
        // The background id comes from the current theme's list choice indicator attribute,
        // resolved through Themer.
        itemView.setBackgroundResource(itemBackgroundId);
    }

    /**
     * Runs again for every reuse of the holder, so all three texts, the icon and the click
     * listener are set anew each time. The listener must not be null, because a click calls it
     * directly.
     */
    void bind(String file, OnItemClickListener listener) {

        Context context = itemView.getContext();

        // Create fileholder for file info
        FileHolder fileHolder = new FileHolder(new File(file), context);
        boolean isDirectory = fileHolder.getFile().isDirectory();

        // Set primary, secondary and tertiary info
        primaryInfo.setText(fileHolder.getName());
        secondaryInfo.setText(fileHolder.getFormattedModificationDate(context));
        // Directories get an empty string instead of being skipped, which clears a size left over
        // from the row's previous file.
        tertiaryInfo.setText(isDirectory ? "" : fileHolder.getFormattedSize(context, false));

        // Set default icon
        icon.setImageDrawable(fileHolder.getBestIcon());

        // Get thumbnail if possible
        ThumbnailHelper.requestIcon(fileHolder, icon);

        // Set click listener
        itemView.setOnClickListener((v) -> listener.onClick(itemView, fileHolder));
    }

    // The interface for handling item clicks
    public interface OnItemClickListener {
        /**
         * Receives the whole row view and the FileHolder that bind built for that row.
         */
        void onClick(View view, FileHolder fileHolder);
    }
}
