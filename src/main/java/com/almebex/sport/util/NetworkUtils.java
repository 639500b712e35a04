/*
 * Reports whether an active network exists and is connected.
 */
package com.almebex.sport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = NetworkUtils.getConnectivityManager(context);
        // A null active network counts as not connected.
        NetworkInfo network = cm.getActiveNetworkInfo();

        return network != null && network.isConnected();
    }

    public static boolean isNetworkDisconnected(Context context) {
        ConnectivityManager cm = NetworkUtils.getConnectivityManager(context);
        NetworkInfo network = cm.getActiveNetworkInfo();

        // The exact negation of isNetworkConnected, so no network at all also reads as
        // disconnected.
        return network == null || !network.isConnected();
    }
}
