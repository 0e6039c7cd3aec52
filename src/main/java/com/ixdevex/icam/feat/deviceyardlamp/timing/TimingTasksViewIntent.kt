/*
 * User actions on the timing-task list: resuming with a device uuid, clicks on the bottom button
 * and both title-bar icons, and item taps.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

sealed class TimingTasksViewIntent {
    class OnResume(val uuid: String) : TimingTasksViewIntent()

    object OnBottomBtnClicked : TimingTasksViewIntent()

    object OnTitleBarLeftClick : TimingTasksViewIntent()

    object OnTitleBarRightClick : TimingTasksViewIntent()

    /**
     * Carries the row position and the switch's new state.
     */
    class OnItemSwitchClicked(val position: Int, val isOpened: Boolean) : TimingTasksViewIntent()

    class OnItemClick(val position: Int) : TimingTasksViewIntent()
}
