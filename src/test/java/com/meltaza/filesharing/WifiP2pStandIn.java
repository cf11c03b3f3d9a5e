/*
 * Stands in for the Wi-Fi Direct system service in Robolectric tests. Static helpers set the peers
 * and the feature flag, and the shadowed manager methods answer through the main looper. Every
 * channel reports a formed group that this device owns at the loopback address. The broadcast
 * helpers drive the app's receivers through enable, peer change, connection and device updates,
 * and the wait helpers poll until the app reacts. Because the state is static, install must run at
 * the start of each test, before the app asks for peers.
 */
package com.meltaza.filesharing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's Wi-Fi Direct radio, as a test puts it in place (@Config(shadows = ...)): Robolectric's
 * WifiP2pManager shadow plus discovery and the peers the test sets, every channel in a formed group
 * that this device owns at loopback, and the P2P broadcasts the system would send.
 */
@Implements(WifiP2pManager.class)
public class WifiP2pStandIn extends ShadowWifiP2pManager {

    /**
     * Static, so it outlives a single test; install replaces it, and requestPeers reads it each
     * time a callback runs.
     */
    static List<WifiP2pDevice> peers = new ArrayList<>();
    /**
     * Holds the last config passed to connect, or null if none has been passed since install, so a
     * test can check which device the app tried to join.
     */
    static WifiP2pConfig connected;

    /** Reports the Wi-Fi Direct feature and makes the given devices the peers. */
    static void install(WifiP2pDevice... devices) {
        FeatureInfo wifiDirect = new FeatureInfo();
        wifiDirect.name = PackageManager.FEATURE_WIFI_DIRECT;
        // Registering the feature makes PackageManager.hasSystemFeature(FEATURE_WIFI_DIRECT)
        // return true, so code that checks for Wi-Fi Direct support sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(wifiDirect);
        // Arrays.asList gives a fixed-size list backed by the argument array; with no devices it
        // is empty and requestPeers reports no peers.
        peers = Arrays.asList(devices);
        connected = null;
    }

    static WifiP2pDevice device(String name, String address) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = name;
        device.deviceAddress = address;
        return device;
    }

    @Implementation
    protected WifiP2pManager.Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
        // The shadow creates the channel first, so the connection and group info below can be
        // attached to it.
        WifiP2pManager.Channel channel = super.initialize(context, looper, listener);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        // With loopback as the owner address, sockets the app opens to the group owner reach a
        // server in this same test process.
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        setConnectionInfo(channel, info);
        WifiP2pGroup group = new WifiP2pGroup();
        group.setIsGroupOwner(true);
        setGroupInfo(channel, group);
        return channel;
    }

    @Implementation
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        connected = config;
        // The config is recorded before delegating, so the shadow's own connect handling still
        // runs and answers the listener.
        super.connect(channel, config, listener);
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        // Discovery only reports success and finds nothing itself; peers reach the app only
        // through requestPeers, usually after peersChanged.
        succeed(listener);
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void deletePersistentGroup(WifiP2pManager.Channel channel, int netId, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        // The list is copied when the posted callback runs, not when the request is made, so a
        // change to peers before the looper idles is what the app sees.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPeersAvailable(new WifiP2pDeviceList(new ArrayList<>(peers))));
    }

    private static void succeed(WifiP2pManager.ActionListener listener) {
        // A null listener is accepted and nothing is posted.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    /** Wi-Fi Direct turned on. */
    static void enabled() {
        send(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
    }

    static void peersChanged() {
        send(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
    }

    /** The group has formed. */
    static void groupFormed() {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED);
        send(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network));
    }

    static void thisDevice(WifiP2pDevice device) {
        send(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device));
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper runs the registered receivers and anything they post before the
        // helper returns, so a test can assert straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        // Runs at most 1000 rounds of a 10 ms sleep, about 10 s. The condition is checked before
        // each sleep, so a condition that already holds returns without idling.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after each sleep lets main-thread work posted by background threads run,
            // which the condition may depend on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check catches a condition made true by the last idle, and fails only if it
        // still does not hold.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until a receive screen's server accepts on port 8988. */
    static void awaitServer() {
        // Looks through every live thread's stack for a frame inside ServerSocket.accept. Any
        // blocked server socket matches, whatever its port.
        waitFor(() -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals("java.net.ServerSocket") && frame.getMethodName().equals("accept"))));
    }
}
