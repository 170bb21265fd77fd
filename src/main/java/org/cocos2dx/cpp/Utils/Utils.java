/*
 * Network checks for the game layer, read from the ConnectivityManager's active network.
 */
package org.cocos2dx.cpp.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Each check asks the ConnectivityManager afresh, so the answer follows the current active
     * network, which getActiveNetworkInfo reports as null when there is none.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isInternetEnable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null network counts as offline; it must also be connected, not merely connecting or
        // available.
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected mobile or other non-Wi-Fi network still gives false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
