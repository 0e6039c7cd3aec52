package com.brirolin.core.device.facade

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraHelper
import com.tg.data.media.OnICameraListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One device seen through the app's camera of its uuid (see [CameraHub]): its connection status
 * and the instructions sent to it.
 */
class DeviceFacade(val uuid: String) {
    var mode: ConnectionMode = ConnectionMode.INTERNET

    private val camera: Camera? = CameraHub.getInstance().getCamera(uuid)
    private val observers = ConcurrentHashMap<Consumer<ConnectStatus>, OnICameraListener>()

    val instruct = Instruct()

    @Volatile
    private var counted = false

    fun observeConnectStatus(consumer: Consumer<ConnectStatus>) {
        val listener = object : OnICameraListener {
            private val connectedTold = AtomicBoolean(false)

            override fun receiveIOCtrlData(type: Int, data: ByteArray?) {}

            override fun receiveUpdateConnectStates(state: Int) {
                // Only this facade's own connection counts: not one reported before it connected (it
                // could close under a request, as this facade is not yet counted among the users),
                // nor one reported late, after the last facade closed it. It is told once: the
                // camera's own report may cross the one that connect() gives for a camera already up.
                if (!counted) return
                if (state == Camera.STATE_CONNECTED) {
                    if (camera?.isConnected != true || !connectedTold.compareAndSet(false, true)) return
                } else {
                    connectedTold.set(false)
                }
                consumer.accept(connectStatus(state))
            }
        }
        if (observers.putIfAbsent(consumer, listener) == null) {
            camera?.registerICameraListener(listener)
        }
    }

    fun unObserveConnectStatus(consumer: Consumer<ConnectStatus>) {
        observers.remove(consumer)?.let { camera?.unregisterICameraListener(it) }
    }

    /** Connects the camera; one already connected reports SUCCESS to the observers at once. */
    fun connect() {
        val camera = camera
        if (camera == null) {
            observers.keys.forEach { it.accept(ConnectStatus(Status.FAILED, Camera.STATE_CONNECT_FAILED)) }
            return
        }
        synchronized(users) {
            if (!counted) {
                counted = true
                val count = users[uuid] ?: 0
                if (count == 0 && !camera.isConnected) opened.add(uuid)
                users[uuid] = count + 1
            }
            if (mode == ConnectionMode.LAN) {
                camera.enableLanSearch()
            }
            if (!camera.isConnected) {
                camera.connect()
                return
            }
        }
        observers.values.forEach { it.receiveUpdateConnectStates(Camera.STATE_CONNECTED) }
    }

    /**
     * The camera is the app's own, shared by every facade of its uuid: it is disconnected when the
     * last facade that connected lets go, and only if facades opened the connection.
     */
    fun disconnect() {
        synchronized(users) {
            if (!counted) return
            counted = false
            val count = (users[uuid] ?: 1) - 1
            if (count > 0) {
                users[uuid] = count
                return
            }
            users.remove(uuid)
            // under the lock, so that a facade connecting meanwhile sees the camera down and connects it again;
            // one that a screen listens to (a live view that connected it meanwhile) stays up for it
            if (opened.remove(uuid) && camera?.hasListenersBesides(observers.values) != true) camera?.disconnect()
        }
    }

    fun connected(): Boolean = camera?.isConnected == true

    private fun connectStatus(state: Int) = ConnectStatus(
        when (state) {
            Camera.STATE_CONNECTING -> Status.CONNECTING
            Camera.STATE_CONNECTED -> Status.SUCCESS
            Camera.STATE_DISCONNECTED -> Status.DISCONNECTED
            Camera.STATE_WRONG_PASSWORD, Camera.STATE_CONNECT_FAILED -> Status.FAILED
            else -> Status.NONE
        },
        state
    )

    inner class Instruct {
        fun create(code: Int) = Request(code)
    }

    /**
     * One IO-control command. A get is answered by the type after its own; a set by a set answer
     * (type 1) naming it, with result 0 for success.
     */
    inner class Request(private val code: Int) {
        private var data: ByteArray? = null
        private var timeoutMillis = 30000L

        fun data(data: ByteArray?) = apply { this.data = data }

        fun timeout(millis: Long) = apply { timeoutMillis = millis }

        fun send(callback: (Resp<ByteArray>) -> Unit) {
            val camera = camera
            if (camera == null || !camera.isConnected) {
                callback(Resp.error(0, "device not connected"))
                return
            }
            val done = AtomicBoolean(false)
            lateinit var listener: OnICameraListener
            fun finish(resp: Resp<ByteArray>) {
                if (done.compareAndSet(false, true)) {
                    camera.unregisterICameraListener(listener)
                    callback(resp)
                }
            }
            listener = object : OnICameraListener {
                override fun receiveIOCtrlData(type: Int, data: ByteArray?) {
                    if (type == code + 1) {
                        finish(Resp.success(data ?: ByteArray(0)))
                    } else if (this@Request.data != null && type == Camera.IOTYPE_SET_COMMAND_RESP && CameraHelper.getSetCommand(data) == code) {
                        // Only a set (a request with data) is answered by type 1; a get waits for code + 1.
                        val result = CameraHelper.getSetCommandResult(data)
                        finish(if (result == 0) Resp.success(data!!) else Resp(false, result, "command failed", data))
                    }
                }

                override fun receiveUpdateConnectStates(state: Int) {
                    if (state != Camera.STATE_CONNECTED && state != Camera.STATE_CONNECTING) {
                        finish(Resp.error(state, "device disconnected"))
                    }
                }
            }
            camera.registerICameraListener(listener)
            camera.sendIOCtrl(code, data ?: ByteArray(0))
            timer.schedule({ finish(Resp.error(0, "request timeout")) }, timeoutMillis, TimeUnit.MILLISECONDS)
        }
    }

    private companion object {
        val users = HashMap<String, Int>()
        val opened = HashSet<String>()
        val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "device-instruct").apply { isDaemon = true } }
    }
}
