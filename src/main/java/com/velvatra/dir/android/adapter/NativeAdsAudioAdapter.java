/*
 * Lists audio files mixed with ad rows, all taken from one caller-owned list of objects.
 * getItemViewType reads each model's view type: 2 marks an ad row and anything else an audio row.
 * onCreateViewHolder then inflates the matching layout. Only audio rows are bound here. A tap
 * opens the audio player at that row's position, and a long press offers play, share and delete
 * through a dialog. Delete removes the row from the shared list only when the content resolver
 * reports that something was deleted.
 */
package com.velvatra.dir.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.velvatra.dir.R;
import com.velvatra.dir.android.activities.AudioPlayer.AudioPlayer;
import com.velvatra.dir.android.util.Logger;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.io.File;
import java.util.List;

public class NativeAdsAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NativeAdsAudioAdapter";

    private final Context mContext;
    /**
     * Holds both kinds of rows. Every entry is cast to MediaFileListModel, ad rows included.
     */
    private final List<Object> mRecyclerViewItems;

    public NativeAdsAudioAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
    }


    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {

        MediaFileListModel mediaFileListModel = (MediaFileListModel) mRecyclerViewItems.get(position);

        // Any value other than 2, such as 0 or 1, is treated as an audio row.
        if (mediaFileListModel.getViewType() == 2) {
            return 2;
        } else {
            return 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // 1 = audio item, 2 = ad item
        switch (viewType) {
            case 1:
                View audioListItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.audio_list_item_view, parent, false);

                return new MenuItemViewHolder(audioListItemView);
            case 2:
                return new UnifiedNativeAdViewHolder(layoutInflater.inflate(R.layout.list_item_admob, parent, false));
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // getItemViewType on the holder gives the type the holder was created for, so ad holders
        // skip all binding below.
        int viewType = holder.getItemViewType();

        if (viewType == 1) {
            MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) holder;
            final MediaFileListModel menuItem = (MediaFileListModel) mRecyclerViewItems.get(position);

            menuItemViewHolder.lblFileName.setText(menuItem.getFileName());
            menuItemViewHolder.lblFileSize.setText(menuItem.getFileSize());
            // Only the first 19 characters of the created-time string are shown. A string shorter
            // than 19 characters makes substring throw.
            menuItemViewHolder.lblFileCreated.setText(menuItem.getFileCreatedTime().substring(0, 19));

            menuItemViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's list position, with ad rows counted, goes to the player as a
                    // string extra under "position".
                    Intent intent = new Intent(mContext, AudioPlayer.class);
                    intent.putExtra("position", String.valueOf(position));
                    // Starting an activity from the application context, which is not an activity,
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.getApplicationContext().startActivity(intent);
                }
            });

            menuItemViewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        Uri fileUri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The authority is the package name plus ".fileprovider". If
                            // getUriForFile throws, the catch below shows a toast and no dialog
                            // opens.
                            fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(menuItem.getFilePath()));
                        } else {
                            fileUri = Uri.fromFile(new File(menuItem.getFilePath()));
                        }

                        //create a list of items
                        String[] items = new String[]{"Play", "Share", "Delete"};
                        //create out AlertDialog Builder
                        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(mContext);
                        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
                        //set the title for dialogue
                        builder.setTitle("Select Your Option!");

                        Uri finalFileUri = fileUri;
                        // The tapped item's index picks the action: 0 plays, 1 shares, 2 deletes.
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int selectedItem) {
                                switch (selectedItem) {
                                    case 0:
                                        Intent intent = new Intent(mContext, AudioPlayer.class);
                                        intent.putExtra("position", String.valueOf(position));
                                        mContext.startActivity(intent);
                                        break;
                                    case 1:
                                        shareFile(finalFileUri);
                                        break;
                                    case 2:
                                        if (finalFileUri != null) {
                                            // The delete goes through the ContentResolver using
                                            // the URI. The row is removed from the list only when
                                            // something was deleted.
                                            if (mContext.getApplicationContext().getContentResolver().delete(finalFileUri, null, null) > 0)
                                                mRecyclerViewItems.remove(position);
                                        } else {
                                            Logger.logV("DIR_MediaScanner", "Error in removing file at " + finalFileUri + " from MediaStore");
                                        }
                                        // The refresh runs whether or not the delete removed
                                        // anything.
                                        notifyDataSetChanged();
                                        break;
                                }
                                //cancel the dialog
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    } catch (Exception ex) {
                        Log.d(TAG, "onLongClicked: " + ex.getMessage());
                        Toast.makeText(mContext, "Unable to play", Toast.LENGTH_SHORT).show();
                    }


                    // Returning true consumes the long press, so the plain click listener does not
                    // fire as well.
                    return true;
                }
            });

        }
    }

    /**
     * Sends the URI, typed as audio, to an app the user picks. The read grant lets that app open a
     * content URI, and the chooser title comes from the send_to string.
     */
    private void shareFile(Uri fileUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType("audio/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getText(R.string.send_to)));
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public TextView lblFileName;
        public TextView lblFileCreated;
        public ImageView imgItemIcon;
        public TextView lblFileSize;
        /**
         * The row area that receives both the click and the long-click listener.
         */
        RelativeLayout layout;

        public MenuItemViewHolder(View view) {
            super(view);
            lblFileName = view.findViewById(R.id.file_name);
            lblFileCreated = view.findViewById(R.id.file_created);
            imgItemIcon = view.findViewById(R.id.icon);
            lblFileSize = view.findViewById(R.id.file_size);
            layout = view.findViewById(R.id.relativeLayoutAudioListPan);
        }
    }
}
