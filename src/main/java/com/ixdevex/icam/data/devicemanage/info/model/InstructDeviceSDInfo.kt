/*
 * Carries raw unsigned SD sizes, and the companion lists signed status codes for totalSize.
 */
package com.ixdevex.icam.data.devicemanage.info.model

/**
 * 设备sd卡信息
 * @param totalSize 总容量 如果是无SD卡（0x00000000）、读取中（0xFFFFFFFE）、错误（0xFFFFFFFF）
 * @param freeSize 剩余空间
 * */
data class InstructDeviceSDInfo(val totalSize:UInt, val freeSize:UInt){
    /**
     * 整个字段代表不同的状态时的值
     * */
    companion object{
        const val TOTAL_STATE_NOT_SD = 0
        /**
         * As 32-bit patterns, -1 equals 0xFFFFFFFF and -2 equals 0xFFFFFFFE, matching the codes in
         * the class doc.
         */
        const val TOTAL_STATE_ERROR = -1
        const val TOTAL_STATE_READ = -2
        const val TOTAL_STATE_FORMATTING = -3
        const val TOTAL_STATE_INITIALIZING = -4
    }

}
