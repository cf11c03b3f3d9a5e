/*
 * Interleaves StateBriefData rows with ad placeholder rows in one RecyclerView list, inserting one
 * ad slot after every spaceBetweenAds data items. getItemCount, getItemViewType and
 * onBindViewHolder share the same period arithmetic: spaceBetweenAds data positions followed by
 * one ad position. Data rows show only the item's name. Ad rows inflate a container layout and
 * receive no binding.
 */
package com.meltaza.filesharing.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.velvatra.dir.StateBriefData;

import java.util.ArrayList;
import java.util.List;

public class AdmobRecyclerViewAdapter extends RecyclerView.Adapter {


    private static final int DATA_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private Context mContext;
    private int spaceBetweenAds;

    /**
     * Filled by addAll in the constructor, so it is a separate list: later changes to the caller's
     * list are not seen.
     */
    private List<StateBriefData> mDataset = new ArrayList<> ();

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder ( View view ) {
            super ( view );
        }
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public ImageView image;
        public TextView name;

        DataViewHolder ( View view ) {
            super ( view );
            card = view.findViewById ( R.id.card_view );
            image = view.findViewById ( rebus.bottomdialog.R.id.image );
            name = view.findViewById ( R.id.name );

        }
    }

    public AdmobRecyclerViewAdapter ( Context context , List<StateBriefData> list , int spaceBetweenAds ) {
        mContext = context;
        this.spaceBetweenAds = spaceBetweenAds;
        mDataset.addAll ( list );
        Log.d ( "*size" , "" + mDataset.size () );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( @NonNull ViewGroup parent , int viewType ) {
        // Any view type other than the data type, including unknown ones, gets the ad container
        // layout.
        switch ( viewType ) {
            case DATA_VIEW_TYPE:
                View dataView = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.card_data_item_container , parent , false );
                return new DataViewHolder (dataView);

            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                View latestNativeExpressAdView = LayoutInflater.from ( parent.getContext () )
                        .inflate ( R.layout.card_native_express_ad_container , parent , false );
                return new NativeExpressAdViewHolder (latestNativeExpressAdView);

        }
    }

    @Override
    public void onBindViewHolder ( @NonNull RecyclerView.ViewHolder holder , int position ) {
        int viewType = getItemViewType ( position );
        switch ( viewType ) {
            case DATA_VIEW_TYPE:
                // Example: with spaceBetweenAds 3, position 5 comes after one ad slot (position
                // 3), so it reads mDataset index 5 - 5/4 = 4.
                DataViewHolder dataItemHolder = ( DataViewHolder ) holder;
                // Each ad slot before this position shifts the data index by one.
                StateBriefData data = mDataset.get ( position - position / ( spaceBetweenAds + 1 ) );
                dataItemHolder.name.setText ( data.getName ());

                break;

            case NATIVE_EXPRESS_AD_VIEW_TYPE:

                break;

            default:
                break;
        }
    }


    /**
     * Example: with 7 items and spaceBetweenAds 3, the count is 7 + 6/3 = 9, with ads at positions
     * 3 and 7. A spacing of 0 or less adds no slots.
     */
    @Override
    public int getItemCount() {
        // One ad slot is added after every spaceBetweenAds entries, none after the last entry.
        return mDataset.size () + ( spaceBetweenAds > 0 ? ( mDataset.size () - 1 ) / spaceBetweenAds : 0 );
    }

    /**
     * A position is an ad when it is the last in its period of spaceBetweenAds + 1. With a spacing
     * of 3, that is positions 3, 7, 11 and so on.
     */
    @Override
    public int getItemViewType ( int position ) {

        return ( ( position % ( spaceBetweenAds + 1)== spaceBetweenAds )) ?
                NATIVE_EXPRESS_AD_VIEW_TYPE : DATA_VIEW_TYPE;
    }


}
