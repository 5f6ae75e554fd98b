package com.ericsson.transferline;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Set in onCreate, so it is null only before the application has started.
     */
    public static Context getAppContext() {
        return sContext;
    }
}
