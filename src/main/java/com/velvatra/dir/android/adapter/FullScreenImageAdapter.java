/*
 * Pages through a list of image files full screen, one page per model, with buttons to delete or
 * share the image shown. instantiateItem inflates each page, reads the model at its position,
 * builds a URI for sharing, and decodes and scales the image. It then wires both buttons and adds
 * the page to the container. A successful delete broadcasts a media scan and removes the model
 * from the shared list. It then refreshes the pager and leaves through the activity's back action.
 * The page view is also the key object the pager gets back, which isViewFromObject and destroyItem
 * rely on.
 */
package com.velvatra.dir.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.velvatra.dir.R;
import com.velvatra.dir.android.ui.TouchImageView;
import com.velvatra.dir.mvvm.model.MediaFileListModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    /**
     * Shared with the caller and changed in place when a file is deleted.
     */
    private ArrayList<MediaFileListModel> mediaFileListModelArrayList;


    // constructor
    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<MediaFileListModel> mediaFileListModelArrayList) {
        this._activity = activity;
        this.mediaFileListModelArrayList = mediaFileListModelArrayList;

    }


    @Override
    public int getCount() {
        // The page count follows the list's current size, so it drops by one after each delete.
        return this.mediaFileListModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewLayout = layoutInflater.inflate(R.layout.layout_fullscreen_image, container, false);

        FloatingActionButton fabDeleteFile = viewLayout.findViewById(R.id.fab_delete);
        FloatingActionButton fabShareFile = viewLayout.findViewById(R.id.fab_share);
        TouchImageView imgDisplay;

        imgDisplay = viewLayout.findViewById(R.id.imgDisplay);

        final MediaFileListModel mediaFileListModel = mediaFileListModelArrayList.get(position);

        final File imgFile = new File(mediaFileListModel.getFilePath());

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The authority is the package name plus ".fileprovider"; for a package named a.b
                // that gives "a.b.fileprovider". If getUriForFile throws, for example when the
                // path is outside the provider's configured paths, the plain file URI is used
                // instead.
                fileUri = FileProvider.getUriForFile(_activity, _activity.getPackageName() + ".fileprovider", new File(mediaFileListModel.getFilePath()));
            } catch (Exception e) {
                fileUri = Uri.fromFile(new File(mediaFileListModel.getFilePath()));
            }


        } else {
            // Below Lollipop the plain file URI is used directly.
            fileUri = Uri.fromFile(new File(mediaFileListModel.getFilePath()));
        }


        Log.i("fileUri1", "" + fileUri);
        Log.i("imgFile.getAbsolute", "" + imgFile.getAbsolutePath());

        // A missing file, or one that cannot be decoded, leaves the image empty, but both buttons
        // are still wired.
        if (imgFile.exists()) {

            // BitmapDrawable decodes the file at this path, and getBitmap returns null when
            // decoding fails.
            Bitmap myBitmap = new BitmapDrawable(_activity.getResources(), imgFile.getAbsolutePath()).getBitmap();

            // Scale to a width of 512 pixels, keeping the aspect ratio
            if (myBitmap != null) {
                // The height is computed as a double, then truncated. A 2048 by 1536 image scales
                // by 0.25 to 512 by 384. An 800 by 600 image scales by 0.64, also to 512 by 384,
                // so narrow images are enlarged.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(myBitmap, 512,
                        (int) (myBitmap.getHeight() * (512.0 / myBitmap.getWidth())), true);

                imgDisplay.setImageBitmap(resizedBitmap);
            }
        }

        fabDeleteFile.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Existence is checked again at click time, because the file may have gone since
                // the page was built. In that case only a log line is written.
                if (imgFile.exists()) {
                    Log.i("existsss", "OK");

                    if (imgFile.delete()) {

                        // Broadcasting a scan for the deleted path lets the media index drop the
                        // file.
                        _activity.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(mediaFileListModel.getFilePath()))));
                        // Removes the model at this page's position from the shared list. The
                        // pager is then refreshed and the activity's back action closes the
                        // screen.
                        mediaFileListModelArrayList.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(_activity.getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
                        _activity.onBackPressed();
                    } else {


                        // Tries again through the canonical path. If that fails and the file still
                        // exists, one more plain delete is tried; either success is handled as
                        // above, and failing both shows the dialog. Exceptions here are swallowed.
                        try {

                            boolean deleted = imgFile.getCanonicalFile().delete();

                            if (deleted || imgFile.exists()) {
                                if (deleted || imgFile.delete()) {
                                    _activity.sendBroadcast(new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(mediaFileListModel.getFilePath()))));
                                    mediaFileListModelArrayList.remove(position);
                                    notifyDataSetChanged();
                                    Toast.makeText(_activity.getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
                                    _activity.onBackPressed();
                                } else {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
                                    builder.setTitle("Delete");
                                    builder.setMessage("This file is from SD Card. Android System is not permitting to delete this file.");
                                    builder.setCancelable(false);

                                    // The OK button only closes the dialog; the file and the list
                                    // stay as they were.
                                    builder.setPositiveButton(
                                            "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });


                                    AlertDialog alert = builder.create();
                                    alert.show();

                                }

                            }
                        } catch (Exception e) {

                        }


                    }

                } else {
                    Log.i("existsss", "False");
                }


            }
        });

        // An effectively final copy is needed because fileUri is reassigned above, and the
        // anonymous listener can only capture effectively final locals.
        Uri finalFileUri = fileUri;
        fabShareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, finalFileUri);
                shareIntent.setType("image/*");
                // The read grant lets the chosen app open a content URI from the FileProvider. The
                // chooser title comes from the send_to string.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                _activity.startActivity(Intent.createChooser(shareIntent, _activity.getResources().getText(R.string.send_to)));
            }
        });

        container.addView(viewLayout);

        return viewLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast requires the page layout's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }


}
