/*
 * Lists document and archive files found on external storage in a RecyclerView and lets the user
 * pick some of them. The constructor walks the storage tree once through getFiles. That fills two
 * parallel lists: filesPath with absolute paths and files with one selection model per path, so
 * index i in one matches index i in the other. onBindViewHolder reads both lists to draw each row
 * and attaches a click listener that toggles selection, keeping selectedFiles and the remaining
 * pickLimit in step. Other code reads the public selectedFiles list to learn what was picked.
 */
package com.meltaza.filesharing.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.meltaza.filesharing.activity.FilePickerActivity;
import com.meltaza.filesharing.model.FilePickerModel;

import java.io.File;
import java.util.ArrayList;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.MyViewHolder> {

    /**
     * Selection state per row, in the same order as filesPath; entries are added only by getFiles.
     */
    private ArrayList<FilePickerModel> files = new ArrayList<>();
    private Context context;
    /**
     * How many more files the user may still select: each pick decrements it, each unpick
     * increments it, and at zero new picks are refused with a toast.
     */
    private int pickLimit = 0;
    /**
     * Scratch values that each bind overwrites while formatting the size text; nothing in them is
     * carried from one row to the next.
     */
    private long sizeInBytes, sizeInKiloBytes, sizeInMegaBytes, sizeInGigaBytes;
    private String size;

    /**
     * Absolute paths the user has picked, in pick order; public so the hosting screen can read the
     * result.
     */
    public ArrayList<String> selectedFiles = new ArrayList<>();
    public ArrayList<String> filesPath = new ArrayList<>();

    public FilesAdapter(Context context, int pickLimit) {
        this.context = context;
        this.pickLimit = pickLimit;
        // getFiles appends into filesPath itself and returns that same list, so this assignment
        // leaves the field pointing at the filled list.
        filesPath = getFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));

        // The context must be a FilePickerActivity for this cast; when no matching file was found,
        // its empty-state text is made visible.
        if (filesPath.size() == 0){
            ((FilePickerActivity) context).noFilesText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return filesPath.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_files_view , parent , false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // File.length gives 0 for a missing file, which shows as 0B. Each branch divides down with
        // integer division, so sizes truncate: 1,536,000 bytes becomes 1500 KB and then 1 MB,
        // shown as 1MB, while 2,048 bytes shows as 2KB.
        sizeInBytes = new File(filesPath.get(position)).length();
        if (sizeInBytes < 1024){
            size = Integer.toString((int) sizeInBytes) + "B";
        }
        else if (sizeInBytes >= 1024 && sizeInBytes < 1048576){
            sizeInKiloBytes = sizeInBytes / 1024L;
            size = Integer.toString((int) sizeInKiloBytes) + "KB";
        }
        else if (sizeInBytes >= 1048576 && sizeInBytes < 1073741824){
            sizeInKiloBytes = sizeInBytes / 1024L;
            sizeInMegaBytes = sizeInKiloBytes / 1024L;
            size = Integer.toString((int) sizeInMegaBytes) + "MB";
        }
        else {
            sizeInKiloBytes = sizeInBytes / 1024L;
            sizeInMegaBytes = sizeInKiloBytes / 1024L;
            sizeInGigaBytes = sizeInMegaBytes / 1024L;
            size = Integer.toString((int) sizeInGigaBytes) + "GB";
        }
        // The displayed name is the part of the path after the last slash.
        holder.fileName.setText(filesPath.get(position).substring(filesPath.get(position).lastIndexOf("/") + 1));
        holder.fileSize.setText(size);
        // Icons are picked by substring, tested in this order, so a .docx name matches the .doc
        // check, and a name containing both .pdf and .zip gets the PDF icon.
        if (holder.fileName.getText().toString().contains(".pdf")){
            holder.fileIcon.setImageResource(R.drawable.ic_pdf);
        }
        else if (holder.fileName.getText().toString().contains(".xls")){
            holder.fileIcon.setImageResource(R.drawable.ic_xls);
        }
        else if (holder.fileName.getText().toString().contains(".doc")){
            holder.fileIcon.setImageResource(R.drawable.ic_doc);
        }
        else if (holder.fileName.getText().toString().contains(".ppt")){
            holder.fileIcon.setImageResource(R.drawable.ic_ppt);
        }
        else if (holder.fileName.getText().toString().contains(".rar")){
            holder.fileIcon.setImageResource(R.drawable.ic_rar);
        }
        else if (holder.fileName.getText().toString().contains(".zip")){
            holder.fileIcon.setImageResource(R.drawable.ic_zip);
        }

        // The overlay is set on every bind because holders are recycled and would otherwise keep
        // the previous row's selection look.
        if (files.get(holder.getAdapterPosition()).isSelected()){
            holder.selectedFileLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedFileLayout.setVisibility(View.GONE);
        }
        holder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the holder's adapter position at click time, not the position
                // captured when the row was bound.
                if (!files.get(holder.getAdapterPosition()).isSelected()){
                    if (pickLimit == 0){
                        Toast.makeText(context, "You cannot select more than 10 files for one transfer", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Selecting records the path, flags the model and uses up one slot of
                        // pickLimit.
                        selectedFiles.add(filesPath.get(holder.getAdapterPosition()));
                        files.get(holder.getAdapterPosition()).setSelected(true);
                        holder.selectedFileLayout.setVisibility(View.VISIBLE);
                        pickLimit--;
                    }
                }
                else {
                    // Unselecting finds the path's index in selectedFiles, removes that entry and
                    // returns one slot to pickLimit.
                    int index = selectedFiles.indexOf(filesPath.get(holder.getAdapterPosition()));
                    files.get(holder.getAdapterPosition()).setSelected(false);
                    selectedFiles.remove(index);
                    holder.selectedFileLayout.setVisibility(View.GONE);
                    pickLimit++;
                }
            }
        });
    }

    // Recursively collects document and archive files into filesPath and the matching models into files
    private ArrayList<String> getFiles(File directory) {
        // listFiles returns null when the directory cannot be listed; the null check skips such
        // directories.
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subdirectories are visited depth first; their matches go straight into the
                    // shared fields, so the returned list is not needed here.
                    getFiles(files[i]);
                }
                else {
                    // Only names ending in one of these extensions are kept, and String.endsWith
                    // is case sensitive, so a name ending in .PDF is not matched.
                    if (files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".xls") || files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".docx") || files[i].getName().endsWith(".ppt") || files[i].getName().endsWith(".rar") || files[i].getName().endsWith(".zip")){
                        // Path and model are appended together so the two lists stay aligned by
                        // index.
                        filesPath.add(files[i].getAbsolutePath());
                        FilePickerModel filePickerModel = new FilePickerModel();
                        filePickerModel.setFile(files[i].getAbsolutePath());
                        filePickerModel.setSelected(false);
                        this.files.add(filePickerModel);
                    }
                }
            }
        }
        return filesPath;
    }

    /**
     * Caches the row's views, looked up once when the row layout is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout fileLayout, selectedFileLayout;
        private ImageView fileIcon;
        private TextView fileName, fileSize;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            fileLayout = itemView.findViewById(R.id.audio_layout);
            selectedFileLayout = itemView.findViewById(R.id.selected_audio_view);
            fileIcon = itemView.findViewById(R.id.audio_icon);
            fileName = itemView.findViewById(R.id.audio_name);
            fileSize = itemView.findViewById(R.id.audio_size);
        }
    }
}
