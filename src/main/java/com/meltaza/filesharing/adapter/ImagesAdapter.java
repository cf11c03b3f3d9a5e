/*
 * Shows the device's images from the MediaStore as a grid of thumbnails and lets the user pick
 * some of them. The constructor runs getImages once. That query returns the images newest first,
 * fills the imagesPath array and the photos model list in the same order, and sets count.
 * onBindViewHolder loads each thumbnail with Picasso and attaches a click listener that toggles
 * selection, keeping selectedImages and the remaining pickLimit in step.
 */
package com.meltaza.filesharing.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.squareup.picasso.Picasso;
import com.meltaza.filesharing.activity.ImagePickerActivity;
import com.meltaza.filesharing.model.ImagePickerModel;

import java.util.ArrayList;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> {

    private ArrayList<ImagePickerModel> photos = new ArrayList<>();
    /**
     * Row count reported to RecyclerView; set from the cursor's row count in getImages.
     */
    private int count = 0;
    private Context context;
    /**
     * Remaining picks allowed: decremented on each selection, incremented on each unselection, and
     * new picks are refused while it is zero.
     */
    private int pickLimit = 0;

    public ArrayList<String> selectedImages = new ArrayList<>();
    private String[] imagesPath;

    public ImagesAdapter(Context context, int pickLimit) {
        this.context = context;
        this.pickLimit = pickLimit;
        // Must run before the empty check below, because it is what creates imagesPath.
        getImages();

        if (imagesPath.length == 0){
            ((ImagePickerActivity)context).noImagesText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_images_view , parent , false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The overlay visibility is reapplied on each bind since a recycled holder keeps the last
        // row's state.
        if (photos.get(holder.getAdapterPosition()).isSelected()){
            holder.selectedImageView.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedImageView.setVisibility(View.GONE);
        }

        // The DATA column holds a filesystem path, so it is prefixed into a file URI for Picasso;
        // fit with centerCrop scales and crops the image to the view's measured size.
        Picasso.get().load(Uri.parse("file://" + imagesPath[position])).centerCrop().fit().into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking a new pick requires a free slot; picking an already selected image
                // instead unselects it.
                if (!photos.get(holder.getAdapterPosition()).isSelected()){
                    if (pickLimit == 0){
                        Toast.makeText(context, "You cannot select more than 30 images for one transfer", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        selectedImages.add(imagesPath[holder.getAdapterPosition()]);
                        photos.get(holder.getAdapterPosition()).setSelected(true);
                        holder.selectedImageView.setVisibility(View.VISIBLE);
                        pickLimit--;
                    }
                }
                else {
                    // Unselecting looks up the path in selectedImages, removes that entry by index
                    // and returns one slot to pickLimit.
                    int index = selectedImages.indexOf(imagesPath[holder.getAdapterPosition()]);
                    photos.get(holder.getAdapterPosition()).setSelected(false);
                    selectedImages.remove(index);
                    holder.selectedImageView.setVisibility(View.GONE);
                    pickLimit++;
                }
            }
        });
    }

    private void getImages() {
        final String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATE_TAKEN};
        // Sorting by DATE_TAKEN descending puts the newest images first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        count = cursor.getCount();
        // The array is sized from the cursor, so entry i matches cursor row i and photos entry i.
        imagesPath = new String[count];
        if (count != 0){
            for (int i = 0; i < count; i++) {
                // Rows are read by absolute position; the DATA column index is looked up again for
                // each row.
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                imagesPath[i] = cursor.getString(dataColumnIndex);
                ImagePickerModel imagePickerModel = new ImagePickerModel();
                imagePickerModel.setPhoto(cursor.getString(dataColumnIndex));
                imagePickerModel.setSelected(false);
                photos.add(imagePickerModel);
            }
        }
        // The cursor is closed once every row has been copied into the array and the model list.
        cursor.close();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private boolean isSelected = false;
        private RelativeLayout selectedImageView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
        }
    }
}
