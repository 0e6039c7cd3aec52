/*
 * Holds the whole reader companion view state as one immutable data class, so each update is a
 * copy() with some fields replaced. Every field has a default, so a bare instance shows the
 * no-call and no-learning placeholder texts, empty lists and false service flags.
 */
package com.ixdevex.icam.feat.device.homepage.reader_companion

import android.text.SpannableStringBuilder
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.LearnItem
import com.ixdevex.icam.feat.device.homepage.reader_companion.bean.WeekCalendar

/**
 * The lastCallDate and lastLearnDate defaults call getResStr on each construction that omits them,
 * while copy() keeps the current values instead of re-reading resources.
 */
data class AiReaderCompanionUiState(
    val wechatServerOpened: Boolean = false, // 是否开启微信服务
    val lastCallDate: String = getResStr(R.string.no_call_logs_available), // 上次通话日期
    val lastCallTime: String? = null, // 上次通话时间
    val lastLearnDate: String? = getResStr(R.string.no_learning_records_available),
    val lastLearnTime: String? = null,
    val weekIndex: Int? = 0, // 当前选择的星期索引
    val weekDate: List<WeekCalendar> = listOf(),
    val currentWeekPosition: Int = -1,
    val aiLearnServerOpened: Boolean = false,
    val isShowHomeWork: Boolean = false,
    val learnDuration: SpannableStringBuilder = SpannableStringBuilder(""),
    val learnDurationList: List<LearnItem>? = listOf(),
    val sitDownCount: Int = 0,
    val sitIncorrectlyCount : Int = 0,
    val cover: String? = null,
    val webUrl: String? = null,
    val learningPickerShowing: Boolean = false,
    val isLoading: Boolean = false,
    val showLearningArea: Boolean = true,
    val isFromShare: Boolean = true,
    val aiCompanionServiceOpen: Boolean = false,
    val aiCompanionServiceStatus: String? = null,
    val aiCompanionServiceExpireDate: String? = null,
    val deviceName: String? = null,
)
