/*
 * Runs the receiving side of a Wi-Fi Direct contact transfer: the user starts a peer search, and
 * once a P2P group forms the activity opens a TCP server on port 8988 to read contacts from the
 * sender and insert them into the device's address book. Lifecycle callbacks register a
 * WifiP2PReceiverBroadcast that holds this activity and can drive the connection callbacks.
 * onConnectionInfoAvailable switches the screen to the connected state and starts
 * ContactServerAsyncTask. That task reads a mode integer and then the contact records, and reports
 * progress to the circular loader. The static isTransferred flag is shared by all these steps and
 * by every instance, and it decides whether disconnecting or going back returns the screen to its
 * search state.
 */
package com.meltaza.filesharing.activity;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.velvatra.dir.R;
import com.velvatra.dir.android.util.FileManagerApplication;
import com.velvatra.dir.android.util.Utils;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.skyfishjy.library.RippleBackground;
import com.meltaza.filesharing.analytics.Analytics;
import com.meltaza.filesharing.model.ContactPickerModel;
import com.meltaza.filesharing.receiver.WifiP2PReceiverBroadcast;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Acts as the click handler for the search button and as the connection-info listener, so the
 * Wi-Fi Direct stack calls back into it when group status changes.
 */
public class ContactReceiveActivity extends AppCompatActivity implements View.OnClickListener, WifiP2pManager.ConnectionInfoListener {

    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    /**
     * Starts false, so onClick refuses to search until isWifiEnabled(true) has been called.
     */
    private boolean isWifiEnabled = false;
    private RippleBackground rippleView;
    private CountDownTimer searchTimer;
    private RelativeLayout connectionDetailsLayout;
    private TextView deviceId, connectionStatus, instructionsText;
    private Button deviceSearchButton;
    /**
     * Set only in onConnectionInfoAvailable and disconnect. Back navigation and the search timer
     * read it to choose between the connected view and the search view.
     */
    private boolean isConnected = false;
    private IntentFilter wifiP2PIntentFilter;
    private WifiP2PReceiverBroadcast receiver;
    //true once the contact transfer is completed
    private static boolean isTransferred;
    private Toolbar mToolbar;
    // progress bar to show updates on status
    private AnimatedCircleLoadingView progressBar;
    private Analytics analytics;
    private RelativeLayout adLayout;

