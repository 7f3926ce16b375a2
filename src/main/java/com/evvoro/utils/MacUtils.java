/*
 * Reads the MAC address from the Wi-Fi connection info of the application context.
 */
package com.evvoro.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evvoro.InitApplication;

/**
 * The device's network hardware address: the user's key on the server.
 */
public class MacUtils {

    public static String getMachineHardwareAddress(InitApplication app) {
        WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // A null info or a null address gives the empty string instead of null.
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }
}
