package com.ixdevex.icam.feat.device.homepage.aiscene

import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.tg.data.http.entity.AiSceneCountBean
import com.tg.data.http.entity.IconEntranceBean
import com.tg.data.http.entity.MessageDataBean

/**
 * AI 场景 Tab UI 状态
 *
 * 包含设备名 / 电池电量等核心字段，同时附加 AI 场景专属字段：
 *  - [currentScene]：当前场景
 *  - [aiSceneCountTime] / [aiSceneCount]：AI 场景计数时间 & AI 标签计数
 *  - [isAiSceneExpired]：场景是否过期
 */
data class AiSceneHomepageUiState(
    val deviceName: String = "",
    val deviceType: String = "",
    val cardProvider: String? = null,
    val cardNumber: String? = null,
    val online: Boolean = true,
    val signal: Int = 0,
    val batteryLevel: Int = 0,
    val workMode: WorkMode = WorkMode.UNKNOWN,
    val deviceServices: List<IconEntranceBean> = emptyList(),
    val events: List<MessageDataBean.ItemsBean> = emptyList(),
    val isShowAISearchButton: Boolean = false,
    val aiSearchWebUrl: String? = null,
    val isShare: Boolean = false,
    val isLoading: Boolean = false,
    val cover: String? = null,
    val imagePath: String? = null,
    val isAiSceneServiceLocked: Boolean = false,
    /** 设备信息弹窗是否处于显示状态 */
    val deviceInfoDialogShowing: Boolean = false,

    // ---------- AI 场景专属字段 ----------
    /** 当前场景，默认空字符串 */
    val currentScene: String = "",
    /** AI 场景计数时间 */
    val aiSceneCountTime: String = "",
    /** AI 标签计数 */
    val aiSceneCount: List<AiSceneCountBean.TagCountItem> = emptyList(),
    /** 场景是否过期，默认 false */
    val isAiSceneExpired: Boolean = false,
)
