/*
 * Shows every image that MediaStore lists on external storage in a three-column grid, after a
 * circular reveal that starts from a rectangle passed in the launching intent. onCreate wires up
 * the views and the adapter, then posts the reveal. Only when the animation ends does it set up
 * the grid and start backgroundImagesLoading. That task queries MediaStore off the UI thread
 * through getImagesList and appends the result to imageListModelsArray, the one list shared by the
 * adapter, the tap handlers and the hand-off to ImageViewActivity. A tap opens the viewer; a long
 * press offers view, share and delete, and a successful delete removes the entry from that shared
 * list.
 */
package com.velvatra.dir.android.activities.catagoryActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.velvatra.dir.R;
import com.velvatra.dir.android.adapter.ImagesListAdapter;
import com.velvatra.dir.android.ads.AdIntegration;
import com.velvatra.dir.android.util.FileManagerApplication;
import com.velvatra.dir.android.util.Logger;
import com.velvatra.dir.mvvm.model.MediaFileListModel;
import com.dravilor.reveallayout.RevealableLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImagesActivity extends AdIntegration {
    private RecyclerView recyclerView;
    /**
     * Shared by reference with imagesListAdapter, and the positions reported by the touch listener
     * index into it, so any add or remove must be followed by a notify call on the adapter.
     */
    private ArrayList<MediaFileListModel> imageListModelsArray;
    private ImagesListAdapter imagesListAdapter;
    private LinearLayout noMediaLayout;
    private ImageView empty_img;
    /**
     * Intent extra key for the Rect whose centre is the reveal origin; the launcher must supply
     * it, because the reveal dereferences rect with no null check.
     */
    public static final String EXTRA_RECT = "img";
    Rect rect;
    ProgressBar progressbar;
    String colorString;
    ViewGroup layout;
    RelativeLayout layout_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the default window transition so the circular reveal below is the only entry
        // animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_images);
        progressbar = findViewById(R.id.progressbar);

        layout_banner = findViewById(R.id.layout_banner);
        super.showAdd(ImagesActivity.this, layout_banner);
        layout_parent = findViewById(R.id.layout_parent);
        rect = getIntent().getParcelableExtra(EXTRA_RECT);
        colorString = getIntent().getStringExtra("animation_color");
        layout = findViewById(R.id.layout);
        // Color.parseColor throws on a null or unrecognised string, so the launching intent must
        // carry "animation_color" in a form it accepts, such as "#RRGGBB".
        layout_parent.setBackgroundColor(Color.parseColor(colorString));

        RevealableLayout revealFrameLayout = findViewById(R.id.revealLayout);
        // The reveal is posted to the view's message queue, so it runs only after onCreate
        // returns; that is why recyclerView, assigned further down, is already set when
        // onAnimationEnd uses it.
        layout.post(new Runnable() {
            @Override
            public void run() {
                // The centre is the rectangle's midpoint on screen. For example, left 40, right
                // 240, top 0, bottom 100 gives 140, 50.
                Animator reveal = revealFrameLayout.reveal(layout, rect.centerX(), rect.centerY(), 128);
                reveal.setDuration(300);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Grid setup and loading wait for the reveal to finish, so the MediaStore
                        // query does not start until the 300 ms animation is over.
                        recyclerView.setHasFixedSize(true);
                        // Three columns: 10 images fill three full rows and leave one image on a
                        // fourth.
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        new backgroundImagesLoading().execute();
                    }
                });
                reveal.start();
            }
        });
        recyclerView = findViewById(R.id.recycler_view_images_list);
        noMediaLayout = findViewById(R.id.noMediaLayout);

        imageListModelsArray = new ArrayList<>();
        // The adapter keeps this same list instance. onPostExecute appends getImagesList's results
        // to it on the UI thread, so notifyDataSetChanged is enough to show them.
        imagesListAdapter = new ImagesListAdapter(imageListModelsArray, this);

        recyclerView.setAdapter(imagesListAdapter);
        // The position passed back to these callbacks is used directly as an index into
        // imageListModelsArray.
        recyclerView.addOnItemTouchListener(new AppsActivity.RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                MediaFileListModel mediaFileListModel = imageListModelsArray.get(position);
                Uri uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        uri = FileProvider.getUriForFile(ImagesActivity.this, getPackageName() + ".fileprovider", new File(mediaFileListModel.getFilePath()));
                    } catch (Exception e) {
                        uri = Uri.fromFile(new File(mediaFileListModel.getFilePath()));
                    }
                } else {
                    uri = Uri.fromFile(new File(mediaFileListModel.getFilePath()));
                }
                // A null path shows a toast instead. Otherwise the whole list is stored in the
                // application singleton, and the viewer receives the tapped position and path as
                // extras, so it gets both the list and which entry was chosen.
                if (imageListModelsArray.get(position).getFilePath() != null) {
                    FileManagerApplication.getInstance().setMediaFileListArrayList(imageListModelsArray);

                    Intent intent = new Intent(FileManagerApplication.getInstance().getApplicationContext(), ImageViewActivity.class);
                    intent.putExtra("imagePosition", position);
                    intent.putExtra("imageapath", imageListModelsArray.get(position).getFilePath());
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(ImagesActivity.this, "Invalid path", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void onLongClick(View view, final int position) {
                MediaFileListModel mediaFileListModel = imageListModelsArray.get(position);


                Uri uri = null;
                String path = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        uri = FileProvider.getUriForFile(ImagesActivity.this, getPackageName() + ".fileprovider", new File(mediaFileListModel.getFilePath()));
                        path = mediaFileListModel.getFilePath();
                    } catch (Exception e) {
                        uri = null;
                        path = mediaFileListModel.getFilePath();
                    }

                } else {
                    uri = Uri.fromFile(new File(mediaFileListModel.getFilePath()));
                    path = mediaFileListModel.getFilePath();
                }

                final Uri finalUri = uri;
                CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ImagesActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Select Your Option!");


                // Built once when the dialog opens; a null path makes this constructor throw
                // before the dialog is shown.
                final File fFile = new File(path);

                // The item order fixes the "which" values below: 0 View, 1 Share, 2 Delete.
                CharSequence[] item = {"View", "Share", "Delete"};
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Same null check and viewer hand-off as a plain tap.
                                if (imageListModelsArray.get(position).getFilePath() != null) {
                                    FileManagerApplication.getInstance().setMediaFileListArrayList(imageListModelsArray);

                                    Intent intent = new Intent(FileManagerApplication.getInstance().getApplicationContext(), ImageViewActivity.class);
                                    intent.putExtra("imagePosition", position);
                                    intent.putExtra("imageapath", imageListModelsArray.get(position).getFilePath());
                                    startActivity(intent);
                                } else {
                                    Toast toast = Toast.makeText(ImagesActivity.this, "Invalid path", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                                break;
                            case 1:
                                shareFile(finalUri);
                                break;
                            case 2:
                                if (fFile != null) {
                                    if (fFile.exists()) {
                                        // On a successful delete, the entry at the long-pressed
                                        // position is dropped from the shared list, and the
                                        // notifyDataSetChanged after this block redraws the grid
                                        // without it.
                                        if (fFile.delete()) {

                                            imageListModelsArray.remove(position);
                                            Toast.makeText(getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();

                                        } else {
                                            // When File.delete returns false, the options dialog
                                            // is closed and an explanatory alert is shown instead;
                                            // the list is left unchanged.
                                            dialog.dismiss();
                                            dialog.cancel();

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImagesActivity.this);

                                            alertDialogBuilder.setTitle("Delete");
                                            alertDialogBuilder.setMessage("This file is from SD Card. Android System is not permitting to delete this file.");
                                            alertDialogBuilder.setCancelable(false);
                                            alertDialogBuilder.setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();

                                            // to change the color of positive button
                                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
                                        }
                                    }
                                    // Runs whether or not the delete succeeded, asking the media
                                    // scanner to rescan the path so MediaStore can update its
                                    // record for it.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mediaFileListModel.getFilePath()))));
                                    Logger.logV("DIR_MediaScanner", "Error in removing file at " + finalUri + " from MediaStore");
                                }
                                imagesListAdapter.notifyDataSetChanged();
                                break;


                        }
                        // Closes the options dialog after any choice; in the failed-delete case it
                        // was already dismissed above.
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        }));
        empty_img = findViewById(R.id.empty_img);
        empty_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state image acts as a back button, calling the superclass handler
                // directly.
                ImagesActivity.super.onBackPressed();

            }
        });


    }

    @Override
    protected void onResume() {
        // Redraws the grid from the shared list whenever the activity returns to the front, for
        // example after ImageViewActivity closes.
        imagesListAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * doInBackground reads the images on a worker thread and returns them. The list the grid holds
     * and the views are touched only in onPreExecute and onPostExecute, which run on the UI thread.
     */
    public class backgroundImagesLoading extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays visible from task start until onPostExecute, covering the whole
            // MediaStore query.
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return getImagesList();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Appends the freshly built list to the shared one; the cast holds because
            // doInBackground always returns the ArrayList built by getImagesList.
            imageListModelsArray.addAll((ArrayList<MediaFileListModel>) o);
            progressbar.setVisibility(View.GONE);
            // With no rows the grid is hidden and noMediaLayout is shown; otherwise the reverse,
            // followed by a notify so the adapter picks up the appended items.
            if (imageListModelsArray.size() == 0) {
                noMediaLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                imagesListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * share file with other apps using intent
     **/
    private void shareFile(Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    /**
     * The anonymous instance in onCreate opens the viewer in onClick and the options dialog in
     * onLongClick.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Adding images to a new arraylist
     **/
    private ArrayList<MediaFileListModel> getImagesList() {
        // Runs on the worker thread and touches no views or shared fields; it builds a new list
        // and returns it.
        ArrayList<MediaFileListModel> images = new ArrayList<>();
        Cursor cursor;
        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        // Compares titles in lower case, so a title "apple" sorts before "Banana", although in
        // plain character order "B" would come first.
        String sortOrder = "LOWER(title) ASC";

        cursor =
                getApplicationContext()
                        .getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                                null, null, sortOrder);

        // A null cursor, or one with no rows, gives an empty list, which onPostExecute turns into
        // the no-media view.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MediaFileListModel mediaFileListModel = new MediaFileListModel();

                    mediaFileListModel.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
                    mediaFileListModel
                            .setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                    try {
                        // A null path makes the File constructor throw, and the catch records the
                        // size as "unknown" and leaves the created time unset. A missing file does
                        // not throw: length and lastModified return 0, giving "0 KB".
                        File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                        long filePathBytes = file.length();
                        // Integer division: 1,572,864 bytes is 1536 KB, which reaches 1024 and
                        // becomes "1 MB"; 900,000 bytes is 878 KB and stays in KB.
                        long size = filePathBytes / 1024;
                        if (size >= 1024) {

                            mediaFileListModel.setFileSize(size / 1024 + " MB");
                        } else {
                            mediaFileListModel.setFileSize(size + " KB");

                        }
                        mediaFileListModel.setFileCreatedTime(new Date(file.lastModified()).toString());
                    } catch (Exception e) {

                        mediaFileListModel.setFileSize("unknown");
                    }
                    images.add(mediaFileListModel);

                } while (cursor.moveToNext());
            }
            // Closed only when the query returned a cursor.
            cursor.close();
        }

        return images;
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No menu items are handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
