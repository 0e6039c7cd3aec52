/*
 * Holds one preview session's statistics in the shape serialized to JSON for upload. Sections such
 * as baseInfo and previewStart are replaced through copy, while the mutable lists are appended to
 * and edited in place during event handling. Because copy is shallow, every copy shares the same
 * list instances.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter. Every property has a default, so an empty instance exists before
 * onCreate fills baseInfo and previewStart.
 */
@JsonClass(generateAdapter = true)
data class CameraViewStatData(
        /**
         * 基本信息
         */
        val baseInfo: BaseInfo = BaseInfo(),

                /**
                 * 进入上报采集
                 */
                val previewStart: PreviewStartInfo = PreviewStartInfo(),

                /**
                 * P2P连接状态信息
                 */
                val p2pConnect: ConnectState = ConnectState(),

        /**
         * 界面交互
         */
        val uiState: UiState = UiState(),

                /**
                 * 密码校验信息
                 */
                val passwordVerificationAttempts: MutableList<PWVerificationInfo> = mutableListOf(),

                /**
                 * 预览报文信息
                 */
                val channelRecords: MutableList<PreviewInstructionInfo> = mutableListOf(),

                /**
                 * 结果
                 */
                val previewResult: String ="",

                val previewSamples: List<String> = emptyList(),

                /**
                 *  退出预览上报采集
                 */
                val exitPreviewReport: PreviewReportExit = PreviewReportExit(),

                /**
                 * 备注
                 */
                val remarks: MutableList<EventData> = mutableListOf(),
)
