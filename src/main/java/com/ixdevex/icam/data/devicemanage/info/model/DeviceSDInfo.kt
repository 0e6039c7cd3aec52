/*
 * Holds SD card sizes in megabytes and converts them to gigabytes by dividing by 1024.
 */
package com.ixdevex.icam.data.devicemanage.info.model

/**
 * 设备sd卡信息
 * @param totalSize 总容量
 * @param freeSize 剩余空间, 单位M
 * */
data class DeviceSDInfo(val totalSize:Int,val freeSize:Int){

    /**
     * 获取SD卡剩余空间,单位G
     */
    val sdFreeSizeG
        get()= if (freeSize <= 0){
            // Values at or below zero are not scaled, so -1 stays -1.0, while 2048 becomes 2.0.
            freeSize.toFloat()
        }else{
            (freeSize/1024.0f)
        }

    /**
     * 获取SD卡总容量,单位G
     */
    val sdTotalSizeG
        get()= if (totalSize <= 0){
            totalSize.toFloat()
        }else{
            (totalSize/1024.0f)
        }

}
