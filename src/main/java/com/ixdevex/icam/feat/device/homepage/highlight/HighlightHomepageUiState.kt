package com.ixdevex.icam.feat.device.homepage.highlight

/**
 *  Highlight 首页状态定义
 */
data class HighlightHomepageUiState(
    val deviceName: String = "", // 设备名称
    val dateTime: String = "",
    val title: String = "",
    val playerUrl: String = "",
    val isLoading: Boolean = false,
    val deviceInfoDialogShowing: Boolean = false, // 设备信息弹框
    val isDownloading: Boolean = false,
    val showDownload: Boolean = false,
)
