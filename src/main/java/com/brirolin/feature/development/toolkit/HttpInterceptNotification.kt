package com.brirolin.feature.development.toolkit

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor

/** While HTTP calls are recorded (a developer switch), a notification says so. */
object HttpInterceptNotification {
    private const val CHANNEL = "http_intercept"
    private const val ID = 0x4854

    @JvmStatic
    fun showNotification(activity: Activity) {
        val manager = activity.getSystemService(NotificationManager::class.java) ?: return
        if (!HttpLoggingInterceptor.enableCache) {
            manager.cancel(ID)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "HTTP", NotificationManager.IMPORTANCE_LOW))
        }
        val open = PendingIntent.getActivity(activity, 0, Intent(activity, activity.javaClass),
            PendingIntent.FLAG_IMMUTABLE)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) android.app.Notification.Builder(activity, CHANNEL)
            else @Suppress("DEPRECATION") android.app.Notification.Builder(activity)
        manager.notify(ID, builder
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle("HTTP recording on")
            .setContentIntent(open)
            .build())
    }
}
