package com.brirolin.core.trouble.shooting.entry

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity

/**
 * The way into the debugging tools from a screen: when enabled, a long press on the anchor view
 * opens the list of recorded HTTP calls. The app's screens attach it disabled; the two trailing
 * options are passed as false and null by every caller and change nothing here.
 */
class DebuggingAssistant {
    companion object {
        @JvmStatic
        @JvmOverloads
        @Suppress("UNUSED_PARAMETER")
        fun attach(activity: Activity, anchor: View?, enabled: Boolean, option: Boolean = false, extra: Any? = null) {
            if (!enabled || anchor == null) return
            anchor.setOnLongClickListener {
                activity.startActivity(Intent(activity, DebuggingHttpListActivity::class.java))
                true
            }
        }
    }
}
