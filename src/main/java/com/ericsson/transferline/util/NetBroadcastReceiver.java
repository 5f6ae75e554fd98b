/*
 * Passes each connectivity-change broadcast on to whatever listener sits in the static
 * MainActivity.netEvent. The field is read again on every broadcast, so the code that sets or
 * clears it decides whether events are delivered, and a null listener simply drops them.
 */
package com.ericsson.transferline.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ericsson.transferline.activity.MainActivity;

/**
 * 网络变化广播：把当前网络类型告诉 MainActivity.netEvent，没有网络时为 -1
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetEvent {
        void onNetChange(int netType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns early, so this receiver never reports for unrelated broadcasts.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetEvent event = MainActivity.netEvent;
        if (event != null) {
            event.onNetChange(getNetType(context));
        }
    }

    private static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // The ConnectivityManager type constant of the connected network, for example TYPE_MOBILE
        // (0) or TYPE_WIFI (1).
        return info.getType();
    }
}
