/*
 * Binds a list of video entries, mixed with ad placeholder rows, into a RecyclerView.
 * getItemViewType reads each item's own view type to choose between the ad row layout and the
 * video row layout, and onBindViewHolder fills only video rows with a thumbnail made from the
 * file, its name, its date and its size. Tapping a row opens the player activity, and a long press
 * shows a Play, Share or Delete menu. Delete goes through the content resolver and, when a row is
 * reported deleted, removes the item from the list passed to the constructor, so that list is
 * changed in place.
 */
package com.velvatra.dir.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.velvatra.dir.R;
import com.velvatra.dir.android.activities.VideoPlayer.VideosPlayer;
import com.velvatra.dir.android.util.Logger;
import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.MediaFileListModel;

import java.io.File;
import java.util.List;

public class NativeAdsVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The items to display in your RecyclerView
    private final List<Object> mRecyclerViewItems;
    /**
     * Context used to start the player and share activities, build the long-press dialog, resolve
     * content URIs and show toasts.
     */
    private final Context mContext;
    // The menu item view type.
    private static final int MENU_ITEM_VIEW_TYPE = 0;

    // View type used for the video items.
    private static final int VIDEO_ITEM_VIEW_TYPE = 1;


    /**
     * The list is kept as given rather than copied, so removals made by the delete action are
     * visible to the caller, and any change the caller makes must be followed by a notify call.
     */
    public NativeAdsVideosAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose own view type is 2 keep type 2. Every other item gets type 1, which inflates
        // the video row layout.
        if(((MediaFileListModel) mRecyclerViewItems.get(position)).getViewType() == 2)
            return 2;

        return VIDEO_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Type 1 gets a MenuItemViewHolder over the video row layout, and type 2 gets an ad holder
        // whose view is only inflated from the ad layout.
        switch (viewType) {
            case VIDEO_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item_view, parent, false);
                return new MenuItemViewHolder(view);

            case 2:
                View nativeAdView = inflater.inflate(R.layout.list_item_admob, parent, false);
                return new UnifiedNativeAdViewHolder(nativeAdView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only video rows are bound here; ad rows keep whatever their inflated layout shows.
        switch (holder.getItemViewType()){
            case VIDEO_ITEM_VIEW_TYPE:
                MenuItemViewHolder myItemHolder = (MenuItemViewHolder) holder;
                final MediaFileListModel menuItem = (MediaFileListModel) mRecyclerViewItems.get(position);

                // ThumbnailUtils builds a small MICRO_KIND frame from the file on every bind; if
                // it returns null, the icon shows no image.
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(menuItem.getFilePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                final FileHolder fileHolder = new FileHolder(new File(menuItem.getFilePath()), mContext);
                final boolean isdir = fileHolder.getFile().isDirectory();
                myItemHolder.icon.setImageBitmap(bMap);

                myItemHolder.primaryInfo.setText(fileHolder.getName());
                myItemHolder.secondaryInfo.setText(fileHolder.getFormattedModificationDate(mContext));
                // Directories get an empty size column, and files show their formatted size.
                myItemHolder.tertiaryInfo.setText(isdir? "" : fileHolder.getFormattedSize(mContext,false));

                myItemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The launch goes through the application context, which has no activity
                        // task of its own, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity
                        // to succeed.
                        Intent play = new Intent(mContext, VideosPlayer.class);
                        play.putExtra("videoName", menuItem.getFileName());
                        play.putExtra("videoPath", menuItem.getFilePath());
                        play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(play);
                    }
                });
                myItemHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        try {
                            final Uri fileUri;
                            // From Lollipop on, a content URI from the app's FileProvider is used,
                            // with the package name plus .fileprovider as the authority; older
                            // versions fall back to a plain file URI. If the file lies outside the
                            // provider's configured paths, getUriForFile throws, and the catch
                            // below shows the toast instead of the menu.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                fileUri = FileProvider.getUriForFile(mContext,mContext.getPackageName() + ".fileprovider", new File(menuItem.getFilePath()));
                            else
                                fileUri =  Uri.fromFile(new File(menuItem.getFilePath()));

                            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(mContext);
                            builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
                            builder.setTitle("Select Your Option!");
                            // The index passed to the listener follows this array: 0 plays, 1
                            // shares and 2 deletes.
                            builder.setItems(new String[]{"Play", "Share", "Delete"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch(which){
                                        case 0:
                                            Intent play = new Intent(mContext, VideosPlayer.class);
                                            play.putExtra("videoName", menuItem.getFileName());
                                            play.putExtra("videoPath", menuItem.getFilePath());
                                            // Unlike the tap handler, this launch uses mContext
                                            // directly and sets no new-task flag.
                                            mContext.startActivity(play);
                                            break;
                                        case 1:
                                            shareFile(fileUri);
                                            break;
                                        case 2:
                                            if (fileUri != null) {
                                                // The content resolver deletes the entry the URI
                                                // points to, and only when it reports at least one
                                                // deleted row is the item removed, at the position
                                                // captured when this row was bound.
                                                if (mContext.getApplicationContext().getContentResolver().delete(fileUri, null, null) > 0)
                                                    mRecyclerViewItems.remove(position);
                                            } else {

                                                Logger.logV("DIR_MediaScanner", "Error in removing file at " + fileUri + " from MediaStore");
                                            }
                                            // The whole list is refreshed whether or not anything
                                            // was removed.
                                            notifyDataSetChanged();
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Unable to play", Toast.LENGTH_SHORT).show();
                        }
                        return true;//Very important:If we return false, the click event will also respond.
                    }
                });
                break;
        }
    }


    /**
     * Caches the video row's views once, when the row is inflated, so each bind can reuse them;
     * layout is the row container that receives the tap and long-press listeners.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView primaryInfo;
        TextView secondaryInfo;
        private TextView tertiaryInfo;
        CardView cardViewAd;
        FrameLayout frameLayout;
        RelativeLayout layout;
        MenuItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            primaryInfo = itemView.findViewById(R.id.primary_info);


            secondaryInfo = itemView.findViewById(R.id.secondary_info);
            tertiaryInfo = itemView.findViewById(R.id.tertiary_info);
            layout=itemView.findViewById(R.id.relativeLayoutVideopan);
        }
    }

    private void shareFile(Uri uri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("video/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(sendIntent,  mContext.getResources().getText(R.string.send_to)));
    }

}
