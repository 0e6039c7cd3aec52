/*
 * Sends single instruction codes to a camera device and turns the callback-based connect and send
 * API of DeviceFacade into suspending calls that return a Response. get and post both go through
 * send. send builds a DeviceFacade for the call and picks LAN mode for AP uuids or INTERNET mode
 * otherwise. It connects, waits for a SUCCESS status, sends the instruction, disconnects when the
 * reply arrives and maps the Resp into a Response. reconnect uses the same connect-and-wait path
 * but only reports whether a SUCCESS status arrived. Every call runs on Dispatchers.Default and is
 * bounded by withTimeoutOrNull.
 */
package com.ixdevex.icam.core.remote.instruct

import androidx.core.util.Consumer
import com.ixdevex.icam.core.remote.Response
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.ConnectionMode
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.tg.appcommon.android.TGLog
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

const val TAG = "DeviceClient"
/**
 * Prefixes every event with the uuid and formats the code as four upper-case hex digits, so code
 * 18 logs as "code:0x0012"; reconnect always passes 0.
 */
fun logDeviceEvent(uuid: String, code: Int, msg: String) {
    val codeText = "code:0x%04X".format(code)
    TGLog.i(TAG, "uuid:$uuid,$codeText,$msg")
}

class DeviceClient @Inject constructor() {

    /**
     * A null isApLocal acts like false because send only checks for true; passing true forces LAN
     * mode even when the uuid has no AP prefix.
     */
    suspend fun get(
        uuid: String,
        code: Int,
        data: ByteArray? = null,
        isApLocal: Boolean? = false,
        timeMillis: Long = 30000L
    ): Response<ByteArray> = send(uuid, code, data, isApLocal, timeMillis)

    /**
     * Requires a payload and never forces LAN mode, so the mode depends only on the uuid prefix.
     */
    suspend fun post(
        uuid: String,
        code: Int,
        data: ByteArray,
        timeMillis: Long = 30000L
    ): Response<ByteArray> = send(uuid, code, data, timeMillis = timeMillis)

    /**
     * Chooses the mode from the uuid prefix only, as send does, and disconnects as soon as a
     * SUCCESS status arrives, so it reports reachability without keeping the connection open.
     */
    suspend fun reconnect(uuid: String, timeMillis: Long = 15000L): Response<Boolean> = withContext(Dispatchers.Default) {
        val isAp = DeviceUtils.isApConnectUuid(uuid)
        val rawUuid = if (isAp) {
            DeviceUtils.rawUuid(uuid)
        } else {
            uuid
        }
        fun log(str: String?) {
            logDeviceEvent(uuid, 0, "重新连接 -> $str")
        }
        log("raw uuid: $rawUuid")
        val facade = DeviceFacade(rawUuid)
        facade.mode = if (isAp) ConnectionMode.LAN else ConnectionMode.INTERNET
        log("模式: ${facade.mode.name}")

        var status: Response<Boolean>? = null

        // On expiry the inner suspension is cancelled, which runs the invokeOnCancellation
        // cleanup, and the result is null.
        val connected = withTimeoutOrNull(timeMillis) {
            suspendCancellableCoroutine<Boolean> { cont ->
                var connectConsumer: Consumer<ConnectStatus>? = null
                // Declared before it is assigned so the lambda can unregister itself. Non-SUCCESS
                // statuses are only logged, so the wait goes on until success or timeout.
                connectConsumer = Consumer<ConnectStatus> { connectStatus ->
                    log("状态: $connectStatus")
                    if (connectStatus.status == Status.SUCCESS) {
                        // Status callbacks can still arrive after a timeout or a first SUCCESS.
                        // Resuming only while active avoids a double resume, and the try/catch
                        // covers completion racing between the check and the resume.
                        if (cont.isActive) {
                            facade.unObserveConnectStatus(connectConsumer!!)
                            facade.disconnect()
                            try {
                                cont.resume(true)
                            } catch (e: Throwable) {
                                log("resume 失败: ${e.message}")
                            }
                        }
                    }
                }
                facade.observeConnectStatus(connectConsumer)
                facade.connect()

                // If the continuation is already cancelled when this is registered, kotlinx runs
                // the handler at once, so the observer and connection are still released.
                cont.invokeOnCancellation {
                    log("请求取消")
                    facade.unObserveConnectStatus(connectConsumer)
                    facade.disconnect()
                }
            }
        }
        if (connected != null) {
            status = if (connected) {
                Response.success("reconnect succeed", connected)
            } else {
                Response.error(0, "reconnect failed", connected)
            }
        } else {
            log("超时")
        }
        // status stays null only after a timeout, which yields error code 0 with data false.
        status ?: Response.error(0, "reconnect failed", false)
    }

