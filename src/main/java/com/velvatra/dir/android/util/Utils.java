/*
 * Helpers for the transfer QR payload, which encodes a peer device's address and name, and for a
 * recursive search by name ending under a folder.
 */
package com.velvatra.dir.android.util;

import android.net.wifi.p2p.WifiP2pDevice;
import android.util.Base64;

import com.velvatra.dir.mvvm.model.MediaFileListModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Utils {

    /**
     * The QR payload that a sender scans to find this device: Base64 of UTF-8 JSON with
     * "deviceaddress" and "devicename".
     */
    public static String getAddress(WifiP2pDevice device) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceaddress", device.deviceAddress);
            json.put("devicename", device.deviceName);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, neither possible with these
            // string values, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // NO_WRAP keeps the result on one line with no trailing newline.
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Every file under directory, at any depth, whose name ends with "." and one of the endings,
     * in any case.
     */
    public static ArrayList<MediaFileListModel> findFilesByEnding(File directory, String... endings) {
        ArrayList<MediaFileListModel> found = new ArrayList<>();
        // Unreadable folders give null and add nothing; the order follows listFiles, which is not
        // sorted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    found.addAll(findFilesByEnding(file, endings));
                    continue;
                }
                for (String ending : endings) {
                    // Only the name is lowercased, so endings must be passed in lower case; break
                    // keeps a file from being added twice when two endings match.
                    if (file.getName().toLowerCase().endsWith("." + ending)) {
                        found.add(new MediaFileListModel(file.getName(), file.getAbsolutePath()));
                        break;
                    }
                }
            }
        }
        return found;
    }
}
