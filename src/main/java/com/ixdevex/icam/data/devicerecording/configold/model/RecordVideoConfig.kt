package com.ixdevex.icam.data.devicerecording.configold.model

/**
 * 设备录像配置实体
 *
 */
data class RecordVideoConfig(
    /**
     * 推流类型
     */
    val recordType: Int,
    /**
     * 用于展示的推流类型列表
     */
    val recordTypeList: List<Int>,

    /**
     * 按键模式
     */
    val timeMode: RecordVideoTimeMode,

    /**
     * 录像时长（秒）
     */
    val timeConfig: List<Int>,

    /**
     * 最大录像时长（秒）
     */
    val maxTime: Int,

    /*** 码流质量列表 */
    val definitionList: List<String> = emptyList(),

    /*** 当前码流质量索引 */
    val definitionIndex: Int
)
