/*
 * Cancels all background APK downloads when Wi-Fi goes away, matching the Wi-Fi-only rule in
 * MuteDownloadHelper.muteDownload. It reacts to two broadcasts: a network-state change whose state
 * is DISCONNECTED, or a Wi-Fi state change to disabled. Other states and actions are ignored.
 */
package net.fenrezo.android.common.mutedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiConnectionChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    MuteDownloadHelper.getInstance().cancelAll();
                }
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // A missing extra defaults to disabled, which also cancels.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    MuteDownloadHelper.getInstance().cancelAll();
                }
                break;
        }
    }
}
