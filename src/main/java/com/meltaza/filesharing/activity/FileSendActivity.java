/*
 * Lets the user pick files' receiver over Wi-Fi Direct and sends the files to it, showing progress
 * until the transfer ends. onCreate reads the file paths and the share mode, then sets up the P2P
 * manager, channel and broadcast receiver. A search starts either from the search button or from a
 * scanned QR code that carries a device address and name. Peer lists then reach onPeersAvailable,
 * which either connects on its own in QR mode or offers a bottom sheet to pick from. Once
 * onConnectionInfoAvailable sees a formed group, the send button starts FileTransferService, and
 * ProgressReceiver drives the progress view; the flags isConnectionRequested, isConnected and
 * isTransferred tie these steps together.
 */
package com.meltaza.filesharing.activity;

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
import android.util.Log;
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
import com.meltaza.filesharing.receiver.WifiP2PSenderBroadcast;
import com.meltaza.filesharing.service.ClientConnectionTerminateRequest;
import com.meltaza.filesharing.service.FileTransferService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileSendActivity extends AppCompatActivity implements View.OnClickListener, WifiP2pManager.PeerListListener, WifiP2pManager.ConnectionInfoListener {
    /**
     * Container that is hidden while a search runs or a connection exists, and shown again when a
     * search stops without a connection.
     */
    LinearLayout button_layo;
    /**
     * Written only through the public isWifiEnabled(boolean) setter; it starts false, so both
     * search buttons refuse to act until that setter reports true.
     */
    private boolean isWifiEnabled = false;
    /**
     * Set true only when a group forms and false when it does not or after the user confirms
     * termination; the back and home handling depend on it.
     */
    private boolean isConnected = false;
    /**
     * True from a successful connect request until a group forms; while true, peer callbacks
     * neither auto-connect nor show the device sheet.
     */
    private boolean isConnectionRequested = false;
    /**
     * Set once ProgressReceiver reports completion; after that, back and home leave at once, and a
     * lost group does not reset the screen.
     */
    private boolean isTransferred = false;
    private ArrayList<String> filePaths = new ArrayList<>();
    private static final String ACTION = "com.meltaza.filesharing.service.FILE_SEND";
    private static final String TERMINATE_ACTION = "com.meltaza.filesharing.service.CONNECTION_TERMINATE";
    /**
     * Result code that ProgressReceiver acts on; results with any other code are ignored.
     */
    private static final int GET_PROGRESS = 1;
    private Analytics analytics;
    private RippleBackground rippleView;
    private BottomSheetDialog devicesListSheet;
    private Button sendFileButton;
    private Button deviceSearchButton;
    private Button deviceQRSearchButton;
    private TextView instructionsText;
    private TextView deviceName;
    private TextView deviceId;
    private TextView connectionStatus;
    private AnimatedCircleLoadingView progressBar;
    private RelativeLayout adLayout;
    private RelativeLayout connectionDetailsLayout;
    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private IntentFilter wifiP2PIntentFilter;
    private WifiP2PSenderBroadcast receiver;
    private WifiP2pInfo info;
    /**
     * Snapshot of the latest peer list; the device sheet's row positions index straight into it.
     */
    private List<WifiP2pDevice> devices;
    private ListView devicesList;
    private ArrayAdapter<String> adapter;
    /**
     * Target of the most recent connect call; its address is shown once the group forms.
     */
    private WifiP2pConfig deviceConfig;
    private CountDownTimer searchTimer;
    private final Handler adsHandler = new Handler();
    private static final String LOG_TAG = "Ads";
    private Toolbar mToolbar;
    private int timerValue = 3000;
    private int networkRefreshTime = 10000;

    /**
     * Decides which of the two search buttons initializeView hides; it stays "wifi" unless the
     * intent says otherwise.
     */
    String shareTag="wifi";
    /**
     * Filled from a scanned QR code; once both are non-null, onPeersAvailable connects on its own
     * instead of offering the sheet.
     */
    String devicename=null,deviceaddress=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_photo);
        // Read under "files_path_array" and passed on to the service under "file_paths_array" when
        // sending.
        filePaths = getIntent().getStringArrayListExtra("files_path_array");
        // Only the exact value "wifi" keeps Wi-Fi mode, while any other value, such as "qr" or
        // "nfc", selects QR mode. This runs before initializeView, because that method reads
        // shareTag to hide a button.
        if(getIntent().hasExtra("shareTag"))
        {
            if(getIntent().getExtras().getString("shareTag").equals("wifi"))
            {
                shareTag="wifi";

            }
            else
            {
                shareTag="qr";


            }

        }
        analytics = new Analytics(this);
        // Must run before the listeners below are attached, since it looks up the buttons and the
        // progress view.
        initializeView();

        wifiP2PIntentFilter = new IntentFilter();
        // wifiP2pManager, mChannel and receiver are assigned only in this branch.
        if (isWifiDirectSupported(this)) {
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            wifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
            //noinspection ResourceType
            mChannel = wifiP2pManager.initialize(this, getMainLooper(), null);
            // Needs mChannel, so it has to follow initialize().
            deletePersistentGroups();
            receiver = new WifiP2PSenderBroadcast(wifiP2pManager, mChannel, this);

        } else {
            Toast.makeText(this, "Wifi Direct is not supported on this device", Toast.LENGTH_SHORT).show();
        }
        // Runs for 30000 ms with 1000 ms ticks that do nothing. At the end, it stops the search
        // only if the ripple is still animating, meaning no connection, cancel or pause has
        // stopped it first.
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
        sendFileButton.setOnClickListener(this);
        // The activity closes when the loading view reports its end with true.
        progressBar.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
            @Override
            public void onAnimationEnd(boolean b) {
                if (b) {
                    finish();
                }
            }
        });
        analytics.sendScreenAnalytics(this, "Files Send Screen");
    }

    /**
     * Looks up every view and hides the search button that does not belong to the current
     * shareTag.
     */
    private void initializeView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.send));
        getSupportActionBar().setElevation(getResources().getDimension(com.intuit.sdp.R.dimen._5sdp));
        rippleView = findViewById(R.id.ripple_view);
        deviceSearchButton = findViewById(R.id.device_search_button);
        deviceQRSearchButton = findViewById(R.id.device_qr_search_button);
        if(shareTag.equals("wifi"))
        {
            deviceQRSearchButton.setVisibility(View.GONE);
        }
        else
        {
            deviceSearchButton.setVisibility(View.GONE);
        }
        button_layo=findViewById(R.id.button_layo);
        sendFileButton = findViewById(R.id.send_contact_button);
        connectionDetailsLayout = findViewById(R.id.connection_details_layout);
        instructionsText = findViewById(R.id.instructions_text);
        deviceName = findViewById(R.id.device_name);
        deviceId = findViewById(R.id.device_id);
        connectionStatus = findViewById(R.id.connection_status);
        progressBar = findViewById(R.id.file_transfer_progress_bar);
        progressBar.startDeterminate();
    }

    /**
     * Scans every feature the system lists and matches "android.hardware.wifi.direct" without
     * regard to case. Null entries and null names are skipped, and the method returns false if
     * nothing matches.
     */
    private boolean isWifiDirectSupported(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo info : features) {
            if (info != null && info.name != null && info.name.equalsIgnoreCase("android.hardware.wifi.direct")) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The scanner library returns null for results that did not come from its scan, so those
        // go on to the default handling.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // handle scan result
                try {
                    // The scanned text is treated as Base64 of UTF-8 JSON. Missing keys become
                    // empty strings, which are still non-null, so the auto-connect path in
                    // onPeersAvailable is chosen anyway. A decode or JSON error is only printed,
                    // and no search starts.
                    byte[] data = Base64.decode(scanResult.getContents(), Base64.DEFAULT);
                    String newdata = new String(data, "UTF-8");
                    JSONObject jsonData = new JSONObject(newdata);
                    deviceaddress=jsonData.optString("deviceaddress","");
                    devicename=jsonData.optString("devicename","");
                    // Starts discovery; the peers found are then matched against deviceaddress in
                    // onPeersAvailable.
                    initiateSearch();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_search_button:
                // The Wi-Fi flag comes from outside through the setter; while it is false, only a
                // toast is shown.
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
                    // Opens the QR scanner; its result comes back through onActivityResult.
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    integrator.setPrompt("Scan a barcode");
                    integrator.setCameraId(0);  // Use a specific camera of the device
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(true);
                    integrator.initiateScan();
                } else {
                    Toast.makeText(this, "Please turn Wi-Fi to on", Toast.LENGTH_SHORT).show();
                }
                break;
            // This button becomes visible only after a group forms, which is also when info gets
            // set. The service receives the group owner's host address and port 8988, the same
            // pair the termination request uses. The ProgressReceiver's Handler is created here on
            // the UI thread, so its results run on that thread.
            case R.id.send_contact_button:
                analytics.sendEventAnalytics("Files Send Button", "Button Tapped");
                progressBar.setVisibility(View.VISIBLE);
                sendFileButton.setVisibility(View.GONE);
                Intent serviceIntent = new Intent(this, FileTransferService.class);
                serviceIntent.setAction(ACTION);
                serviceIntent.putExtra("receiver", new ProgressReceiver(new Handler()));
                serviceIntent.putStringArrayListExtra("file_paths_array", filePaths);
                serviceIntent.putExtra("port", 8988);
                serviceIntent.putExtra("address", info.groupOwnerAddress.getHostAddress());
                startService(serviceIntent);
                break;
        }
    }

    /**
     * An empty peer list is ignored, so a sheet that is already open stays as it is.
     */
    @Override
    public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
        Log.i("onPeersAvailable",""+wifiP2pDeviceList);
        if (wifiP2pDeviceList.getDeviceList().size() > 0) {


            if(devicename!=null&&deviceaddress!=null)
            {
                devices = new ArrayList<>();
                devices.addAll(wifiP2pDeviceList.getDeviceList());
                // Looks for an exact address match; check becomes 1 only when a peer has the
                // scanned address. The connect call uses the name from the QR code, not the peer's
                // own name. The connect is skipped while a request is pending or a connection
                // exists, so repeated peer callbacks do not send duplicate requests.
                int check=0;
                for(int i=0;i<devices.size();i++)
                {
                    if (deviceaddress.equals(devices.get(i).deviceAddress)) {
                        check=1;
                        break;
                    }
                }
                if(check==1) {
                    if (!isConnectionRequested && !isConnected) {
                        performConnect(devicename,deviceaddress);
                    }
                }
            }
            else {
                // Manual mode: a new sheet is built from this peer snapshot on every callback, in
                // place of any open one. It is shown only while nothing is pending or connected.
                devices = new ArrayList<>();
                devices.addAll(wifiP2pDeviceList.getDeviceList());
                showDevicesListModalSheet();
                if (devicesListSheet != null && !devicesListSheet.isShowing()) {
                    if (!isConnectionRequested && !isConnected) {
                        devicesListSheet.show();
                    }
                }
            }
        }
    }

    /**
     * A formed group stores the info, ends the search, closes the sheet and switches the screen to
     * the connected layout. Otherwise the connection layout is hidden, and the search controls
     * come back only if no transfer has finished.
     */
    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        if (wifiP2pInfo.groupFormed) {
            info = wifiP2pInfo;
            stopSearch();
            if (devicesListSheet != null) {
                if (devicesListSheet.isShowing()) {
                    devicesListSheet.dismiss();
                }
            }
            // deviceConfig is null when the group formed without any connect call from this
            // activity, and a placeholder label is shown in that case.
            if (deviceConfig != null) {
                deviceId.setText(deviceConfig.deviceAddress);
            } else {
                deviceId.setText("Device Name");
            }
            connectionStatus.setText(R.string.connected);
            isConnected = true;
            isConnectionRequested = false;
            instructionsText.setVisibility(View.GONE);
            rippleView.setVisibility(View.GONE);
            button_layo.setVisibility(View.GONE);
            sendFileButton.setVisibility(View.VISIBLE);
            connectionDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            isConnected = false;
            connectionDetailsLayout.setVisibility(View.GONE);
            sendFileButton.setVisibility(View.GONE);
            if (!isTransferred) {
                isTransferred = false;
                button_layo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                instructionsText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Starts discovery the same way as initiateSearch, but makes no change to the screen and
     * starts no timer.
     */
    private void initiateSilentSearch()
    {
        // Without the location permission the method returns silently, and nothing here asks for
        // that permission.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        wifiP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int i) {
                Toast.makeText(FileSendActivity.this, "Failed to initiate search", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The screen changes and the 30-second timer start only after the framework accepts the
     * discovery request.
     */
    private void initiateSearch() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        wifiP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                button_layo.setVisibility(View.GONE);
                instructionsText.setVisibility(View.GONE);
                searchTimer.start();
                rippleView.setVisibility(View.VISIBLE);
                rippleView.startRippleAnimation();
            }

            @Override
            public void onFailure(int i) {
                Toast.makeText(FileSendActivity.this, "Failed to initiate search", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from the timer, from cancelling the sheet, from group formation and from onPause. The
     * search buttons and instructions return only when no connection exists.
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
        if (devicesListSheet != null) {
            if (devicesListSheet.isShowing()) {
                // The peer snapshot is cleared only when the sheet was open, which leaves any
                // later taps on a stale sheet without entries.
                devices.clear();
                devicesListSheet.dismiss();
            }
        }
        rippleView.stopRippleAnimation();
        rippleView.setVisibility(View.GONE);
        if(!isConnected) {
            button_layo.setVisibility(View.VISIBLE);
            instructionsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public setter for the flag that gates both search buttons.
     */
    public void isWifiEnabled(boolean isWifiEnabled) {
        this.isWifiEnabled = isWifiEnabled;
    }

    /**
     * Builds a fresh sheet from devices but does not show it, because the caller decides whether
     * to show it. Touches outside the sheet do nothing, while cancelling it, for example with
     * back, stops the search.
     */
    private void showDevicesListModalSheet() {
        // A sheet still open from an earlier peer list is closed before the field is replaced.
        if (devicesListSheet != null && devicesListSheet.isShowing()) {
            devicesListSheet.dismiss();
        }
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_available_devices_list_view_modal_sheet, null);
        devicesListSheet = new BottomSheetDialog(this);
        devicesListSheet.setContentView(bottomSheetView);
        devicesListSheet.setCanceledOnTouchOutside(false);
        devicesListSheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                stopSearch();
            }
        });
        devicesList = devicesListSheet.findViewById(R.id.available_devices_list_view);
        // The names array runs parallel to devices, so position i in the list is devices.get(i).
        String[] deviceNames = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            deviceNames[i] = devices.get(i).deviceName;
            Log.i(devices.get(i).deviceName+"",devices.get(i).deviceAddress+"");
        }
        adapter = new ArrayAdapter<String>(this, R.layout.layout_device_list, R.id.device_name, deviceNames);
        devicesList.setAdapter(adapter);
        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Read now, as the peer list can change before the request succeeds.
                final String name = devices.get(i).deviceName;
                // Connects to the tapped peer, and closes the sheet only after the request is
                // accepted.
                deviceConfig = new WifiP2pConfig();
                deviceConfig.deviceAddress = devices.get(i).deviceAddress;
                // Uses push-button WPS, so no PIN is entered.
                deviceConfig.wps.setup = WpsInfo.PBC;
                // Zero is the lowest wish to become group owner, so the peer is expected to own
                // the group, and the send step targets groupOwnerAddress.
                deviceConfig.groupOwnerIntent = 0;
                if (ActivityCompat.checkSelfPermission(FileSendActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                wifiP2pManager.connect(mChannel, deviceConfig, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        analytics.sendEventAnalytics("Device Connection Request Button", "Button Tapped");
                        Toast.makeText(FileSendActivity.this, "Attempting to connect...", Toast.LENGTH_SHORT).show();
                        deviceName.setText(name);
                        isConnectionRequested = true;
                        if (devicesListSheet != null) {
                            if (devicesListSheet.isShowing()) {
                                devicesListSheet.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i) {
                        Toast.makeText(FileSendActivity.this, "Failed to connect", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Used on the QR path. It builds the same config as a sheet tap but leaves the sheet alone,
     * and on failure it also prints the framework's reason code.
     */
    void performConnect(final String name, String address)
    {

            deviceConfig = new WifiP2pConfig();
            deviceConfig.deviceAddress = address;
            deviceConfig.wps.setup = WpsInfo.PBC;
            deviceConfig.groupOwnerIntent = 0;
            if (ActivityCompat.checkSelfPermission(FileSendActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            wifiP2pManager.connect(mChannel, deviceConfig, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    analytics.sendEventAnalytics("Device Connection Request Button", "Button Tapped");
                    Toast.makeText(FileSendActivity.this, "Attempting to connect...", Toast.LENGTH_SHORT).show();
                    deviceName.setText(name);
                    isConnectionRequested = true;
                }

                @Override
                public void onFailure(int i) {
                    System.out.println("ReasonNotConnect:"+i);
                    Toast.makeText(FileSendActivity.this, "Failed to connect", Toast.LENGTH_SHORT).show();
                }
            });


    }
    /**
     * Looks up deletePersistentGroup by name among WifiP2pManager's public methods through
     * reflection. It calls that method with the channel, each id from 0 to 31 and a null listener.
     * The first exception ends all remaining calls and is only printed.
     */
    private void deletePersistentGroups () {
        try {
            Method[] methods = WifiP2pManager.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("deletePersistentGroup")) {
                    for (int netid = 0; netid < 32; netid++) {
                        methods[i].invoke(wifiP2pManager, mChannel, netid, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Home behaves like back while a connection exists and no transfer has finished, so the
     * termination dialog appears; in every other state the activity closes. The method returns
     * false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isConnected && !isTransferred) {
                onBackPressed();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * While connected and untransferred, back asks for confirmation instead of leaving. Confirming
     * sends the termination request to the group owner on port 8988 and clears isConnected, but
     * the activity stays open, so the next back press leaves. Cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (isConnected && !isTransferred) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.MyCustomDialog);
            alertBuilder.setTitle("Connection will be terminated");
            alertBuilder.setMessage("Doing this action will terminate the wifi direct connection");
            alertBuilder.setPositiveButton("Terminate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    analytics.sendEventAnalytics("Connection Termination Button", "Button Tapped");
                    Intent terminateConnectionIntent = new Intent(FileSendActivity.this, ClientConnectionTerminateRequest.class);
                    terminateConnectionIntent.setAction(TERMINATE_ACTION);
                    terminateConnectionIntent.putExtra("port", 8988);
                    terminateConnectionIntent.putExtra("address", info.groupOwnerAddress.getHostAddress());
                    startService(terminateConnectionIntent);
                    isConnected = false;
                }
            });
            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog deleteAlert = alertBuilder.create();
            deleteAlert.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and paired with the unregister in onPause.
        registerReceiver(receiver, wifiP2PIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without Wi-Fi Direct no receiver was registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Stops discovery and the ripple so that they do not keep running while the activity is in
        // the background.
        stopSearch();
    }

    /**
     * Hides the soft keyboard. When no view has focus, getCurrentFocus returns null, and the
     * resulting NullPointerException is caught and printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives updates from FileTransferService on the Handler passed at creation and turns them
     * into progress view states.
     */
    private class ProgressReceiver extends ResultReceiver {

        private ProgressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == GET_PROGRESS) {
                // Bundle.getInt returns 0 for a missing key, so a result without "progress" shows
                // 0%.
                int progress = resultData.getInt("progress");
                sendFileButton.setVisibility(View.GONE);
                // A progress value below 100 is shown as a percentage, and 500 means failure. Any
                // other value counts as success, so 100 or 250 finish the transfer, while the 99 of
                // three files or of a single file's last bytes is still progress.
                if (progress < 100) {
                    progressBar.setPercent(progress);
                }  else if(progress==500)
                {
                    progressBar.stopFailure();
                }
                else {
                    // The flag is set before the success animation, so back and home leave
                    // directly from then on, and the animation's end closes the activity.
                    isTransferred = true;
                    progressBar.setPercent(progress);
                    progressBar.stopOk();
                    FileManagerApplication.showInterstialAd();

                }
            }
        }
    }

}
