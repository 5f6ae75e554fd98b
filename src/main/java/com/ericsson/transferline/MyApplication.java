package com.ericsson.transferline;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ericsson.transferline.util.NetBroadcastReceiver;

public class MyApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Android 7+ delivers CONNECTIVITY_ACTION only to receivers registered at run time.
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Set in onCreate, so it is null only before the application has started.
     */
    public static Context getAppContext() {
        return sContext;
    }
}
