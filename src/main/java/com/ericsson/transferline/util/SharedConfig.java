/*
 * Stores integer settings under caller-chosen keys in the private transferline_config file. Each
 * getInstance call makes a new wrapper, and taking the application context means an Activity
 * passed in is not kept.
 */
package com.ericsson.transferline.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedConfig {

    private static final String CONFIG_NAME = "transferline_config";

    private SharedPreferences mPreferences;

    private SharedConfig(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static SharedConfig getInstance(Context context) {
        return new SharedConfig(context);
    }

    public int getIntValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
