/*
 * Stores the login account and reads a main-user flag in one private preferences file. Each get()
 * makes a new wrapper over the application context, but every wrapper reads and writes the same
 * named file.
 */
package com.ericsson.transferline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ericsson.transferline.MyApplication;
import com.ericsson.transferline.activity.local.AppConfig;

public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "transferline_preference";
    private static final String IS_MAIN_USER = "IS_MAIN_USER";

    private SharedPreferences mPreferences;

    private PreferenceUtils(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtils get() {
        return new PreferenceUtils(MyApplication.getAppContext());
    }

    public void saveAccount(String account) {
        // apply writes to disk in the background, but the in-memory copy is updated at once, so an
        // immediate getAccount already sees the new value.
        mPreferences.edit().putString(AppConfig.ACCOUNT, account).apply();
    }

    public String getAccount() {
        // Returns an empty string, not null, when no account has been saved.
        return mPreferences.getString(AppConfig.ACCOUNT, "");
    }

    /**
     * Nothing writes this flag, so it is false.
     */
    public boolean getIsMainUser() {
        return mPreferences.getBoolean(IS_MAIN_USER, false);
    }
}
