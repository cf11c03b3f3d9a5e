/*
 * Forwards Wi-Fi Direct broadcasts to the sending screen stored by the three-argument constructor.
 * The screen is either a FileSendActivity or a ContactSendActivity. A state change becomes
 * isWifiEnabled. A peer-list change makes the manager fetch peers, with that screen as the
 * listener. A connection change requests connection info, and after a disconnect it also cancels
 * any pending connect.
 */
package com.meltaza.filesharing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.meltaza.filesharing.activity.ContactReceiveActivity;
import com.meltaza.filesharing.activity.ContactSendActivity;
import com.meltaza.filesharing.activity.FileReceiveActivity;
import com.meltaza.filesharing.activity.FileSendActivity;

public class WifiP2PSenderBroadcast extends BroadcastReceiver {

    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel channel;
    private Context context;

    public WifiP2PSenderBroadcast() {
    }

    public WifiP2PSenderBroadcast(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, Context context) {

        this.wifiP2pManager = wifiP2pManager;
        this.channel = channel;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String actions = intent.getAction();

        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(actions)) {

            // Defaults to -1 when the extra is absent, so a broadcast without it reports Wi-Fi as
            // disabled.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);

            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {

                // Dispatch uses the stored context, not the onReceive argument; any other context
                // type gets no call.
                if (this.context instanceof FileSendActivity) {

                    ((FileSendActivity) this.context).isWifiEnabled(true);
                } else if (this.context instanceof ContactSendActivity) {

                    ((ContactSendActivity) this.context).isWifiEnabled(true);
                }
            } else {

                if (this.context instanceof FileSendActivity) {

                    ((FileSendActivity) this.context).isWifiEnabled(false);
                } else if (this.context instanceof ContactSendActivity) {

                    ((ContactSendActivity) this.context).isWifiEnabled(false);
                }
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(actions)) {

            // A peer change carries no list itself, so the current peers are requested from the
            // manager.
            if (this.context instanceof FileSendActivity) {

                // The activity serves as the PeerListListener and receives the peer list
                // asynchronously.
                wifiP2pManager.requestPeers(channel, (FileSendActivity) this.context);
            } else if (this.context instanceof ContactSendActivity) {

                wifiP2pManager.requestPeers(channel, (ContactSendActivity) this.context);
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(actions)) {

            // The NetworkInfo extra reports whether the P2P group link is now up.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

            if (networkInfo.isConnected()) {

                if (this.context instanceof FileSendActivity) {

                    // Casts to the listener interface rather than to the activity type, so the
                    // activity must implement ConnectionInfoListener or the cast throws
                    // ClassCastException.
                    wifiP2pManager.requestConnectionInfo(channel, (WifiP2pManager.ConnectionInfoListener) this.context);
                } else if (this.context instanceof ContactSendActivity) {

                    wifiP2pManager.requestConnectionInfo(channel, (WifiP2pManager.ConnectionInfoListener) this.context);
                }
            } else {

                // On a disconnect, connection info is still requested for the screen before the
                // cancel below.
                if (this.context instanceof FileSendActivity) {

                    wifiP2pManager.requestConnectionInfo(channel, (WifiP2pManager.ConnectionInfoListener) this.context);
                } else if (this.context instanceof ContactSendActivity) {

                    wifiP2pManager.requestConnectionInfo(channel, (WifiP2pManager.ConnectionInfoListener) this.context);
                }
                // Cancels any pending connect on this channel and passes no listener, so the
                // result is not reported.
                wifiP2pManager.cancelConnect(channel, null);
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(actions)) {

            WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

            if (this.context instanceof FileReceiveActivity) {

                ((FileReceiveActivity) this.context).showMyDevice(wifiP2pDevice);
            } else if (this.context instanceof ContactReceiveActivity) {

                ((ContactReceiveActivity) this.context).showMyDevice(wifiP2pDevice);
            }
        }
    }
}
