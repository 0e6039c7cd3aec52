package com.brirolin.module.socket

import android.content.Context
import android.content.Intent

/** Starts, moves to the foreground and stops the app's call service (SocketIoConstants). */
object SocketIoManager {
    private var foreground = false

    @JvmStatic
    fun setForeground(context: Context?, foreground: Boolean) {
        this.foreground = foreground
    }

    @JvmStatic
    fun launchService(context: Context?, userId: Int, icon: Int, title: String?, subTitle: String?) {
        context ?: return
        context.startService(Intent(context, SocketIoConstants::class.java)
            .putExtra(SocketIoConstants.EXTRA_USER_ID, userId)
            .putExtra(SocketIoConstants.EXTRA_FOREGROUND, foreground)
            .putExtra(SocketIoConstants.EXTRA_ICON, icon)
            .putExtra(SocketIoConstants.EXTRA_TITLE, title)
            .putExtra(SocketIoConstants.EXTRA_SUB_TITLE, subTitle))
    }

    @JvmStatic
    fun destroyConnection(context: Context?) {
        context?.stopService(Intent(context, SocketIoConstants::class.java))
    }
}
