/*
 * Shows one car recorder's name and online status, and turns taps on its connection area into the
 * live view or an offline toast. start puts the device into the intent under ARG_DEVICE, and the
 * view model reads it from there through its SavedStateHandle. A tap reaches the view model as
 * LiveViewClick, and the view model answers with a UiEffect that onCollectUiEffect handles. State
 * and effects are both collected through launchInLifecycle on the activity's lifecycle.
 */
package com.ixdevex.icam.feat.device.homepage.driving_record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device.databinding.ActivityDrivingRecordHomepageBinding
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.onEach
import com.appbase.custom.R as CustomR

/** Home page of a 4G car recorder, opened from the device list. */
@AndroidEntryPoint
class DrivingRecordHomePageActivity :
    Hilt_DrivingRecordHomePageActivity<ActivityDrivingRecordHomepageBinding, DrivingRecordHomePageViewModel>() {

    /**
     * viewModels() asks getDefaultViewModelProviderFactory, which the Hilt base overrides, so Hilt
     * builds this view model with its SavedStateHandle.
     */
    override val viewModel: DrivingRecordHomePageViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityDrivingRecordHomepageBinding =
        ActivityDrivingRecordHomepageBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view only reports the tap. The view model decides between navigation and the offline
        // toast from its own state.
        viewBinding.layoutConnection.setOnClickListener {
            viewModel.sendViewIntent(DrivingRecordHomePageViewIntent.LiveViewClick)
        }
    }

    override fun onCollectUiState() {
        viewModel.uiState.onEach {
            // deviceName starts as null in the default state, and it fills the title bar and the
            // name view alike.
            titleBar.title = it.deviceName
            viewBinding.tvDeviceName.text = it.deviceName
            // isOnline is true only when the device's is_online equals 1.
            viewBinding.tvDrivingStatus.setText(if (it.isOnline) CustomR.string.online else CustomR.string.offline)
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                // The same camera page the device list opens for a car recorder without 4G.
                is DrivingRecordHomePageUiEffect.NavLiveView -> TGBusiness.getAppModule()
                    .goToCameraPage(this, it.deviceItem, 7, getString(CustomR.string.text_map_drive_car))
                // DeviceOffline is a singleton object, so it is matched by equality rather than by
                // type.
                DrivingRecordHomePageUiEffect.DeviceOffline -> showToast(CustomR.string.tips_device_offline)
            }
        }.launchInLifecycle(lifecycle)
    }

    companion object {
        /**
         * The view model reads the device from its SavedStateHandle under this same key. If the
         * key differs, the view model's checkNotNull throws when the screen opens.
         */
        const val ARG_DEVICE = "arg_device_item"

        /**
         * JvmStatic lets Java callers reach start without Companion. When no context is given, it
         * defaults to the current top activity.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            deviceItems: CopyOnWriteArrayList<DeviceItem>,
        ) {
            // The device list goes by the same global object as the other home pages.
            TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", ArrayList(deviceItems))
            // The list is copied into a new ArrayList before it is stored, so later adds or
            // removes on the caller's CopyOnWriteArrayList do not change the stored list.
            context.startActivity(
                Intent(context, DrivingRecordHomePageActivity::class.java).putExtra(ARG_DEVICE, deviceItem)
            )
        }
    }
}
