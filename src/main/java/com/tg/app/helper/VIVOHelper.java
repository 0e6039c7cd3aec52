/*
 * Groups static device helpers: logging two vendor OS system properties read through reflection,
 * reading an int constant by reflection with a fallback, broadcasting a launcher badge count,
 * clearing the app's notifications and formatting a push tag. The badge broadcast relies on the
 * reflection helper for an intent flag that may not be public, so a missing field yields 0.
 */
package com.tg.app.helper;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tg.appcommon.android.TGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VIVOHelper {

    public final static String TAG = "VIVOHelper";

    /**
     * Reads the properties through the hidden SystemProperties.get(key, default), so absent keys
     * log the default strings; reflection failures are thrown to the caller, not caught.
     */
    public static void checkMIUI() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
        Method method = systemPropertiesClass.getMethod("get", String.class, String.class);
        method.setAccessible(true);
        String currentOsName = (String) method.invoke(null, "ro.vivo.os.name", "Unknown OS Name");
        String currentOsVersion = (String) method.invoke(null, "ro.vivo.os.version", "Unknown OS Version");
        TGLog.i(TAG, "currentOsName" + currentOsName + "，currentOsVersion " + currentOsVersion);
    }

    /**
     * Works only for public static int fields, because the object passed to get is ignored for
     * static fields. Any failure, such as an unknown class, a missing field or a non-int value, is
     * swallowed and defaultValue is returned.
     */
    public static int invokeIntconstants(String className, String fieldName, int defaultValue) {
        try {
            Class<?> mlassName = Class.forName(className);
            return (int) mlassName.getField(fieldName).get(mlassName);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        return defaultValue;
    }

    public static void setBadge(Context context, int count) {
        TGLog.i(TAG, "[setBadge] count = " + count);
        Intent intent = new Intent();
        // The broadcast carries fixed package and class name strings, not values taken from
        // context, plus count as notificationNum.
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        String currentpackageName = "com.advert.demo";
        String currentClassName = "com.advert.demo.ui.LaunchActivity";
        intent.putExtra("packageName", currentpackageName);
        intent.putExtra("className", currentClassName);
        intent.putExtra("notificationNum", count);
        // A fallback of 0 passed to addFlags leaves the intent's flags unchanged.
        intent.addFlags(invokeIntconstants(Intent.class.getCanonicalName(), "FLAG_RECEIVER_INCLUDE_BACKGROUND", 0));
        context.sendBroadcast(intent);

    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 构造mipush|packageName|userId格式
     *
     * @param context
     * @param userId
     * @return
     */
    public static String buildMiPushTag(Context context, String userId) {
        // A null userId is formatted as the text "null".
        return String.format("mipush|%s|%s", context.getPackageName(), userId);
    }

}
