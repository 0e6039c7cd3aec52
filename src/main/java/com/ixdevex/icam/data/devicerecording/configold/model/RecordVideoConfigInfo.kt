package com.ixdevex.icam.data.devicerecording.configold.model

/**
 * 设备录像配置实体
 *
 * @param recordType 推流类型
 * @param recordTypeList 用于展示的推流列表，key:类型，value:类型名称,Icon.name,tip
 * @param timeMode 按键模式
 * @param timeConfig 列表信息<时长-时长描述>
 * @param maxTime 最大录像时长（秒）
 * @param definitionList 码流质量列表
 * @param definitionIndex 当前码流质量索引
 */
data class RecordVideoConfigInfo(
    val recordType: Int,
    val recordTypeList: List<Triple<Int, String, String>>,
    val timeMode: RecordVideoTimeMode,
    val timeConfig: List<Pair<Int, String>>,
    val maxTime: Int,
    val definitionList: List<String> = emptyList(),
    val definitionIndex: Int
)
