/*
 * Lists the user actions the install guide screen sends to its view model.
 */
package com.ixdevex.icam.feat.device_setting.guide

internal sealed class InstallGuideViewIntent {
    /**
     * 下一步按钮点击
     */
    object NextClick : InstallGuideViewIntent()

    /**
     * 滚动位置变更时同步到 State
     */
    data class ScrollTo(val position: Int) : InstallGuideViewIntent()
}
