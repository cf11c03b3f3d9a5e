/*
 * Implements the receiving side of a Wi-Fi Direct file transfer: the screen searches for peers and
 * waits for a group to form, then accepts one sender and saves the files it streams. The activity
 * registers a WifiP2PReceiverBroadcast and acts as its ConnectionInfoListener. When a group forms,
 * onConnectionInfoAvailable starts FileServerAsyncTask, which listens on port 8988 and reads an
 * int mode, then for mode 1 an int file count and, per file, a UTF name, a long size and that many
 * bytes. The files go under the FileManager folder of external storage while the circular progress
 * view shows progress. On completion or failure the task calls back into disconnect and
 * deletePersistentGroups, and the static isTransferred flag decides whether the search button
 * comes back or the screen closes.
 */
package com.meltaza.filesharing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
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
import com.velvatra.dir.android.util.Utils;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.skyfishjy.library.RippleBackground;
import com.meltaza.filesharing.analytics.Analytics;
import com.meltaza.filesharing.receiver.WifiP2PReceiverBroadcast;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Receives the WifiP2pInfo for a group change through ConnectionInfoListener and runs the search,
 * the dialog and the teardown through its own UI.
 */
public class FileReceiveActivity extends AppCompatActivity implements View.OnClickListener, WifiP2pManager.ConnectionInfoListener {

