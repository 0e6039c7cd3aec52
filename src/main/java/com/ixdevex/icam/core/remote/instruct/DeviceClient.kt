package com.ixdevex.icam.core.remote.instruct

import com.tg.appcommon.android.TGLog

const val TAG = "DeviceClient"
fun logDeviceEvent(uuid: String, code: Int, msg: String) {
    // Zero-padded to four hex digits, e.g. 26 logs as code:0x001A.
    val codeText = "code:0x%04X".format(code)
    TGLog.i(TAG, "uuid:$uuid,$codeText,$msg")
}
