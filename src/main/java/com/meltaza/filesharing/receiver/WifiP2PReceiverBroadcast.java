/*
 * Forwards Wi-Fi Direct broadcasts to the receiving screen stored by the three-argument
 * constructor. Only a FileReceiveActivity or a ContactReceiveActivity gets calls. A P2P state
 * change becomes isWifiEnabled. A connection change becomes a requestConnectionInfo call with that
 * screen as the listener. A this-device change goes to showMyDevice. Peer-list changes are
 * ignored.
 */
package com.meltaza.filesharing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.meltaza.filesharing.activity.ContactReceiveActivity;
import com.meltaza.filesharing.activity.FileReceiveActivity;

public class WifiP2PReceiverBroadcast extends BroadcastReceiver {

    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel channel;
    private Context context;

    public WifiP2PReceiverBroadcast() {

    }

    public WifiP2PReceiverBroadcast(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, Context context) {

        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.context = context;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String actions = intent.getAction();

        // Prints every incoming action to standard output.
        System.out.println("onReceiveActions:" + actions);

        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(actions)) {

            // Defaults to -1 when the extra is absent, so a broadcast without it takes the
            // disabled branch below.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);

            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {

                // The stored context picks the target screen, not the onReceive argument; any
                // other context type gets no call.
                if (this.context instanceof FileReceiveActivity) {

                    ((FileReceiveActivity) this.context).isWifiEnabled(true);
                } else if (this.context instanceof ContactReceiveActivity) {

                    ((ContactReceiveActivity) this.context).isWifiEnabled(true);
                }
            } else {

                if (this.context instanceof FileReceiveActivity) {

                    ((FileReceiveActivity) this.context).isWifiEnabled(false);
                } else if (this.context instanceof ContactReceiveActivity) {

                    ((ContactReceiveActivity) this.context).isWifiEnabled(false);
                }
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(actions)) {

            // Peer changes are not handled on the receiving side

        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(actions)) {

            // The NetworkInfo extra reports whether the P2P group link is now up.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

            if (networkInfo.isConnected()) {

                if (this.context instanceof FileReceiveActivity) {

                    // The activity is passed as the ConnectionInfoListener, so the framework calls
                    // it back asynchronously with the group details.
                    wifiP2pManager.requestConnectionInfo(channel, (FileReceiveActivity) this.context);
                } else if (this.context instanceof ContactReceiveActivity) {

                    wifiP2pManager.requestConnectionInfo(channel, (ContactReceiveActivity) this.context);
                }
            } else {

                // After a disconnect the screen is still asked for connection info; then any
                // pending connect on the channel is cancelled with no result callback.
                if (this.context instanceof FileReceiveActivity) {

                    wifiP2pManager.requestConnectionInfo(channel, (FileReceiveActivity) this.context);
                } else if (this.context instanceof ContactReceiveActivity) {

                    wifiP2pManager.requestConnectionInfo(channel, (ContactReceiveActivity) this.context);
                }
                wifiP2pManager.cancelConnect(channel, null);
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(actions)) {

            // The device extra describes this phone's own Wi-Fi Direct identity and is handed to
            // showMyDevice.
            WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

            if (this.context instanceof FileReceiveActivity) {

                ((FileReceiveActivity) this.context).showMyDevice(wifiP2pDevice);
            } else if (this.context instanceof ContactReceiveActivity) {

                ((ContactReceiveActivity) this.context).showMyDevice(wifiP2pDevice);
            }
        }
    }
}