    private static final String LOG_TAG = "Ads";
    private Toolbar mToolbar;
    private RippleBackground rippleView;
    private Button deviceSearchButton;
    private RelativeLayout adLayout;
    private TextView instructionsText, connectionStatus;
    private TextView deviceId;
    private RelativeLayout connectionDetailsLayout;
    private AnimatedCircleLoadingView progressBar;
    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private IntentFilter wifiP2PIntentFilter;
    private WifiP2PReceiverBroadcast receiver;
    /**
     * Set from outside through isWifiEnabled(boolean); the search button refuses to search while
     * it is false.
     */
    private boolean isWifiEnabled = false;
    /**
     * True between a formed group and a disconnect; together with isTransferred it decides whether
     * back or home asks before ending the connection.
     */
    private boolean isConnected = false;
    private CountDownTimer searchTimer;
    /**
     * Static so that the nested server task can set it once every file has arrived. The activity
     * reads it to keep the search button hidden after a completed transfer, and the success
     * animation resets it before the screen closes.
     */
    private static boolean isTransferred;
    private Analytics analytics;
    ImageView deviceIcon;
    private final Handler adsHandler = new Handler();
    private int timerValue = 3000;
    private int networkRefreshTime = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_photo);
        analytics = new Analytics(this);
        initializeView();
        // Lifts every main-thread check of StrictMode for this thread, so disk or network calls
        // made there are not flagged.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();

        StrictMode.setThreadPolicy(threadPolicy);
        wifiP2PIntentFilter = new IntentFilter();
        // Without the feature, wifiP2pManager, mChannel and receiver stay null, and onPause and
        // stopSearch check for that.
        if (isWifiDirectSupported(this)) {
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            wifiP2PIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            // initialise Wi-Fi Direct.
            wifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
            mChannel = wifiP2pManager.initialize(this, getMainLooper(), null);
            // delete the existing p2p groups
            deletePersistentGroups();
            // deal with the intents
            receiver = new WifiP2PReceiverBroadcast(wifiP2pManager, mChannel, this);
        } else {
            Toast.makeText(this, "Wifi Direct is not supported on this device", Toast.LENGTH_SHORT).show();
        }

        // Limits a peer search to 30 seconds; ticks come every second but do nothing, and only the
        // finish has an effect.
        searchTimer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The ripple runs only while a search is active, so a search that was already
                // stopped or ended by a connection is not stopped again.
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
                    if (!isConnected) {
                        deviceSearchButton.setVisibility(View.VISIBLE);
                        instructionsText.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        deviceSearchButton.setOnClickListener(this);
        // When the loading view ends its animation with b true, the screen resets the flag and
        // closes, so the next receive starts fresh.
        progressBar.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
            @Override
            public void onAnimationEnd(boolean b) {
                if (b) {
                    isTransferred = false;
                    finish();
                }
            }
        });

        analytics.sendScreenAnalytics(this, "Files Receive Screen");
    }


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
        progressBar = findViewById(R.id.file_transfer_progress_bar);
        // The view is put in determinate mode up front so that the task's setPercent calls move
        // the bar.
        progressBar.startDeterminate();
    }

    void generateQRCode(String textToConvert) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Encodes the text as a 128 by 128 QR matrix; on a WriterException only the stack
            // trace is printed and the icon keeps its current image.
            BitMatrix bitMatrix = multiFormatWriter.encode(textToConvert, BarcodeFormat.QR_CODE, 128, 128);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            // Clips the QR bitmap to a circle to match the round device icon.
            drawable.setCircular(true);
            deviceIcon.setImageDrawable(drawable);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if Wi-Fi Direct is supported, false otherwise
     */
    private boolean isWifiDirectSupported(Context context) {
        // Walks every system feature and compares names case-insensitively, returning on the first
        // match; an empty feature list gives false.
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo info : features) {
            if (info != null && info.name != null && info.name.equalsIgnoreCase("android.hardware.wifi.direct")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setter named like a query; it only stores the flag that onClick checks.
     */
    public void isWifiEnabled(boolean isWifiEnabled) {
        this.isWifiEnabled = isWifiEnabled;
    }

    /**
     * Reads the "shareTag" extra from the launching intent: "wifi" just shows the icon, and any
     * other value puts a QR code of the address that Utils.getAddress returns for this device into
     * it.
     */
    public void showMyDevice(WifiP2pDevice myDevice) {
        if (getIntent().getStringExtra("shareTag").equals("wifi")) {
            deviceIcon.setVisibility(View.VISIBLE);
        } else {
            generateQRCode(Utils.getAddress(myDevice));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.device_search_button) {
            // With Wi-Fi off the user only gets a toast and no discovery is started.
            if (isWifiEnabled) {
                analytics.sendEventAnalytics("Device Search Button", "Button Tapped");
                initiateSearch();
            } else {
                Toast.makeText(this, "Please turn Wi-Fi to on", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        // groupFormed true means this device is in a P2P group. The UI switches from searching to
        // connection details before anything else runs.
        if (info.groupFormed) {
            isConnected = true;
            connectionStatus.setText(R.string.connected);
            rippleView.setVisibility(View.GONE);
            deviceSearchButton.setVisibility(View.GONE);
            instructionsText.setVisibility(View.GONE);
            connectionDetailsLayout.setVisibility(View.VISIBLE);

            // Without fine location permission the method returns here, so the UI shows connected
            // but no server task is started.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            wifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    // Only a client shows the group owner's MAC address; the server task later
                    // replaces this text with the sender's IP once a socket is accepted.
                    if (!group.isGroupOwner()) {
                        deviceId.setText(group.getOwner().deviceAddress);
                    }
                }
            });

            // Starts the socket server for this group; each formed-group callback that gets this
            // far starts a new task.
            new FileServerAsyncTask(this, progressBar, deviceId).execute();
            deviceSearchButton.setVisibility(View.GONE);
        } else {
            // A lost group after a completed transfer leaves the search button and instructions
            // hidden, since the screen is about to close.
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
     * Discovery needs fine location permission; without it the button tap does nothing visible.
     */
    private void initiateSearch() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The search UI and the 30-second timer start only after the framework accepts the
        // discovery request; a refused request shows a toast and leaves the button in place.
        wifiP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                deviceSearchButton.setVisibility(View.GONE);
                instructionsText.setVisibility(View.GONE);
                searchTimer.start();
                rippleView.setVisibility(View.VISIBLE);
                rippleView.startRippleAnimation();
            }

            @Override
            public void onFailure(int i) {
                Toast.makeText(FileReceiveActivity.this, "Failed to initiate search", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends the connection from either side, but only the group owner calls removeGroup; a client
     * just resets its own UI. If location permission is missing the method returns before that
     * reset too.
     */
    public void disconnect() {
        if (wifiP2pManager != null && mChannel != null) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            wifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    // The group can be null when there is no group any more, so every reference is
                    // checked before removing it.
                    if (group != null && wifiP2pManager != null && mChannel != null
                            && group.isGroupOwner()) {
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
        // Runs right after the asynchronous group request is sent, without waiting for it, so the
        // UI changes even if removeGroup later fails.
        isConnected = false;
        connectionDetailsLayout.setVisibility(View.GONE);
        if (!isTransferred) {
            deviceSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds any public WifiP2pManager method named deletePersistentGroup by reflection and calls
     * it for network ids 0 through 31 with no listener, so that stored groups do not reconnect on
     * their own.
     */
    private void deletePersistentGroups() {
        try {
            Method[] methods = WifiP2pManager.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                // If no such method exists the loop finds nothing and the method does nothing.
                if (methods[i].getName().equals("deletePersistentGroup")) {
                    // Delete any persistent group
                    for (int netId = 0; netId < 32; netId++) {
                        // An exception from any call is caught outside both loops, so it also
                        // skips the remaining ids.
                        methods[i].invoke(wifiP2pManager, mChannel, netId, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a search from onPause, whether or not one is running, and puts back the search button
     * unless a group is connected.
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
        rippleView.stopRippleAnimation();
        rippleView.setVisibility(View.GONE);
        if (!isConnected) {
            deviceSearchButton.setVisibility(View.VISIBLE);
            instructionsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // While a transfer is still possible, home goes through onBackPressed so the user must
            // confirm ending the connection.
            if (isConnected && !isTransferred) {
                onBackPressed();
            } else {
                finish();
            }

        }
        // Returns false even for home, so the selection is also passed on to other handlers.
        return false;
    }

    @Override
    public void onBackPressed() {
        // With no connection, or after a completed transfer, back leaves the screen at once.
        if (isConnected && !isTransferred) {
            AlertDialog.Builder alertDialog;
            alertDialog = new AlertDialog.Builder(this, R.style.MyCustomDialog);
            alertDialog.setTitle("Connection will be terminated");
            alertDialog.setMessage("Doing this action will terminate the wifi direct connection");
            // Terminate ends the group and clears saved groups but keeps the screen open, with the
            // search button shown again by disconnect.
            alertDialog.setPositiveButton("Terminate",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            analytics.sendEventAnalytics("Connection Termination Button", "Button Tapped");
                            disconnect();
                            deletePersistentGroups();
                        }
                    });

            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.create().show();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts reach the receiver only while the
        // screen is in the foreground.
        registerReceiver(receiver, wifiP2PIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering pairs with the registration in onResume, and peer discovery is also
        // stopped whenever the screen leaves the foreground. Without Wi-Fi Direct no receiver was
        // registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        stopSearch();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getCurrentFocus returns null when no view has focus, and the NullPointerException this
        // causes is caught and printed.
        try {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A simple server socket that accepts a connection and receives files
     * from the stream.
     */
    public static class FileServerAsyncTask extends AsyncTask<Void, Integer, String> {

        /**
         * Must be a FileReceiveActivity, since every callback casts it to reach runOnUiThread,
         * disconnect and deletePersistentGroups.
         */
        private Context context;
        private AnimatedCircleLoadingView progressBar;
        private TextView deviceId;
        /**
         * Bytes of the current file written so far, reset to 0 for each file.
         */
        private long progress = 0;
        /**
         * dataMode keeps the mode read from the socket for the return value; percentage adds one
         * file's share after each file when there are several, and percentageComplete is that
         * share.
         */
        private int dataMode = -1, percentage = 0, percentageComplete = 0;

        /**
         * Private, so only the outer activity creates the task, passing itself and the views the
         * task updates.
         */
        private FileServerAsyncTask(Context context, AnimatedCircleLoadingView progressBar, TextView deviceId) {
            this.context = context;
            this.progressBar = progressBar;
            this.deviceId = deviceId;
        }

        /**
         * Runs the whole exchange off the UI thread and hands the result to onPostExecute: "" for
         * a full mode-1 transfer and null otherwise. UI changes are posted to the activity or sent
         * through publishProgress.
         */
        @Override
        protected String doInBackground(Void... params) {
            /**
             * Create a server socket and wait for client connections. This
             * call blocks until a connection is accepted from a client
             */
            // Blocks until one client connects on port 8988; only this one connection is
            // served. Both sockets are closed on every path, a refused name too, so port 8988 is
            // free again and the sender sees the end of the connection.
            try (ServerSocket serverSocket = new ServerSocket(8988);
                 Socket client = serverSocket.accept()) {
                /**
                 * A client has connected; show its address
                 */
                ((FileReceiveActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        deviceId.setText(client.getInetAddress().getHostAddress());
                    }
                });


                // DataInputStream reads ints and longs as big-endian values and names as modified
                // UTF-8 with a two-byte length, so the sender must write with the matching
                // DataOutputStream calls.
                DataInputStream inputStream = new DataInputStream(client.getInputStream());
                // Mode 1 sends files, mode 200 asks to disconnect
                dataMode = inputStream.readInt();
                // A count of 0 or less skips the loop and still reports success with 100.
                if (dataMode == 1) {
                    int totalFiles = inputStream.readInt();
                    for (int count = 0; count < totalFiles; count++) {

                        // Integer division, so with 3 files each adds 33 and the bar reads 33, 66
                        // and 99 before the final 100 after the loop.
                        percentageComplete = 100 / totalFiles;

                        // The sender's name can hold subfolders, which are created under
                        // FileManager by the steps below.
                        String savedFilename = inputStream.readUTF();
                        // Builds the target by joining strings; the canonical check below resolves
                        // any ".." so that, for example, "../x" ends outside the base and is
                        // refused.
                        File f = new File(Environment.getExternalStorageDirectory() + "/FileManager/"
                                + savedFilename);
                        // Reject names that would leave the FileManager folder
                        String basePath = new File(Environment.getExternalStorageDirectory(), "FileManager").getCanonicalPath();
                        if (!f.getCanonicalPath().startsWith(basePath + File.separator)) {
                            throw new IOException("Invalid file name: " + savedFilename);
                        }
                        // Creates missing parent folders for names such as "a/b.txt"; a failed
                        // mkdirs is not checked and shows up as an error when the file is created.
                        File dirs = new File(f.getParent());
                        if (!dirs.exists())
                            dirs.mkdirs();
                        // An existing file of the same name is replaced, not appended to or
                        // renamed.
                        if (f.exists()) {
                            f.delete();
                            f.createNewFile();
                        } else {
                            f.createNewFile();
                        }

                        // Opened outside the inner try, so a failure to open goes to the outer
                        // catch.
                        OutputStream outputStream = new FileOutputStream(f);

                        // The size says how many bytes of this file follow, so the loop stops
                        // exactly at the next file's header.
                        long size = inputStream.readLong();
                        byte[] buf = new byte[1024];
                        progress = 0;
                        try (outputStream) {
                            // Each pass asks for at most 1024 bytes and never more than what is
                            // left of the file; for size 2500 it asks for 1024, 1024 and then 452,
                            // and a read may return fewer.
                            while (progress < size) {
                                int total;
                                if (size - progress > buf.length) {
                                    total = buf.length;

                                } else {
                                    total = (int) (size - progress);
                                }
                                // A read returning 0 or -1 means the sender stopped before the
                                // file was complete, so the transfer fails.
                                int read = inputStream.read(buf, 0, total);
                                if (read > 0) {
                                    progress += read;
                                    outputStream.write(buf, 0, read);
                                    // A single file shows byte progress; for size 2048 the first
                                    // full 1024-byte read reports 50. Several files move the bar
                                    // only once per finished file.
                                    if (totalFiles == 1) {
                                        publishProgress((int) ((progress / (float) size) * 100));
                                        Log.e("Progress", (int) ((progress / (float) size) * 100) + "");
                                    }

                                } else {
                                    throw new EOFException("Stream ended before " + savedFilename + " was complete");
                                }
                            }

                            // The try-with-resources closes the stream again on exit, which does
                            // nothing once it is closed.
                            outputStream.close();
                        } catch (IOException eStream) {
                            // A failed copy of one file is reported here and ends the transfer,
                            // since the rest of the stream can no longer be read in step.
                            eStream.printStackTrace();
                            Log.d("IOEXCEPTION", eStream.toString());
                            ((FileReceiveActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "Failed to receive", Toast.LENGTH_SHORT).show();
                                    ((FileReceiveActivity) context).disconnect();
                                    ((FileReceiveActivity) context).deletePersistentGroups();
                                    progressBar.stopFailure();
                                }
                            });
                            // Returning null here also makes onPostExecute show the failure toast
                            // and disconnect again.
                            return null;
                        }

                        // publishProgress gets the new running total of the shares.
                        if (totalFiles > 1) {
                            publishProgress(percentage += percentageComplete);
                        }

                        // Asks the media scanner to index each saved file so that gallery and
                        // media apps can list it.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

                    }

                    // Set before the final progress so that the disconnect calls from
                    // onPostExecute leave the search button hidden.
                    isTransferred = true;
                    publishProgress(100);
                } else if (dataMode == 200) {
                    ((FileReceiveActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            ((FileReceiveActivity) context).disconnect();
                            ((FileReceiveActivity) context).deletePersistentGroups();
                        }
                    });
                } else {
                    ((FileReceiveActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    "Invalid receiving mode, " +
                                            "please select the appropriate type of receiving mode from home screen",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    // 500 is above 100, so onProgressUpdate ends the bar as a failure.
                    publishProgress(500);
                }

                // Closing the input stream also closes the client socket; the try-with-resources
                // closes both sockets again afterwards.
                inputStream.close();
                serverSocket.close();

                // Only files of mode 1 are reported as "Received"; the null of the other modes and
                // of the catches is reported as "Failed to receive".
                return dataMode == 1 ? "" : null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOEXCEPTION", e.toString());
                ((FileReceiveActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Failed to receive", Toast.LENGTH_SHORT).show();
                        ((FileReceiveActivity) context).disconnect();
                        ((FileReceiveActivity) context).deletePersistentGroups();
                        progressBar.stopFailure();
                    }
                });

                return null;
            }

        }

        /**
         * Runs on the UI thread already, so each runOnUiThread here runs its block at once. Both
         * outcomes end the group and clear saved groups, and only the toast differs.
         */
        protected void onPostExecute(String result) {

            // A non-null result is only the "" of a completed mode-1 transfer.
            if (result != null) {
                ((FileReceiveActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Received", Toast.LENGTH_SHORT).show();
                        ((FileReceiveActivity) context).disconnect();
                        ((FileReceiveActivity) context).deletePersistentGroups();
                    }
                });

            } else {
                ((FileReceiveActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Failed to receive", Toast.LENGTH_SHORT).show();
                        ((FileReceiveActivity) context).disconnect();
                        ((FileReceiveActivity) context).deletePersistentGroups();
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            // Makes the bar visible before the task blocks waiting for the sender.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread with the values posted by doInBackground.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Values below 100 move the bar and exactly 100 finishes it as success. Any other
            // value, such as the 500 sent for an unknown mode, finishes it as failure.
            if (values[0] < 100) {
                progressBar.setPercent(values[0]);
            } else if (values[0] == 100) {
                progressBar.setPercent(values[0]);
                progressBar.stopOk();
            } else {
                progressBar.stopFailure();
            }
        }

    }
}
