/*
 * Lists the device's music files from external MediaStore and lets the user toggle selections,
 * limited by a pick count. The constructor queries MediaStore once and fills audiosPath and
 * audios, which are index-aligned, plus the row count. If nothing is found, it shows the
 * empty-state text of the hosting AudioPickerActivity, so in that case the context must be that
 * activity. Each bind formats the file's size from disk and restores the selection overlay. Each
 * tap adds or removes the row's path in selectedAudios while adjusting pickLimit.
 */
package com.meltaza.filesharing.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.meltaza.filesharing.activity.AudioPickerActivity;
import com.meltaza.filesharing.model.AudioPickerModel;

import java.io.File;
import java.util.ArrayList;

public class AudiosAdapter extends RecyclerView.Adapter<AudiosAdapter.MyViewHolder> {

    /**
     * Taken from the cursor in getAudios and returned by getItemCount.
     */
    private int count = 0;
    /**
     * The number of picks remaining: decremented on each select and incremented on each deselect.
     * At 0, further selections are refused.
     */
    private int pickLimit = 0;
    private Context context;
    /**
     * Aligned by index with audiosPath. Each model keeps its row's selected flag, so the selection
     * survives view recycling.
     */
    private ArrayList<AudioPickerModel> audios = new ArrayList<> ();
    /**
     * Selected file paths in the order they were tapped.
     */
    public ArrayList<String> selectedAudios = new ArrayList<> ();
    public ArrayList<String> audiosPath = new ArrayList<> ();
    /**
     * Scratch values shared by every bind and overwritten on each call.
     */
    private String size;
    private long sizeInKiloBytes, sizeInMegaBytes, sizeInGigaBytes, sizeInBytes;

    public AudiosAdapter ( Context context , int pickLimit ) {
        this.context = context;
        this.pickLimit = pickLimit;
        // getAudios has to run first, because the empty check reads audiosPath, which it fills.
        getAudios ();
        if ( audiosPath.size () == 0 ) {
            ( ( AudioPickerActivity ) context ).noAudiosText.setVisibility ( View.VISIBLE );
        }
    }

    @Override
    public int getItemCount () {
        return count;
    }

    @Override
    public MyViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {
        View audioView = LayoutInflater.from ( context ).inflate ( R.layout.layout_audios_view , parent , false );
        MyViewHolder myViewHolder = new MyViewHolder ( audioView );
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder ( final MyViewHolder holder , int pos ) {

        // Gives file size.
        File file = new File ( audiosPath.get ( pos ) );
        // File.length returns 0 for a missing file, so such a row shows "0B".
        sizeInBytes = file.length ();

        // Thresholds are powers of 1024 and each step rounds down. For example, 1,500,000 bytes
        // gives 1464 KB, which gives 1 MB, so the row shows "1MB".
        if ( sizeInBytes < 1024L ) {
            size = Integer.toString ( ( int ) sizeInBytes ) + "B";
        } else if ( sizeInBytes >= 1024L && sizeInBytes < 1048576L ) {
            sizeInKiloBytes = sizeInBytes / 1024L;
            size = Integer.toString ( ( int ) sizeInKiloBytes ) + "KB";
        } else if ( sizeInBytes >= 1048576L && sizeInBytes < 1073741824L ) {
            sizeInKiloBytes = sizeInBytes / 1024L;
            sizeInMegaBytes = sizeInKiloBytes / 1024L;

            size = Integer.toString ( ( int ) sizeInMegaBytes ) + "MB";
        } else {
            sizeInKiloBytes = sizeInBytes / 1024L;
            sizeInMegaBytes = sizeInKiloBytes / 1024L;
            sizeInGigaBytes = sizeInMegaBytes / 1024L;

            size = Integer.toString ( ( int ) sizeInGigaBytes ) + "GB";
        }

        // The displayed name is everything after the last "/" in the path.
        holder.audioName.setText ( audiosPath.get ( pos ).substring ( audiosPath.get ( pos ).lastIndexOf ( "/" ) + 1 ) );
        holder.audioSize.setText ( size );

        // The overlay is set from the model on every bind, because a recycled holder may still
        // show another row's state.
        if ( audios.get ( holder.getAdapterPosition () ).isSelected () ) {
            holder.selectedAudioLayout.setVisibility ( View.VISIBLE );
        } else {
            holder.selectedAudioLayout.setVisibility ( View.GONE );
        }

        holder.audioLayout.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                // getAdapterPosition is read at click time, so the listener acts on whichever row
                // the holder currently shows.
                if ( !audios.get ( holder.getAdapterPosition () ).isSelected () ) {

                    if ( pickLimit == 0 ) {
                        // When no picks remain, the tap only shows a toast and changes nothing.
                        Toast.makeText ( context , "You cannot select more than 30 audios for one transfer" , Toast.LENGTH_SHORT ).show ();
                    } else {
                        selectedAudios.add ( audiosPath.get ( holder.getAdapterPosition () ) );
                        audios.get ( holder.getAdapterPosition () ).setSelected ( true );
                        holder.selectedAudioLayout.setVisibility ( View.VISIBLE );
                        pickLimit--;
                    }

                } else {

                    // Finds the first index of this path in selectedAudios and removes that entry
                    // by its int index.
                    int index = selectedAudios.indexOf ( audiosPath.get ( holder.getAdapterPosition () ) );
                    audios.get ( holder.getAdapterPosition () ).setSelected ( false );
                    selectedAudios.remove ( index );
                    holder.selectedAudioLayout.setVisibility ( View.GONE );
                    pickLimit++;
                }
            }
        } );

    }

    private void getAudios () {
        String[] projection = new String[]{MediaStore.Audio.Media.DATA , MediaStore.Audio.Media.DISPLAY_NAME};
        // Keeps only rows whose IS_MUSIC is non-zero. With no sort order given, rows come in the
        // provider's order.
        Cursor cursor = context.getContentResolver ().query ( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI , projection , MediaStore.Audio.Media.IS_MUSIC + " != 0" , null , null );

        count = cursor.getCount ();

        try {
            // On an empty cursor, moveToFirst fails and getString throws. The catch absorbs this,
            // leaving both lists empty.
            cursor.moveToFirst ();
            do {
                int index = cursor.getColumnIndex ( MediaStore.Audio.Media.DATA );
                audiosPath.add ( cursor.getString ( index ) );
                AudioPickerModel audioPickerModel = new AudioPickerModel ();
                audioPickerModel.setAudio ( cursor.getString ( index ) );
                audioPickerModel.setSelected ( false );

                audios.add ( audioPickerModel );

            } while ( cursor.moveToNext () );
        } catch ( Exception e ) {
            e.printStackTrace ();
        } finally {
            // The cursor is closed whether or not reading failed.
            cursor.close ();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout audioLayout;
        private RelativeLayout selectedAudioLayout;
        private TextView audioName, audioSize;

        public MyViewHolder ( View view ) {
            super ( view );

            audioLayout = view.findViewById ( R.id.audio_layout );
            selectedAudioLayout = view.findViewById ( R.id.selected_audio_view );
            audioName = view.findViewById ( R.id.audio_name );
            audioSize = view.findViewById ( R.id.audio_size );

        }
    }
}
