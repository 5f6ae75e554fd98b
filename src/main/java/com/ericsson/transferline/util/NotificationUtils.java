/*
 * Manages the app's notifications: it checks whether the user allows them, opens the matching
 * settings page, and registers the single channel whose id createNotificationChannel returns for
 * the notification builders.
 */
package com.ericsson.transferline.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.ericsson.transferline.R;

public class NotificationUtils {

    private static final String CHANNEL_ID = "work_sheet";

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system page of this app's notification settings.
     */
    public static void gotoSet(Context context) {
        Intent intent = new Intent();
        // The per-app notification page exists from API 26 (O). Older systems open the app details
        // page instead, which takes a package: URI rather than an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Without this flag, startActivity throws when context is not an Activity, for example the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the channel id for NotificationCompat.Builder. The channel exists from API 26 on;
     * older systems ignore the id.
     */
    public static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.sheet_tip), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with this id changes only its name, so
            // calling this before every notification keeps a single channel.
            manager.createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }
}
