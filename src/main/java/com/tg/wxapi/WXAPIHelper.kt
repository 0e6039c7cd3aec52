package com.tg.wxapi

import com.tg.icam.appcommon.android.TGApplication
import com.tg.icam.appcommon.android.TGLog
import android.widget.Toast

/**
 * WeChat sign-in, mini programs and sharing. WeChat is not installed on this host, so each call
 * says so instead of opening it.
 */
object WXAPIHelper {
    private const val TAG = "WXAPIHelper"

    /** Whether the current sign-in was started through WeChat. */
    @JvmStatic
    var isLogin: Boolean = false
        @JvmName("isLogin") get
        @JvmName("setLogin") set

    private fun notInstalled(what: String) {
        TGLog.i(TAG, "$what: WeChat is not installed")
        TGApplication.getApplicationContext()?.let {
            Toast.makeText(it, "WeChat is not installed", Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun login() = notInstalled("login")

    @JvmStatic
    fun launchMiniProgram(param: String?) = notInstalled("launchMiniProgram $param")

    @JvmStatic
    fun openWeChatMiniProgram(param: String?) = notInstalled("openWeChatMiniProgram $param")

    @JvmStatic
    fun shareImg(param: String?, timeline: Boolean) = notInstalled("shareImg $param")
}
