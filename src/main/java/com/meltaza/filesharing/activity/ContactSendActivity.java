/*
 * Sends a list of contacts to another device over Wi-Fi Direct. onCreate reads the contacts and
 * the share mode from the intent, then sets up the P2P manager, channel and a broadcast receiver,
 * which is registered in onResume and removed in onPause. The user starts peer discovery either
 * with the search button or by scanning a QR code that carries a peer address and name.
 * onPeersAvailable then either connects to the scanned peer or offers a bottom sheet to pick one,
 * and onConnectionInfoAvailable switches the screen to the send state and keeps the group info.
 * The send button starts ContactTransferService with the contacts, port 8988 and the group owner
 * address, and ProgressReceiver drives the progress bar from its results; the flags
 * isConnectionRequested, isConnected and isTransferred, shared by these callbacks, decide what is
 * shown and whether back asks to terminate.
 */
package com.meltaza.filesharing.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.velvatra.dir.R;
import com.velvatra.dir.android.util.FileManagerApplication;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.skyfishjy.library.RippleBackground;
import com.meltaza.filesharing.analytics.Analytics;
import com.meltaza.filesharing.model.ContactPickerModel;
import com.meltaza.filesharing.receiver.WifiP2PSenderBroadcast;
import com.meltaza.filesharing.service.ClientConnectionTerminateRequest;
import com.meltaza.filesharing.service.ContactTransferService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactSendActivity extends AppCompatActivity implements View.OnClickListener, WifiP2pManager.PeerListListener
        , WifiP2pManager.ConnectionInfoListener {

    private static final String DEVICE_INFO_ACTION = "com.meltaza.filesharing.service.DEVICE_INFO";
    /**
     * Action set on the ContactTransferService intent when send is tapped.
     */
    private static final String ACTION = "com.meltaza.filesharing.service.CONTACT_SEND";
    /**
     * Action set on the ClientConnectionTerminateRequest intent from the back-press dialog.
     */
    private static final String TERMINATE_ACTION = "com.meltaza.filesharing.service.CONNECTION_TERMINATE";

    /**
     * The only result code ProgressReceiver acts on; results with other codes are ignored.
     */
    private static final int GET_PROGRESS = 1;
    private static final String LOG_TAG = "Ads";


    /**
     * Set only when a formed group is reported; its groupOwnerAddress is the host given to both
     * the transfer and the terminate service.
     */
    private WifiP2pInfo info;
    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private WifiP2PSenderBroadcast receiver;
    private Button deviceSearchButton, sendContactButton, deviceQRSearchButton;
    private RippleBackground rippleView;

    /**
     * Changed only through isWifiEnabled(boolean); while false, both search buttons show a toast
     * instead of acting.
     */
    private boolean isWifiEnabled = false;
    /**
     * True from a formed-group report until the group is lost or the user confirms termination; it
     * blocks further auto-connects and sheet display.
     */
    private boolean isConnected = false;
    private ArrayList<ContactPickerModel> contacts = new ArrayList<>();

    private TextView deviceName, deviceId, connectionStatus, instructionsText;
    private BottomSheetDialog devicesListSheet;
    private ArrayAdapter<String> adapter;
    private RelativeLayout connectionDetailsLayout;
    private ListView devicesList;

    private WifiP2pConfig deviceConfig;
    private IntentFilter wifiP2PIntentFilter;
    /**
     * Peers from the latest non-empty list; sheet rows and item clicks index into it, so its order
     * must match the names shown.
     */
    private List<WifiP2pDevice> devices;
    private CountDownTimer searchTimer;

    private AnimatedCircleLoadingView progressBar;

    /**
     * Set when a connect request is accepted and cleared when a group forms, so repeated peer
     * lists cannot trigger a second connect or reopen the sheet meanwhile.
     */
    private boolean isConnectionRequested = false;
    LinearLayout button_layo;

    /**
     * Set once ProgressReceiver reports completion; it disables the terminate prompt and keeps the
     * screen from returning to search when the group drops.
     */
    private boolean isTransferred = false;
    private Analytics analytics;
    private RelativeLayout adLayout;
    private final Handler adsHandler = new Handler();
    private int timerValue = 3000;
    private int networkRefreshTime = 10000;
    private Toolbar mToolbar;
    /**
     * "wifi" shows only the search button and "qr" only the scan button; an intent value other
     * than "wifi" becomes "qr", and an absent extra keeps "wifi".
     */
    String shareTag = "wifi";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_send);

        // The caller must put an ArrayList of ContactPickerModel under contact_array; the same
        // list is later handed to the transfer service.
        contacts = (ArrayList<ContactPickerModel>) getIntent().getSerializableExtra("contact_array");
        if (getIntent().hasExtra("shareTag")) {
            if (getIntent().getExtras().getString("shareTag").equals("wifi")) {
                shareTag = "wifi";
            } else {
                shareTag = "qr";
            }
        }

        analytics = new Analytics(this);
        // Runs after shareTag is settled, because it hides one of the two search buttons based on
        // it.
        initializeView();

        // Built outside the support check, so the filter exists, with no actions, even when Wi-Fi
        // Direct is absent.
        wifiP2PIntentFilter = new IntentFilter();

        // Without Wi-Fi Direct, wifiP2pManager, mChannel and receiver stay null.
        if (isWifiDirectSupported(this)) {
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

            wifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
            mChannel = wifiP2pManager.initialize(this, getMainLooper(), null);
            // Uses the channel created just above, so it must follow initialize.
            deletePersistentGroups();

            receiver = new WifiP2PSenderBroadcast(wifiP2pManager, mChannel, ContactSendActivity.this);
        } else {
            Toast.makeText(this, "Wifi Direct is not supported on this device", Toast.LENGTH_SHORT).show();
        }

        // Discovery is given 30 seconds; ticks do nothing, and the finish acts only if the ripple
        // still runs, that is, if no stopSearch call has ended the search already.
        searchTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (rippleView.isRippleAnimationRunning()) {
                    stopSearch();
                }
            }
        };


        deviceSearchButton.setOnClickListener(this);
        deviceQRSearchButton.setOnClickListener(this);
        sendContactButton.setOnClickListener(this);
        // The activity closes only when the animation end reports true; stopOk is called on
        // completion in ProgressReceiver.
        progressBar.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
            @Override
            public void onAnimationEnd(boolean b) {
                if (b) {
                    finish();
                }
            }
        });


        analytics.sendScreenAnalytics(ContactSendActivity.this, "Contacts Send Screen");

    }


    //Initializing all the view items

    private void initializeView() {
        // All views are looked up here and must exist before onCreate attaches listeners and
        // before any callback touches them.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.send));

        getSupportActionBar().setElevation(getResources().getDimension(com.intuit.sdp.R.dimen._5sdp));
        rippleView = findViewById(R.id.ripple_view);
        button_layo = findViewById(R.id.button_layo);
        deviceSearchButton = findViewById(R.id.device_search_button);

        deviceQRSearchButton = findViewById(R.id.device_qr_search_button);
        if (shareTag.equals("wifi"))
            deviceQRSearchButton.setVisibility(View.GONE);
        else
            deviceSearchButton.setVisibility(View.GONE);

        sendContactButton = findViewById(R.id.send_contact_button);

        connectionDetailsLayout = findViewById(R.id.connection_details_layout);

        instructionsText = findViewById(R.id.instructions_text);
        deviceName = findViewById(R.id.device_name);
        deviceId = findViewById(R.id.device_id);
        connectionStatus = findViewById(R.id.connection_status);
        progressBar = findViewById(R.id.contact_transfer_progress_bar);
        // Determinate mode lets ProgressReceiver set exact percentages; the bar is made visible
        // when send is tapped.
        progressBar.startDeterminate();
    }

    //Checking if wifi direct supported or not

    private boolean isWifiDirectSupported(Context context) {

        // Returns true on the first system feature whose name matches the Wi-Fi Direct feature
        // case-insensitively, skipping null entries and null names.
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        for (FeatureInfo info : features) {
            if (info != null && info.name != null && info.name.equalsIgnoreCase("android.hardware.wifi.direct")) {
                return true;
            }
        }
        return false;
    }

    //Button click listeners

    @Override
    public void onClick(View view) {
        // Both search paths need Wi-Fi on, as last reported through isWifiEnabled(boolean).
        switch (view.getId()) {
            case R.id.device_search_button:
                if (isWifiEnabled) {
                    analytics.sendEventAnalytics("Device Search Button", "Button Tapped");
                    initiateSearch();
                } else {
                    Toast.makeText(this, "Please turn Wi-Fi to on", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.device_qr_search_button:
                if (isWifiEnabled) {
                    analytics.sendEventAnalytics("Device QR Scan Button", "Button Tapped");
                    // Starts the ZXing scanner for QR codes only, on camera 0 with no beep; the
                    // scanned text comes back through onActivityResult.
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    integrator.setPrompt("Scan a barcode");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(true);
                    integrator.initiateScan();
                } else {
                    Toast.makeText(this, "Please turn Wi-Fi to on", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.send_contact_button:
                analytics.sendEventAnalytics("Contact Button", "Button Tapped");
                //transfer contact file
                progressBar.setVisibility(View.VISIBLE);
                sendContactButton.setVisibility(View.GONE);
                Intent serviceIntent = new Intent(ContactSendActivity.this, ContactTransferService.class);
                serviceIntent.setAction(ACTION);
                // The Handler is created on the main thread, so onReceiveResult runs there and may
                // touch views.
                serviceIntent.putExtra("receiver", new ProgressReceiver(new Handler()));
                serviceIntent.putExtra("contact_array", contacts);
                serviceIntent.putExtra("port", 8988);
                // Uses info, which is set only in onConnectionInfoAvailable when a group forms,
                // the same moment the send button becomes visible.
                serviceIntent.putExtra("address", info.groupOwnerAddress.getHostAddress());
                startService(serviceIntent);
                break;
        }
    }


//  Called with the peers found in the network using wifip2p

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
        // Empty lists are ignored, so an open sheet keeps its earlier rows.
        if (peers.getDeviceList().size() > 0) {
            // devicename and deviceaddress are set only by a QR scan; in that mode no sheet is
            // shown and the scanned address is connected to once it appears among the peers.
            if (devicename != null && deviceaddress != null) {
                devices = new ArrayList<>();
                devices.addAll(peers.getDeviceList());
                // Becomes 1 when a peer's deviceAddress equals the scanned address exactly; with
                // peers A and B and B scanned, the loop stops at index 1 with the flag set.
                int deviceNameIdentify = 0;
                for (int i = 0; i < devices.size(); i++) {
                    if (deviceaddress.equals(devices.get(i).deviceAddress)) {
                        deviceNameIdentify = 1;
                        break;
                    }
                }
                // The guards stop repeated peer broadcasts from sending more connects while one is
                // pending or after the group formed.
                if (deviceNameIdentify == 1 && !isConnectionRequested && !isConnected) {
                    performConnect(devicename, deviceaddress);
                }
            } else {
                // Without QR data, a new sheet is built from this peer list each time the list
                // changes, in place of any open one, and shown only if nothing is connected or
                // pending.
                devices = new ArrayList<>();
                devices.addAll(peers.getDeviceList());
                showDevicesListModalSheet();

                if (devicesListSheet != null && !devicesListSheet.isShowing() && !isConnectionRequested && !isConnected) {
                    devicesListSheet.show();
                }
            }
        }
    }

    /**
     * Filled from a scanned QR payload; missing keys give empty strings rather than null, so the
     * QR branch of onPeersAvailable is still taken.
     */
    String devicename = null;
    String deviceaddress = null;

    /**
     * on Scan Qr Activity Result will get the result of WifiDirect Connection details
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner; those go to
        // the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The payload is read as Base64 of UTF-8 JSON with deviceaddress and
                    // devicename keys; any decode or parse error is printed and no search starts.
                    byte[] qr = Base64.decode(result.getContents(), Base64.DEFAULT);
                    String receivedquery = new String(qr, "UTF-8");
                    JSONObject jsonObject = new JSONObject(receivedquery);
                    deviceaddress = jsonObject.optString("deviceaddress", "");
                    devicename = jsonObject.optString("devicename", "");
                    // Discovery starts only after both fields are set, so the first peer list can
                    // already match the scanned address.
                    initiateSearch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Perform Connect to the WifiDirect Connection
     */

    void performConnect(final String name, String address) {
        // Push-button WPS and group owner intent 0, the lowest, ask the other device to be group
        // owner, so info.groupOwnerAddress then points at the receiving device.
        deviceConfig = new WifiP2pConfig();
        deviceConfig.deviceAddress = address;
        deviceConfig.wps.setup = WpsInfo.PBC;
        deviceConfig.groupOwnerIntent = 0;
        // Without fine location permission the method returns silently; no permission request is
        // made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        wifiP2pManager.connect(mChannel, deviceConfig, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
                analytics.sendEventAnalytics("Device Connection Request Button", "Button Tapped");
                Toast.makeText(ContactSendActivity.this, "Attempting to connect...", Toast.LENGTH_SHORT).show();
                deviceName.setText(name);
                // Set only on success; a failure leaves it false, so a later peer list that still
                // contains the address tries again.
                isConnectionRequested = true;
            }

            @Override
            public void onFailure(int reason) {
                System.out.println("ReasonNotConnect:" + reason);
                Toast.makeText(ContactSendActivity.this, "Failed to connect", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Getting the connection information

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {

        // A formed group ends the search, closes any sheet and switches the screen to the send
        // state.
        if (wifiP2pInfo.groupFormed) {
            info = wifiP2pInfo;
            stopSearch();
            if (devicesListSheet != null && devicesListSheet.isShowing()) {
                devicesListSheet.dismiss();
            }
            // deviceConfig is set only by a connect made from this activity; otherwise a fixed
            // label is shown.
            if (deviceConfig != null)
                deviceId.setText(deviceConfig.deviceAddress);
            else
                deviceId.setText("Device Name");
            instructionsText.setVisibility(View.GONE);
            connectionStatus.setText(R.string.connected);
            // Marks the connection done and the pending request finished, which also stops
            // auto-connect and sheet display in onPeersAvailable.
            isConnected = true;
            isConnectionRequested = false;
            rippleView.setVisibility(View.GONE);
            button_layo.setVisibility(View.GONE);
            sendContactButton.setVisibility(View.VISIBLE);
            connectionDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            // No group: the send controls are hidden whatever the transfer state.
            isConnected = false;
            connectionDetailsLayout.setVisibility(View.GONE);
            sendContactButton.setVisibility(View.GONE);
            // After a completed transfer the screen is left as it is instead of returning to the
            // search controls.
            if (!isTransferred) {
                isTransferred = false;
                button_layo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                instructionsText.setVisibility(View.VISIBLE);
            }
        }
    }

    //function to search for peers in the network

    private void initiateSearch() {

        // Returns silently without fine location permission; otherwise uses the manager and
        // channel created in onCreate.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        wifiP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                // The screen switches to searching only after the framework accepts the request,
                // and the 30 second timer starts then.
                button_layo.setVisibility(View.GONE);
                instructionsText.setVisibility(View.GONE);
                searchTimer.start();
                rippleView.setVisibility(View.VISIBLE);
                rippleView.startRippleAnimation();
            }

            @Override
            public void onFailure(int i) {
                Toast.makeText(ContactSendActivity.this, "Failed to initiate search", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from the timer, a cancelled sheet, onPause and a formed group.
     */
    private void stopSearch() {
        // Without Wi-Fi Direct there is no manager and no search to stop.
        if (wifiP2pManager != null) {
            wifiP2pManager.stopPeerDiscovery(mChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int statusInt) {

                }
            });
        }

        // devices is cleared only together with dismissing an open sheet.
        if (devicesListSheet != null && devicesListSheet.isShowing()) {
            devices.clear();
            devicesListSheet.dismiss();
        }

        rippleView.stopRippleAnimation();
        rippleView.setVisibility(View.GONE);
        // While connected, the search controls stay hidden as onConnectionInfoAvailable left them.
        if (!isConnected) {
            button_layo.setVisibility(View.VISIBLE);
            instructionsText.setVisibility(View.VISIBLE);
        }

    }

    //Listener to check if wifi module is enabled or not

    public void isWifiEnabled(boolean isEnabled) {
        // Only sets the flag that onClick checks before either search starts.
        this.isWifiEnabled = isEnabled;
    }

    //Interface to show available devices in modal sheet

    private void showDevicesListModalSheet() {
        // A sheet still open from an earlier peer list is closed before the field is replaced.
        if (devicesListSheet != null && devicesListSheet.isShowing()) {
            devicesListSheet.dismiss();
        }

        // A new view and dialog are built on each call; showing the dialog is left to
        // onPeersAvailable.
        View view = getLayoutInflater().inflate(R.layout.layout_available_devices_list_view_modal_sheet, null);
        devicesListSheet = new BottomSheetDialog(ContactSendActivity.this);
        devicesListSheet.setContentView(view);
        // Outside taps do not close the sheet; a cancel, such as back, stops the search through
        // the listener below.
        devicesListSheet.setCanceledOnTouchOutside(false);
        devicesListSheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                stopSearch();
            }
        });
        devicesList = devicesListSheet.findViewById(R.id.available_devices_list_view);
        // Names are copied in the order of devices, so list position i maps to devices.get(i).
        String[] listNames = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            listNames[i] = devices.get(i).deviceName;
        }
        adapter = new ArrayAdapter<>(ContactSendActivity.this, R.layout.layout_device_list,
                R.id.device_name, listNames);
        devicesList.setAdapter(adapter);

        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Read now, as the peer list can change before the request succeeds.
                final String name = devices.get(i).deviceName;
                deviceConfig = new WifiP2pConfig();
                deviceConfig.deviceAddress = devices.get(i).deviceAddress;
                deviceConfig.wps.setup = WpsInfo.PBC;
                // Same config as performConnect: push-button WPS and lowest group owner intent.
                deviceConfig.groupOwnerIntent = 0;
                if (ActivityCompat.checkSelfPermission(ContactSendActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                wifiP2pManager.connect(mChannel, deviceConfig, new WifiP2pManager.ActionListener() {

                    @Override
                    public void onSuccess() {
                        analytics.sendEventAnalytics("Device Connection Request Button", "Button Tapped");
                        Toast.makeText(ContactSendActivity.this, "Attempting to connect...", Toast.LENGTH_SHORT).show();
                        deviceName.setText(name);
                        // The flag is set only once the request is accepted; a failure leaves the
                        // sheet open for another pick.
                        isConnectionRequested = true;

                        if (devicesListSheet != null && devicesListSheet.isShowing()) {
                            devicesListSheet.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int reason) {
                        Toast.makeText(ContactSendActivity.this, "Failed to connect", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


//  Function to remove all the persistent p2p groups

    private void deletePersistentGroups() {
        try {
            // deletePersistentGroup is looked up by name through reflection, as it is absent from
            // the public API; each match is invoked for network ids 0 to 31 with a null listener.
            Method[] methods = WifiP2pManager.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("deletePersistentGroup")) {
                    // Delete any persistent group
                    for (int netId = 0; netId < 32; netId++) {
                        methods[i].invoke(wifiP2pManager, mChannel, netId, null);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is printed and setup continues.
            e.printStackTrace();
        }
    }

    //Listener for on item click in action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed while connected and not yet transferred, so the
            // terminate prompt appears; otherwise the activity closes directly.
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
        // A live, unfinished connection asks before leaving; in every other state back behaves as
        // usual.
        if (isConnected && !isTransferred) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyCustomDialog);
            builder.setTitle("Connection will be terminated");
            builder.setMessage("Doing this action will terminate the wifi direct connection");
            builder.setPositiveButton("Terminate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    analytics.sendEventAnalytics("Connection Termination Button", "Button Tapped");
                    // Terminate is sent to the group owner on the transfer port; isConnected is
                    // cleared at once, so the next back press leaves without asking.
                    Intent intent = new Intent(ContactSendActivity.this, ClientConnectionTerminateRequest.class);
                    intent.setAction(TERMINATE_ACTION);
                    intent.putExtra("port", 8988);
                    intent.putExtra("address", info.groupOwnerAddress.getHostAddress());
                    startService(intent);
                    isConnected = false;
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();

        } else {
            super.onBackPressed();
        }
    }

    //    inner class to receive the progress information of the file transfer

    private class ProgressReceiver extends ResultReceiver {
        /**
         * The Handler passed in chooses the thread that onReceiveResult runs on.
         */
        private ProgressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == GET_PROGRESS) {
                int progress = resultData.getInt("progress");
                sendContactButton.setVisibility(View.GONE);
                // Values below 100, such as the 99 of three contacts, only move the bar; 500 marks
                // failure; every other value, 100 and up, is taken as completion and sets
                // isTransferred, which turns off the terminate prompt on back.
                if (progress < 100)
                    progressBar.setPercent(progress);
                else if (progress == 500) {
                    // Shows the failure state; isTransferred stays false, so back still offers
                    // termination.
                    progressBar.stopFailure();
                } else {
                    isTransferred = true;
                    progressBar.setPercent(progress);
                    progressBar.stopOk();
                    // Completion also shows an interstitial ad through the application class.
                    FileManagerApplication.showInterstialAd();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the receiver is registered only while the screen
        // is in front.
        registerReceiver(receiver, wifiP2PIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without Wi-Fi Direct no receiver was registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Leaving the screen ends any discovery, closes the sheet and resets the search controls.
        stopSearch();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Hides the keyboard; when no view has focus the lookup throws NullPointerException,
            // which is caught and printed.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