    private suspend fun send(
        uuid: String,
        code: Int,
        data: ByteArray? = null,
        isApLocal: Boolean? = false,
        timeMillis: Long = 30000L
    ): Response<ByteArray> = withContext(Dispatchers.Default) {

        TGLog.trace("DeviceClient")

        // For a uuid made of the AP name prefix followed by "abc", isAp is true and rawUuid is
        // "abc". With isApLocal true and no prefix, the uuid is used unchanged.
        val isAp = isApLocal == true || DeviceUtils.isApConnectUuid(uuid)
        val rawUuid = if (isAp) {
            DeviceUtils.rawUuid(uuid)
        } else {
            uuid
        }

        logDeviceEvent(uuid, code, "raw uuid $rawUuid")

        val facade = DeviceFacade(rawUuid)
        facade.mode = if(isAp) ConnectionMode.LAN else ConnectionMode.INTERNET
        logDeviceEvent(uuid, code, "连接模式:${facade.mode.name}")

        // The timeout covers both connecting and the reply. The same timeMillis is also passed as
        // the instruction's own timeout. On expiry the result becomes Resp.error with code 0 and
        // "request timeout".
        val response = withTimeoutOrNull(timeMillis) {
            suspendCancellableCoroutine { cont ->
                logDeviceEvent(uuid, code, "开始连接")
                // lateinit lets the lambda refer to itself to unregister.
                lateinit var connectConsumer: Consumer<ConnectStatus>
                connectConsumer = Consumer { status ->
                    logDeviceEvent(uuid, code, "状态回调:$status")
                    // A status arriving after cancellation returns without sending anything.
                    if (cont.isCancelled) {
                        cont.cancel()
                        return@Consumer
                    } else if (status.status == Status.SUCCESS) {
                        logDeviceEvent(uuid, code, "连接成功，发送数据:${data.contentToString()}")
                        // Unregistering before sending keeps any later SUCCESS status from sending
                        // the instruction a second time.
                        facade.unObserveConnectStatus(connectConsumer)
                        facade.instruct.create(code).data(data).timeout(timeMillis).send { res ->
                            facade.disconnect() // 请求完毕主动断开
                            logDeviceEvent(uuid, code, "返回数据:code ${res.code},msg ${res.message},data ${res.data.contentToString()}")
                            if (cont.isActive) {
                                try {
                                    cont.resume(res)
                                    logDeviceEvent(uuid, code, "Resume数据:code ${res.code},msg ${res.message},data ${res.data.contentToString()}")
                                } catch (e: Exception) {
                                    logDeviceEvent(uuid, code, "Resume数据失败")
                                }
                            }
                        }
                    }
                }
                facade.observeConnectStatus(connectConsumer)
                facade.connect()

                cont.invokeOnCancellation {
                    logDeviceEvent(uuid, code, "请求取消")
                    facade.unObserveConnectStatus(connectConsumer)
                    facade.disconnect()
                }
            }
        } ?: run {
            logDeviceEvent(uuid, code, "请求超时")
            Resp.error(0, "request timeout")
        }

        // A success with null data becomes an empty ByteArray, and a null message gets a default.
        // An error keeps the code (0 when null) and the raw data.
        if (response.success) {
            Response.success(response.message ?: "request succeed", response.data ?: ByteArray(0))
        } else {
            Response.error(response.code ?: 0, response.message ?: "request error", response.data)
        }
    }
}
