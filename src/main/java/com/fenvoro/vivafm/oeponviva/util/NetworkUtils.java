/*
 * Reports whether any network is connected by scanning the ConnectivityManager's networks and
 * returning true on the first in CONNECTED state. Lollipop and newer enumerate Network objects;
 * older versions use the deprecated NetworkInfo array. Any exception thrown along the way ends in
 * false instead of propagating.
 */
package com.fenvoro.vivafm.oeponviva.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An empty array skips the loop and falls through to the warning and false.
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    // One connected network is enough, whatever its type; CONNECTED reports the
                    // link state, not that the internet answers.
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        Log.d("isConnectingToInternet", "NETWORKNAME: " + networkInfo.getTypeName());
                        return true;
                    }
                }
            } else {
                if (cm != null) {
                    @SuppressWarnings("deprecation") NetworkInfo[] info = cm.getAllNetworkInfo();
                    if (info != null) {
                        for (NetworkInfo nInfo : info) {
                            if (nInfo.getState() == NetworkInfo.State.CONNECTED) {
                                Log.d("isConnectingToInternet", "NETWORKNAME: " + nInfo.getTypeName());
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors count as no connection, so callers get a boolean in every case.
            Log.e(TAG, e.getMessage());
            return false;
        }
        Log.w("isConnectingToInternet", "No hay conexi\u00f3n a internet");
        return false;
    }
}
