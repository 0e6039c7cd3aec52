/*
 * Shows and removes one ongoing notification for a call screen. showNotification builds it with
 * the device name as title and a tap action that reopens the calling activity. cancelNotification
 * removes it by the same id. Because it is ongoing, it stays until cancelNotification is called.
 */
package com.brirolin.feature.video.call.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirolin.module.device.call.R;

/** While a call runs behind other apps, a notification that brings its screen back. */
public class DeviceCallBackgroundNotification {
    private static final String CHANNEL = "device_call";
    /**
     * Show and cancel share this id, so a second show replaces the first notification instead of
     * adding one.
     */
    private static final int ID = 0x0CA1;

    public static void showNotification(Activity activity, String deviceName) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 on, and creating one again with the same id does not
        // make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    activity.getString(R.string.device_call_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Targets the activity's own class with SINGLE_TOP, so a tap reuses the instance already
        // on top instead of starting a new one.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent content = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(activity, CHANNEL) : new Notification.Builder(activity);
        manager.notify(ID, builder.setSmallIcon(activity.getApplicationInfo().icon)
                .setContentTitle(deviceName)
                .setContentText(activity.getString(R.string.device_call_in_progress))
                .setContentIntent(content)
                .setOngoing(true)
                .build());
    }

    public static void cancelNotification(Activity activity) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID);
    }
}
