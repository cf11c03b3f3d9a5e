/*
 * Lists every phone-number row from the contacts provider, sorted by display name, and lets the
 * user toggle rows into the public selectedContacts list. The constructor loads all rows once
 * through getContacts, and shows the hosting ContactPickerActivity's empty-state text when there
 * are none. Every bind also casts the context to that activity to show or hide its confirm button,
 * so the adapter only works inside it. Each tap calls notifyDataSetChanged so all visible rows
 * rebind and the button's state refreshes.
 */
package com.meltaza.filesharing.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.meltaza.filesharing.activity.ContactPickerActivity;
import com.meltaza.filesharing.model.ContactPickerModel;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Set from the cursor size inside getContacts and returned by getItemCount.
     */
    private int count = 0;
    private ArrayList<ContactPickerModel> contacts = new ArrayList<> ();
    /**
     * Holds the same model objects as contacts. contains and indexOf match them through
     * ContactPickerModel.equals.
     */
    public ArrayList<ContactPickerModel> selectedContacts = new ArrayList<> ();

    public ContactsAdapter ( Context context ) {
        this.context = context;
        // getContacts also sets count as a side effect, so the row count and the list come from
        // the same query.
        contacts = getContacts ();

        if ( contacts.size () == 0 ) {
            ( ( ContactPickerActivity ) context ).noContactsText.setVisibility ( View.VISIBLE );
        }
    }

    @Override
    public int getItemCount () {
        return count;
    }

    @Override
    public MyViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {
        View contactView = LayoutInflater.from ( context ).inflate ( R.layout.layout_contact_view , parent , false );
        MyViewHolder myViewHolder = new MyViewHolder ( contactView );
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder ( final MyViewHolder holder , int pos ) {
        // The overlay is rebuilt from the model's flag, because holders are reused across rows.
        if ( contacts.get ( holder.getAdapterPosition () ).isSelected () ) {
            holder.selectedContactView.setVisibility ( View.VISIBLE );
        } else {
            holder.selectedContactView.setVisibility ( View.GONE );
        }

        // The confirm button is hidden while nothing is selected. Because every tap triggers a
        // full rebind, this check runs after each change.
        if ( selectedContacts.size () == 0 ) {
            ( ( ContactPickerActivity ) context ).confirmButton.setVisibility ( View.GONE );
        } else {
            ( ( ContactPickerActivity ) context ).confirmButton.setVisibility ( View.VISIBLE );
        }

        holder.contactName.setText ( contacts.get ( pos ).getContactName () );
        holder.contactNumber.setText ( contacts.get ( pos ).getContactNumber () );

        holder.contactLayout.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                if ( !contacts.get ( holder.getAdapterPosition () ).isSelected () ) {
                    // If a model is not flagged but still equals an entry in selectedContacts, the
                    // tap is refused with a toast.
                    if ( selectedContacts.contains ( contacts.get ( holder.getAdapterPosition () ) ) ) {
                        Toast.makeText ( context , "You have already selected this contact, it might be a duplicate" , Toast.LENGTH_SHORT ).show ();
                    } else {
                        selectedContacts.add ( contacts.get ( holder.getAdapterPosition () ) );
                        contacts.get ( holder.getAdapterPosition () ).setSelected ( true );
                        holder.selectedContactView.setVisibility ( View.VISIBLE );
                        // Rebinds every visible row, which re-runs the confirm-button check above.
                        notifyDataSetChanged ();
                    }

                } else {
                    // Finds the model's position in selectedContacts and removes that entry by its
                    // int index.
                    int index = selectedContacts.indexOf ( contacts.get ( holder.getAdapterPosition () ) );
                    contacts.get ( holder.getAdapterPosition () ).setSelected ( false );
                    selectedContacts.remove ( index );
                    holder.selectedContactView.setVisibility ( View.GONE );
                    notifyDataSetChanged ();
                }

            }
        } );

    }

    public ArrayList<ContactPickerModel> getContacts () {
        ArrayList<ContactPickerModel> contactsTemp = new ArrayList<> ();

        // This URI returns one row per phone number, so a contact with two numbers appears as two
        // rows.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER ,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME ,
                ContactsContract.CommonDataKinds.Phone._ID
        };

        // Rows are sorted by display name in ascending order.
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";

        Cursor cursor = context.getContentResolver ().query ( uri , projection , null , null , sortOrder );

        // For an empty cursor, isAfterLast is already true, so the loop never runs and an empty
        // list is returned.
        cursor.moveToFirst ();

        count = cursor.getCount ();

        while ( ! cursor.isAfterLast () ) {
            final String phoneNumber = cursor.getString ( cursor.getColumnIndex ( ContactsContract.CommonDataKinds.Phone.NUMBER ) );
            final String name = cursor.getString ( cursor.getColumnIndex ( ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME ) );
            // _ID here is the id of this phone data row.
            int contactId = cursor.getInt ( cursor.getColumnIndex ( ContactsContract.CommonDataKinds.Phone._ID ) );
            ContactPickerModel model = new ContactPickerModel ();

            model.setContactId ( contactId );
            model.setContactName ( name );
            model.setContactNumber ( phoneNumber );

            contactsTemp.add ( model );

            cursor.moveToNext ();
        }
        cursor.close ();

        return contactsTemp;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contactLayout;
        private RelativeLayout selectedContactView;
        private TextView contactName, contactNumber;

        public MyViewHolder ( View view ) {
            super ( view );

            contactLayout = view.findViewById ( R.id.contact_layout );
            selectedContactView = view.findViewById ( R.id.selected_contact_view );
            contactName = view.findViewById ( R.id.contact_name );
            contactNumber = view.findViewById ( R.id.contact_number );
        }
    }
}
