/*
 * Reports whether the active network is connected, using the application context so callers need
 * no Context of their own; a missing ConnectivityManager or no active network counts as offline.
 */
package com.ericsson.transferline.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ericsson.transferline.MyApplication;

public class NetWorkUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
