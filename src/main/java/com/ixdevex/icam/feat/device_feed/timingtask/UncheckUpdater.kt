package com.ixdevex.icam.feat.device_feed.timingtask

/**
 * 全部取消選取且關閉checkbox UI
 */
val UncheckUpdater: FeedTimingTaskItem.() -> FeedTimingTaskItem = {
    copy(isChecked = false, isCheckMode = false)
}