    private final Handler adsHandler = new Handler();
    private int timerValue = 3000;
    private int networkRefreshTime = 10 * 1000;
    private static final String LOG_TAG = "Ads";
    ImageView deviceIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_receive);
        analytics = new Analytics(this);
        initializeView();
        // Lets any operation run on the main thread without StrictMode penalties for the rest of
        // this thread's life.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Stays empty if Wi-Fi Direct is missing, and the receiver then stays null.
        wifiP2PIntentFilter = new IntentFilter();
        if (isWifiDirectSupported(this)) {
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

            wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
            // The channel ties every later manager call in this class to the main looper, so the
            // action listeners below run on the UI thread.
            mChannel = wifiP2pManager.initialize(ContactReceiveActivity.this, getMainLooper(), null);
            // Runs before the receiver is created, so leftover saved groups are cleared before any
            // connection event can arrive.
            deletePersistentGroups();
            //pass the current instance of activity
            receiver = new WifiP2PReceiverBroadcast(wifiP2pManager, mChannel, this);
        } else {
            Toast.makeText(this, "Wifi Direct is not supported on this device", Toast.LENGTH_SHORT).show();
        }

        // Limits a search to 30 seconds. onTick does nothing, and only onFinish acts.
        searchTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The ripple runs only while a search is in progress, so a timer that fires after
                // stopSearch or a connection changes nothing.
                if (rippleView.isRippleAnimationRunning()) {
                    wifiP2pManager.stopPeerDiscovery(mChannel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(int i) {
                        }
                    });
                    rippleView.stopRippleAnimation();
                    rippleView.setVisibility(View.GONE);
                    // When a connection formed during the search, the search controls stay hidden.
                    if (!isConnected) {
                        deviceSearchButton.setVisibility(View.VISIBLE);
                        instructionsText.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        deviceSearchButton.setOnClickListener(this);
        // When the loader's end animation reports true, the shared flag is reset and the screen
        // closes. A later visit therefore starts untransferred.
        progressBar.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
            @Override
            public void onAnimationEnd(boolean b) {
                if (b) {
                    isTransferred = false;
                    finish();
                }
            }
        });
        analytics.sendScreenAnalytics(this, "Contacts Receive Screen");
    }

    /**
     * Reads the "shareTag" extra from the launching intent. For "wifi" only the icon is shown; any
     * other value shows this device's address, from Utils.getAddress, as a QR code for the sender.
     */
    public void showMyDevice(WifiP2pDevice device) {
        if (getIntent().getStringExtra("shareTag").equals("wifi")) {
            deviceIcon.setVisibility(View.VISIBLE);
        } else {
            generateQRCode(Utils.getAddress(device));
        }
    }

    /**
     * Encodes data into a 128 by 128 QR matrix and shows it in deviceIcon. An encoding failure is
     * only printed, and the icon keeps its previous image.
     */
    void generateQRCode(String data) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, 128, 128);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            //The below code is used for make a rounded QR image
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            // Clips the square QR bitmap to a circle to fit the round icon.
            dr.setCircular(true);
            deviceIcon.setImageDrawable(dr);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * method to initialize the view
     */
    private void initializeView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.receive));
        rippleView = findViewById(R.id.ripple_view);
        deviceSearchButton = findViewById(R.id.device_search_button);
        deviceIcon = findViewById(R.id.device_icon);
        connectionDetailsLayout = findViewById(R.id.connection_details_layout);
        instructionsText = findViewById(R.id.instructions_text);
        deviceId = findViewById(R.id.device_id);
        connectionStatus = findViewById(R.id.connection_status);
        progressBar = findViewById(R.id.contact_transfer_progress_bar);
        // Starts the loader in determinate mode, so onProgressUpdate can set exact percentages
        // later.
        progressBar.startDeterminate();
    }


    /**
     * This method is used to check whether the device supports wifi direct connection or not
     *
     * @param context instance of the activity
     * @return returns boolean value
     */
    private boolean isWifiDirectSupported(Context context) {
        // Scans every system feature rather than asking for one by name. It returns true on the
        // first case-insensitive match of the Wi-Fi Direct feature string and false if none
        // matches.
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
        for (FeatureInfo info : features) {
            // Null feature entries and unnamed features, which can appear in the list, are
            // skipped.
            if (info != null && info.name != null && info.name.equalsIgnoreCase("android.hardware.wifi.direct")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public setter whose value onClick checks before it allows a search.
     */
    public void isWifiEnabled(boolean isWifiEnabled) {
        this.isWifiEnabled = isWifiEnabled;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.device_search_button) {
            // With Wi-Fi off only a toast appears, and no discovery is attempted.
            if (isWifiEnabled) {
                analytics.sendEventAnalytics("Device Search Button","Button Tapped" );
                initiateSearch();
            } else {
                Toast.makeText(this, "Please turn Wi-Fi to on", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        // groupFormed is true once this device has joined or formed a P2P group with the sender.
        if (wifiP2pInfo.groupFormed) {
            isConnected = true;
            connectionStatus.setText(R.string.connected);
            rippleView.setVisibility(View.GONE);
            deviceSearchButton.setVisibility(View.GONE);
            instructionsText.setVisibility(View.GONE);
            connectionDetailsLayout.setVisibility(View.VISIBLE);

            // Without fine-location permission the method returns here. The connected UI is
            // already shown, but no group info is requested and no server task starts.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            wifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    // Only a client fills in the owner's address here. The server task later
                    // overwrites deviceId with the remote socket address once the sender connects.
                    if (!group.isGroupOwner()) {
                        deviceId.setText(group.getOwner().deviceAddress);
                    }
                }
            });
            // Starts listening on port 8988 for the sender. The constructor receives this activity
            // so the task can run UI work and disconnect through it.
            new ContactServerAsyncTask(this, progressBar, deviceId).execute();
            deviceSearchButton.setVisibility(View.GONE);
        } else {
            // Not in a group: the connection details are hidden, and the search controls return
            // only if no transfer has completed, so a finished transfer keeps its result on
            // screen.
            isConnected = false;
            connectionDetailsLayout.setVisibility(View.GONE);
            if (!isTransferred) {
                isTransferred = false;
                deviceSearchButton.setVisibility(View.VISIBLE);
                instructionsText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * method to initiate search
     */
    private void initiateSearch() {
        // Returns silently without fine-location permission, so a tap on the button then does
        // nothing visible.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Discovery runs asynchronously. The button and instructions are hidden only after the
        // system accepts the request.
        wifiP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                deviceSearchButton.setVisibility(View.GONE);
                instructionsText.setVisibility(View.GONE);
                // Starts the 30-second limit whose onFinish stops the discovery begun here.
                searchTimer.start();
                rippleView.setVisibility(View.VISIBLE);
                rippleView.startRippleAnimation();
            }

            @Override
            public void onFailure(int i) {
                Toast.makeText(ContactReceiveActivity.this, "Failed to initiate search", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This method is used to disconnect the p2p connection
     */
    public void disconnect() {
        // The manager and channel are null on devices without Wi-Fi Direct. The group-removal part
        // is then skipped, but the UI reset below still runs.
        if (wifiP2pManager != null && mChannel != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            wifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    // Only the group owner removes the group. The result is only logged.
                    if (group != null && wifiP2pManager != null && mChannel != null && group.isGroupOwner()) {
                        wifiP2pManager.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.d("SuccessTag", "removeGroup onSuccess -");
                            }

                            @Override
                            public void onFailure(int reason) {
                                Log.d("FailedTag", "removeGroup onFailure -" + reason);
                            }
                        });
                    }
                }
            });

        }
        // Runs at once, before the asynchronous group-info callback. The UI shows the disconnected
        // state even while removal is still pending.
        isConnected = false;
        connectionDetailsLayout.setVisibility(View.GONE);
        // After a completed transfer the search button stays hidden, leaving the finished loader
        // on screen.
        if (!isTransferred) {
            deviceSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * method to delete any persistent groups
     */
    private void deletePersistentGroups() {
        // Looks up deletePersistentGroup by name through reflection. Each matching public method
        // is invoked with the channel, a network id and a null listener.
        try {
            Method[] methods = WifiP2pManager.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                // Comparing names alone means any public overload with this name is invoked with
                // the same three arguments.
                if (methods[i].getName().equals("deletePersistentGroup")) {
                    // Delete any persistent group
                    for (int netid = 0; netid < 32; netid++) {
                        // Tries network ids 0 through 31, 32 calls in all. The first exception
                        // ends the whole loop and is only printed.
                        methods[i].invoke(wifiP2pManager, mChannel, netid, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static AsyncTask class to receive the contact information on a background thread
     */
    public static class ContactServerAsyncTask extends AsyncTask<Void, Integer, String> {
        private Context context;
        private TextView deviceId;
        private String contactName;
        private String contactNumber;
        /**
         * -1 until the first integer arrives from the sender. Afterwards 0 means contacts follow,
         * 200 means disconnect, and any other value counts as invalid.
         */
        private int numberOfContacts, dataMode = -1;
        private AnimatedCircleLoadingView progressBar;
        //percentage count to update the progress bar
        private int percentage = 0;
        //percentage step added for each received contact
        private int percentageComplete = 0;
        private ArrayList<ContactPickerModel> contacts = new ArrayList<>();

        /**
         * Private, so only code in this file can create the task.
         */
        private ContactServerAsyncTask(Context context, AnimatedCircleLoadingView progressBar, TextView deviceId) {
            this.context = context;
            this.progressBar = progressBar;
            this.deviceId = deviceId;
            // Queries the phone's existing contacts on the calling thread, which is the UI thread
            // when this is called from onConnectionInfoAvailable.
            contacts = getAllPhoneContacts();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Both sockets are closed on every path, so port 8988 is free again after a failure.
            try (ServerSocket serverSocket = new ServerSocket(8988);
                 Socket client = serverSocket.accept()) {
                // The sender's stream is read in a fixed order: an int mode, then for mode 0 an
                // int count followed by one UTF name and one UTF number per contact.
                final DataInputStream dataInputStream = new DataInputStream(client.getInputStream());
                ((ContactReceiveActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI widgets can change only on the main thread, so the sender's IP is
                        // posted there.
                        deviceId.setText(client.getInetAddress().getHostAddress());
                    }
                });

                // Blocks until the sender writes the mode. An early end of stream throws and takes
                // the IOException path.
                dataMode = dataInputStream.readInt();
                if (dataMode == 0) {

                    numberOfContacts = dataInputStream.readInt();
                    // Integer division gives the step per contact. For 3 contacts it is 33, so
                    // progress reads 33, 66 and 99 before the final 100. For more than 100
                    // contacts the step is 0, and for zero contacts the division is skipped.
                    percentageComplete = numberOfContacts > 0 ? 100 / numberOfContacts : 0;
                    for (int i = 0; i < numberOfContacts; i++) {
                        contactName = dataInputStream.readUTF();
                        contactNumber = dataInputStream.readUTF();
                        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                        // Always 0, because each contact gets its own fresh operation list, so the
                        // back references below point to that contact's raw-contact insert.
                        int rawContactInsertIndex = ops.size();
                        // Null account type and name create the raw contact under no account,
                        // which keeps it local to the device.
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                .build());

                        // The back reference fills RAW_CONTACT_ID with the id produced by
                        // operation 0 when the batch is applied.
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(ContactsContract.Data.MIMETYPE,
                                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName)
                                .build());

                        // Every received number is stored with the mobile phone type, whatever
                        // type it had on the sender.
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactNumber)
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .build());

                        // Each contact is applied as its own batch. A failed insert is printed and
                        // the loop continues with the next contact.
                        try {
                            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        }
                        // A single contact skips the intermediate update and goes straight to 100.
                        if (numberOfContacts > 1) {
                            publishProgress(percentage += percentageComplete);
                        }
                    }
                    // Set on the background thread before the final update, so code that reads it
                    // on the UI thread after 100 arrives treats the transfer as done.
                    isTransferred = true;
                    publishProgress(100);
                } else if (dataMode == 200) {
                    ((ContactReceiveActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ContactReceiveActivity) context).disconnect();
                            ((ContactReceiveActivity) context).deletePersistentGroups();
                        }
                    });
                } else {
                    ((ContactReceiveActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Invalid receiving mode, please select the appropriate type of receiving mode from home screen", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Any value above 100 makes onProgressUpdate show the failure state.
                    publishProgress(500);
                }
                // Closing these explicitly is harmless, since try-with-resources closes them again
                // on exit.
                dataInputStream.close();
                serverSocket.close();
                // Only contacts of mode 0 are reported as "Received".
                return dataMode == 0 ? "" : null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOEXCEPTION", e.toString());
                // 500 ends the progress view as failure.
                publishProgress(500);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only mode 0 produces a non-null result, so the toast, disconnect and ad appear only
            // after contacts were written.
            if (result != null) {
                ((ContactReceiveActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //show a toast
                        Toast.makeText(context, "Received", Toast.LENGTH_SHORT).show();
                        ((ContactReceiveActivity) context).disconnect();
                        ((ContactReceiveActivity) context).deletePersistentGroups();
                        //call the method to show the advertisement
                        FileManagerApplication.showInterstialAd();
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            // Makes the loader visible before the blocking accept, since onConnectionInfoAvailable
            // may have hidden it earlier.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Values map to three states: below 100 sets a percentage, exactly 100 sets it and
            // ends in success, and anything higher, as with 500, ends in failure.
            if (values[0] < 100) {
                progressBar.setPercent(values[0]);
            } else if (values[0] == 100) {
                progressBar.setPercent(values[0]);
                progressBar.stopOk();
            } else {
                progressBar.stopFailure();
            }
        }

        /**
         * Reads number, display name and row id from the phone data table, sorted by display name.
         * One model is built per phone row, so a person with two numbers gives two entries.
         */
        public ArrayList<ContactPickerModel> getAllPhoneContacts() {
            ArrayList<ContactPickerModel> phoneContacts = new ArrayList<>();
            ContactPickerModel contact;

            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID};
            // Each row in this table is one phone number, not one person.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            cursor.moveToFirst();
            // moveToFirst on an empty result places the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            while (!cursor.isAfterLast()) {
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                contact = new ContactPickerModel();
                contact.setContactId(id);
                contact.setContactName(name);
                contact.setContactNumber(number);
                phoneContacts.add(contact);
                cursor.moveToNext();
            }
            cursor.close();
            return phoneContacts;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // While a transfer is still pending on a live connection, the toolbar up button goes
            // through onBackPressed, so the user gets the termination dialog.
            if (isConnected && !isTransferred) {
                onBackPressed();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Interrupting a live, unfinished transfer needs confirmation. The Terminate button
        // disconnects but does not close the screen.
        if (isConnected && !isTransferred) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyCustomDialog);
            builder.setTitle("Connection will be terminated");
            builder.setMessage("Doing this action will terminate the wifi direct connection");
            builder.setPositiveButton("Terminate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    analytics.sendEventAnalytics("Connection Termination Button","Button Tapped");
                    disconnect();
                    deletePersistentGroups();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // The flag is cleared after leaving, so the shared static does not carry a finished
            // transfer into the next visit.
            super.onBackPressed();
            isTransferred = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so broadcasts reach the activity
        // only while it is in the foreground.
        registerReceiver(receiver, wifiP2PIntentFilter);
        // Any search left running while the activity was paused is stopped, and the search
        // controls come back if no connection exists.
        stopSearch();
    }

    /**
     * method to stop device search
     */
    private void stopSearch() {
        // Without Wi-Fi Direct there is no manager and no search to stop.
        if (wifiP2pManager != null) {
            wifiP2pManager.stopPeerDiscovery(mChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int i) {
                }

            });
        }
        // The ripple is reset even without a manager, so the screen always leaves any searching
        // state.
        rippleView.stopRippleAnimation();
        rippleView.setVisibility(View.GONE);
        // When connected, the search controls stay hidden behind the connection details.
        if (!isConnected) {
            deviceSearchButton.setVisibility(View.VISIBLE);
            instructionsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without Wi-Fi Direct no receiver was registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when nothing has focus. The resulting
            // NullPointerException is caught, so closing the screen still succeeds.
            inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
