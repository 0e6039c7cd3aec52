/*
 * Builds the install guide's pages once, from the device passed in the navigation arguments, and
 * turns screen intents into state changes or a navigation effect. The init block picks the pages
 * and stores them in state. After that, onViewIntent either advances currentPosition, syncs it
 * from scrolling, or emits NavSignalDetection carrying the same device.
 */
package com.ixdevex.icam.feat.device_setting.guide

import androidx.lifecycle.SavedStateHandle
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.feat.device_setting.R
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.appbase.custom.R as BaseR

@HiltViewModel
internal class InstallGuideViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : MviViewModel<InstallGuideViewIntent, InstallGuideUiState, InstallGuideUiEffect>(
    initState = { InstallGuideUiState() },
) {
    // Throws IllegalStateException at construction if the argument is missing, so the screen must
    // always be opened with it.
    private val deviceItem: DeviceItem =
        checkNotNull(savedStateHandle["arg_device_item"])
    // Comes from the same arguments. Only the two values in the companion object change what
    // NextClick does; any other value makes it do nothing.
    private val navType: Int =
        checkNotNull(savedStateHandle["arg_nex_type"])

    companion object {
        private const val NAV_TYPE_WELL_ICON = 1
        private const val NAV_TYPE_EXPERIENCE = 0
    }

    init {
        // AOV devices get only the first two pages, and every other device gets all six, in order.
        val guidePages: List<GuidePage> = if (deviceItem != null && DeviceItemHelper.isAovDevice(deviceItem)) {
            ArrayList<GuidePage>().apply {
                add(GuidePage(R.drawable.install_guide_page1, getResStr(BaseR.string.device_install_guide_page_desc1)))
                add(GuidePage(R.drawable.install_guide_page2, getResStr(BaseR.string.device_install_guide_page_desc2)))
            }
        } else {
            ArrayList<GuidePage>().apply {
                add(GuidePage(R.drawable.install_guide_page1, getResStr(BaseR.string.device_install_guide_page_desc1)))
                add(GuidePage(R.drawable.install_guide_page2, getResStr(BaseR.string.device_install_guide_page_desc2)))
                add(GuidePage(R.drawable.install_guide_page3, getResStr(BaseR.string.device_install_guide_page_desc3)))
                add(GuidePage(R.drawable.install_guide_page4, getResStr(BaseR.string.device_install_guide_page_desc4)))
                add(GuidePage(R.drawable.install_guide_page5, getResStr(BaseR.string.device_install_guide_page_desc5)))
                add(GuidePage(R.drawable.install_guide_page6, getResStr(BaseR.string.device_install_guide_page_desc6)))
            }
        }
        setState(
            state.copy(
                guidePages = guidePages,
            )
        )
    }

    override fun onViewIntent(viewIntent: InstallGuideViewIntent) {
        when (viewIntent) {
            InstallGuideViewIntent.NextClick -> {
                when (navType) {
                    // Goes straight to signal detection from any page, without stepping through
                    // the guide.
                    NAV_TYPE_WELL_ICON -> {
                        sendUiEffect(InstallGuideUiEffect.NavSignalDetection(deviceItem))
                    }
                    NAV_TYPE_EXPERIENCE -> {
                        // The last index is size - 1. With six pages, a click at position 5
                        // navigates, while a click at 2 moves to 3. An empty list gives -1, so
                        // position 0 navigates at once.
                        if (state.currentPosition >= state.guidePages.size - 1) {
                            sendUiEffect(InstallGuideUiEffect.NavSignalDetection(deviceItem))
                        } else {
                            setState(state.copy(currentPosition = state.currentPosition + 1))
                        }
                    }
                }
            }

            is InstallGuideViewIntent.ScrollTo -> {
                // Ignoring a scroll to the position already held avoids setting an identical state
                // again.
                if (viewIntent.position == state.currentPosition) return
                setState(state.copy(currentPosition = viewIntent.position))
            }
        }
    }
}
