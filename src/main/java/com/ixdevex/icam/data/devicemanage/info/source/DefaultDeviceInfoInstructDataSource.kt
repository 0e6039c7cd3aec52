/*
 * Sends status queries to a device over DeviceClient on the IO dispatcher and decodes each reply
 * byte array inside toResult, so decoding runs only on a successful reply. Each method reads a
 * fixed number of ints from the front of the reply and ignores any bytes after them.
 */
package com.ixdevex.icam.data.devicemanage.info.source

import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.devicemanage.info.model.InstructBatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSignalLevel
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Each reply is little-endian ints in the order of the model's fields. */
class DefaultDeviceInfoInstructDataSource @Inject constructor(
    @Dispatcher(disName = DispatchersName.IO) private val ioDispatcher: CoroutineDispatcher,
    private val deviceClient: DeviceClient
) : DeviceInfoInstructDataSource {

    /**
     * Each call wraps the array afresh, so every decode starts at position 0. Reading past the end
     * throws BufferUnderflowException; for example, a 6-byte SD reply fails on the second int.
     */
    private fun ByteArray.ints(): ByteBuffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)

    override suspend fun getDeviceSDInfo(uuid: String): Result<InstructDeviceSDInfo> = withContext(ioDispatcher) {
        deviceClient.get(uuid, TCI_CMD_GET_SD_INFO).toResult {
            val buffer = it.ints()
            // Both ints are read as unsigned and little-endian, so bytes 00 04 00 00 give 1024 and
            // bytes FF FF FF FF give 4294967295 rather than -1.
            InstructDeviceSDInfo(buffer.int.toUInt(), buffer.int.toUInt())
        }
    }

    override suspend fun getDeviceSignalLevel(uuid: String): Result<InstructDeviceSignalLevel> = withContext(ioDispatcher) {
        deviceClient.get(uuid, TCI_CMD_GET_SIGNAL_LEVEL).toResult {
            val buffer = it.ints()
            InstructDeviceSignalLevel(buffer.int, buffer.int)
        }
    }

    override suspend fun getBatteryInfo(uuid: String): Result<InstructBatteryStatusInfo> = withContext(ioDispatcher) {
        deviceClient.get(uuid, TCI_CMD_GET_BATTERY).toResult {
            val buffer = it.ints()
            // Three ints in a row; the repository reads them back as mode, power and low.
            InstructBatteryStatusInfo(buffer.int, buffer.int, buffer.int)
        }
    }

    override suspend fun getCurrentAiScene(uuid: String): Result<Int> = withContext(ioDispatcher) {
        // One int from the reply's first four bytes; a reply shorter than four bytes throws.
        deviceClient.get(uuid, TCI_CMD_GET_CURRENT_AI_SCENE).toResult { it.ints().int }
    }

    override suspend fun getAiSceneCount(uuid: String): Result<Int> = withContext(ioDispatcher) {
        deviceClient.get(uuid, TCI_CMD_GET_AI_SCENE_COUNT).toResult { it.ints().int }
    }

    companion object {
        const val TCI_CMD_GET_SD_INFO = 0x915A
        const val TCI_CMD_GET_SIGNAL_LEVEL = 0x915E
        const val TCI_CMD_GET_BATTERY = 0x9162
        const val TCI_CMD_GET_CURRENT_AI_SCENE = 0x9166
        const val TCI_CMD_GET_AI_SCENE_COUNT = 0x916A
    }
}
