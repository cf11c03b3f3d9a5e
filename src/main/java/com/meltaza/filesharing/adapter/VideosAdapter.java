/*
 * Lists the device's videos from the MediaStore with a thumbnail, name and size, and lets the user
 * pick some of them. The constructor runs VideosLoadTask and waits for its result. That task
 * returns the paths and also appends one selection model per video to the videos list handed to
 * it, so both lists share one order. onBindViewHolder formats the size, builds a thumbnail and
 * attaches a click listener that toggles selection, keeping selectedVideos and the remaining
 * pickLimit in step.
 */
package com.meltaza.filesharing.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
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
import com.meltaza.filesharing.activity.VideoPickerActivity;
import com.meltaza.filesharing.model.VideoPickerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {

    /**
     * count is the row count, taken from videosPath once loading finishes; pickLimit is how many
     * more videos may still be picked.
     */
    private int count = 0, pickLimit = 0;
    private Context context;
    private ArrayList<VideoPickerModel> videos = new ArrayList<>();
    /**
     * Scratch values that each bind overwrites while formatting the size text.
     */
    private long sizeInBytes, sizeInKiloBytes, sizeInMegaBytes, sizeInGigaBytes;
    private String size;

    /**
     * Paths the user has picked, in pick order; public so the hosting screen can read them.
     */
    public ArrayList<String> selectedVideos = new ArrayList<>();
    public ArrayList<String> videosPath = new ArrayList<>();

    public VideosAdapter(Context context, int pickLimit) {
        this.context = context;
        this.pickLimit = pickLimit;

        // Blocks until the video list has been loaded
        try {
            // get() makes the calling thread wait until doInBackground returns. If the wait is
            // interrupted or the task throws, videosPath keeps its empty initial list and the
            // empty-state text is shown.
            videosPath = new VideosLoadTask(context, videos).execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // count is fixed here, so getItemCount does not follow any later change to videosPath.
        count = videosPath.size();
        // The context must be a VideoPickerActivity for this cast.
        if (videosPath.size() == 0){
            ((VideoPickerActivity)context).noVideosText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_videos_view , parent , false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // This is a truncating size conversion by integer division: 3,221,225,472 bytes becomes
        // 3,145,728 KB, then 3072 MB, then 3, shown as 3GB.
        sizeInBytes = new File(videosPath.get(position)).length();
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
        // The thumbnail is decoded from the video file on each bind, on the thread running
        // onBindViewHolder. If no frame can be read, createVideoThumbnail returns null and the
        // image view is cleared.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videosPath.get(position), MediaStore.Images.Thumbnails.MINI_KIND);
        holder.videoThumbnail.setImageBitmap(bitmap);
        // The displayed name is the part of the path after the last slash.
        holder.videoName.setText(videosPath.get(position).substring(videosPath.get(position).lastIndexOf("/") + 1));
        holder.videoSize.setText(size);

        // The overlay is reapplied on every bind because recycled holders keep the previous row's
        // visibility.
        if (videos.get(holder.getAdapterPosition()).isSelected()){
            holder.selectedVideoLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedVideoLayout.setVisibility(View.GONE);
        }

        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videos.get(holder.getAdapterPosition()).isSelected()){
                    if (pickLimit == 0){
                        Toast.makeText(context, "You cannot select more than 5 videos for one transfer", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Selecting records the path, flags the model and uses up one slot of
                        // pickLimit.
                        selectedVideos.add(videosPath.get(holder.getAdapterPosition()));
                        videos.get(holder.getAdapterPosition()).setSelected(true);
                        holder.selectedVideoLayout.setVisibility(View.VISIBLE);
                        pickLimit--;
                    }
                }
                else {
                    // Unselecting finds the path's index in selectedVideos, removes that entry and
                    // returns one slot to pickLimit.
                    int index = selectedVideos.indexOf(videosPath.get(holder.getAdapterPosition()));
                    videos.get(holder.getAdapterPosition()).setSelected(false);
                    selectedVideos.remove(index);
                    holder.selectedVideoLayout.setVisibility(View.GONE);
                    pickLimit++;
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView videoThumbnail;
        private TextView videoName, videoSize;
        private RelativeLayout videoLayout, selectedVideoLayout;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(R.id.video_layout);
            selectedVideoLayout = itemView.findViewById(R.id.selected_video_view);
            videoThumbnail = itemView.findViewById(R.id.video_icon);
            videoName = itemView.findViewById(R.id.video_name);
            videoSize = itemView.findViewById(R.id.video_size);
        }
    }

    /**
     * Reads video paths from the MediaStore off the main thread and returns them. Along the way it
     * appends one model per video to the list it was given.
     */
    public static class VideosLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private Context context;
        private ArrayList<VideoPickerModel> videos = new ArrayList<>();

        public VideosLoadTask(Context context, ArrayList<VideoPickerModel> videos) {
            this.context = context;
            // The list is kept by reference, so models added in doInBackground land in the
            // adapter's own videos list.
            this.videos = videos;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
            // No selection or sort order is passed, so rows arrive in the provider's default
            // order.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            ArrayList<String> videosPath = new ArrayList<>();
            try {
                // moveToFirst runs before the do-while so the first row is read. On an empty
                // cursor moveToFirst fails and the first getString throws, which the catch
                // absorbs, so an empty list is returned.
                cursor.moveToFirst();
                do {
                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    videosPath.add(cursor.getString(dataColumnIndex));
                    VideoPickerModel videoPickerModel = new VideoPickerModel();
                    videoPickerModel.setVideo(cursor.getString(dataColumnIndex));
                    videoPickerModel.setSelected(false);
                    videos.add(videoPickerModel);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed whether reading finished or failed.
                cursor.close();
            }
            return videosPath;
        }
    }
}
