/*
 * Lists the phone's contacts through ContactsAdapter and forwards the user's selection to
 * ContactSendActivity when the toolbar's confirm button is tapped. onCreate inflates the layout,
 * binds the toolbar and views, shows the list, attaches the adapter and installs the click
 * handler. The adapter holds the selection state that the handler reads at tap time. The screen
 * finishes itself after handing off and hides the soft keyboard when destroyed.
 */
package com.meltaza.filesharing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.meltaza.filesharing.adapter.ContactsAdapter;
import com.meltaza.filesharing.analytics.Analytics;

public class ContactPickerActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Ads";
    public ImageButton confirmButton;
    public TextView noContactsText;
    private Toolbar mToolbar;
    private RecyclerView contactsList;
    private ContactsAdapter adapter;
    private Analytics analytics;

    private final Handler adsHandler = new Handler();

    private RelativeLayout adLayout;
    private int timerValue = 3000;
    private int networkRefreshTime = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);
        analytics = new Analytics(this);
        // Must follow setContentView, since it looks up views in the inflated layout.
        initializeView();

        // The list is shown and the empty-state text hidden before any contacts load; nothing in
        // this class switches them back.
        noContactsText.setVisibility(View.GONE);
        contactsList.setVisibility(View.VISIBLE);
        adapter = new ContactsAdapter(ContactPickerActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ContactPickerActivity.this);


        contactsList.setLayoutManager(layoutManager);
        contactsList.setHasFixedSize(true);
        contactsList.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.sendEventAnalytics("Contacts Selected", "Confirm_Button_Tapped");
                // Whatever adapter.selectedContacts holds at tap time, even an empty selection, is
                // passed on under the "contact_array" key.
                Intent fileIntent = new Intent(ContactPickerActivity.this, ContactSendActivity.class);
                fileIntent.putExtra("contact_array", adapter.selectedContacts);
                startActivity(fileIntent);
                // Finishing drops the picker from the back stack, so leaving the send screen does
                // not return here.
                finish();
            }
        });
        analytics.sendScreenAnalytics(ContactPickerActivity.this, "Contacts Picker Screen");
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.phone_contacts);
        getSupportActionBar().setElevation(getResources().getDimension(com.intuit.sdp.R.dimen._5sdp));

        // The confirm button belongs to the toolbar layout, so it is looked up there.
        confirmButton = mToolbar.findViewById(R.id.choose_icon);
        contactsList = findViewById(R.id.contacts_view);
        noContactsText = findViewById(R.id.no_contacts_texts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the picker; false is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The confirm button is made visible again each time the activity resumes.
        confirmButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // When no view holds focus, getCurrentFocus yields null; the NullPointerException is
            // caught and logged, letting destruction finish.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
