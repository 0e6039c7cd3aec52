/*
 * Keeps one camera and one listener in a singleton. connectCamera must run first: it looks the
 * camera up by uuid, or creates it from the device item, registers the listener, and connects if
 * the camera is not yet connected. The other calls act on that stored camera and do nothing before
 * it exists.
 */
package com.brirolin.feature.device.query

import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.camera.Camera
import com.tg.data.bean.DeviceItem
import com.tg.data.media.OnICameraListener

internal object DeviceConnectHelper {
    private var currentCamera : Camera? = null
    private var cameraListener : OnICameraListener? = null

    fun connectCamera(deviceItem : DeviceItem?, listener : OnICameraListener) {
        cameraListener = listener
        currentCamera = CameraHub.getInstance().getCamera(deviceItem?.uuid ?: "")
        if (currentCamera == null) {
            currentCamera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem))
        }
        currentCamera?.registerICameraListener(listener)
        if (currentCamera?.isConnected == false) {
            currentCamera?.connect()
        }
    }

    fun unregisterCameraListener() {
        currentCamera?.unregisterICameraListener(cameraListener)
    }

    fun sendCommand(command : Int, size : Int) {
        // The payload is a zero-filled array of size bytes.
        currentCamera?.sendIOCtrl(command, ByteArray(size))
    }
}
