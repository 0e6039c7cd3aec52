/*
 * Works out dates relative to today and tracks whether a saved timestamp falls on the current
 * calendar day. The two previous-date methods branch on API level: java.time on Android O and
 * above, Calendar with SimpleDateFormat below it. saveMessageWebViewTime writes the current time
 * under SHOW_TIME_KEY, and isSameDay reads it back, so isSameDay returns false until a save has
 * happened.
 */
package com.tg.message.helper

import android.content.Context
import android.os.Build
import com.brirolin.base.toolkit.PreferenceUtil
import com.tg.appcommon.android.TGLog
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

object MessageHelper {

    const val TAG = "MessageHelper"

    const val SHOW_TIME_KEY = "message_web_view_show_time"

    @JvmStatic
    fun getPreviousDate(daysAgo: Int): LocalDate {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 使用 java.time API
            return LocalDate.now().minusDays(daysAgo.toLong())
        } else {
            // 使用传统 SimpleDateFormat
            val calendar = Calendar.getInstance()
            // A negative amount steps back in time, and Calendar carries the change across month
            // and year boundaries. A negative daysAgo therefore moves forward instead.
            calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
            // Uses the same pattern as the parser below, so the formatted string can round-trip
            // back into a LocalDate.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val dateString = dateFormat.format(calendar.time)

            return try {
                LocalDate.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            } catch (e: Exception) {
                // 如果解析失败，返回当前日期
                TGLog.e(TAG, "getPreviousDate parse fallback error: ${e.message}")
                // Any parse failure falls back to today instead of throwing, so callers cannot
                // tell a fallback from daysAgo 0.
                LocalDate.now()
            }
        }
    }

    // 或者返回字符串版本
    @JvmStatic
    fun getPreviousDateString(daysAgo: Int): String {
        // Both branches give a zero-padded "yyyy-MM-dd" string, and daysAgo 0 gives today.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate.now()
                .minusDays(daysAgo.toLong())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        } else {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(calendar.time)
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. The result is unpadded, for example month index
     * 2, day 5 gives "3月5日". The shown code never returns null despite the nullable type.
     */
    @JvmStatic
    fun getTodayDate(): String? {
        val calendar = Calendar.getInstance()
        val month = calendar.get(Calendar.MONTH) + 1
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        return "${month}月${dayOfMonth}日"
    }

    @JvmStatic
    fun isSameDay(context: Context): Boolean {
        val lastTimes = PreferenceUtil.getLong(context, SHOW_TIME_KEY)
        TGLog.i(TAG, "lastTimes = $lastTimes")

        // A stored value of 0 counts as never saved, so this reports a different day.
        if (lastTimes == 0L) {
            return false
        }

        val lastTime = Calendar.getInstance()
        val cur = Calendar.getInstance()

        lastTime.timeInMillis = lastTimes
        cur.timeInMillis = System.currentTimeMillis()
        // Checks both YEAR and DAY_OF_YEAR in the default time zone, because the same day-of-year
        // in two different years must not match.
        return lastTime.get(Calendar.YEAR) == cur.get(Calendar.YEAR) && lastTime.get(Calendar.DAY_OF_YEAR) == cur.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun saveMessageWebViewTime(context: Context){
        // Stores epoch milliseconds, which isSameDay compares against the current day.
        PreferenceUtil.setLong(context, SHOW_TIME_KEY, System.currentTimeMillis())
    }

}
