/*
 * Checks whether Wi-Fi has a connection, and joins a named network with a passphrase through
 * WifiManager's saved-network calls.
 */
package com.branoro.other.sncode.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joining a device's hotspot.
 */
public class WifiUtil {

    public enum WifiCipherType {
        WIFICIPHER_WPA2
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo gives null on devices without Wi-Fi, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Adds the hotspot as a WPA2 network and switches to it; false when the system refuses either.
     */
    public static boolean connectWifi(WifiManager wifiManager, String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and passphrase in double quotes; unquoted, they would
        // be read as hex.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when the system refuses. enableNetwork with true also disables the
        // other saved networks, so the device switches to this one.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
