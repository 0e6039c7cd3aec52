/*
 * A feeder control panel that forwards taps as FeederControlViewIntent messages to
 * FeederControlViewModel and renders its uiState and uiEffect flows as loading, dimming, the feed
 * amount picker, the tease dialog, the microphone state and navigation. Here the tease button
 * follows supportTease, and shared devices get no custom pet-sound entry. bindCamera and
 * setDeviceFeature store their values for the Init intent sent in onViewCreated and forward them
 * directly once onCreate has run. Pet-sound clicks are exchanged with the landscape side through
 * EventBus and a global object under CLICK_TAG, and the fragment subscribes from onViewCreated
 * until onDestroyView.
 */
package com.ixdevex.icam.feat.device_feed.control

import android.graphics.Color
import com.ixdevex.icam.core.common.ktx.dpf
import com.ixdevex.icam.core.common.ktx.parseColor
import com.noober.background.drawable.DrawableCreator
import android.Manifest
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.RecordAudioView
import com.ixdevex.icam.core.base.ktx.addViewLifecycleObserver
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.event.TabChange
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.control.tease.TeaseDialog
import com.ixdevex.icam.feat.device_feed.databinding.FragmentFeederControlBinding
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity
import com.tg.app.camera.Camera
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceFeature
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.CLICK_TAG
import com.tg.data.http.entity.DeviceBellBean
import com.tg.data.http.entity.VoiceClick
import com.tg.data.http.entity.VoiceClickSource
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.appbase.custom.R as CustomR

/**
 * Rounded microphone backgrounds built once with the file's top-level values: white while no voice
 * call runs, blue after recording starts.
 */
private val whiteBackground = DrawableCreator.Builder().setCornersRadius(30.dpf).setSolidColor(Color.WHITE).build()
private val blueBackground = DrawableCreator.Builder().setCornersRadius(30.dpf).setSolidColor("#3BBEFF".parseColor).build()

@AndroidEntryPoint
class FeederControlFragment :
    Hilt_FeederControlFragment<FragmentFeederControlBinding, FeederControlViewModel>() {

    private var initialized = true

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFeederControlBinding = FragmentFeederControlBinding::inflate

    override val viewModel: FeederControlViewModel by viewModels()

    // Built on first access; its callbacks send the confirmed amount and the dismissal to the
    // ViewModel.
    private val feedAmountPicker: NumberPicker by lazy { createFeedAmountPicker() }
    // Built on first access from deviceItem, so the first show must come after onViewCreated has
    // read the arguments.
    private val mTeaseDialog: TeaseDialog by lazy { createTeaseDialog() }

    // Filled from the arguments in onViewCreated; earlier reads throw.
    private lateinit var deviceItem: DeviceItem
    // Set in onCreate; until then setters only store their values, which reach the ViewModel
    // through Init.
    private var created = false
    private var deviceFeature: DeviceFeature? = null

    // Kept for Init and forwarded as UpdateDeviceFeature only once the fragment has been created.
    fun setDeviceFeature(feature: DeviceFeature?) {
        deviceFeature = feature
        if (created) viewModel.sendViewIntent(FeederControlViewIntent.UpdateDeviceFeature(feature))
    }

    // Pet bells reloaded from PetSoundModuleHelper in onViewCreated and onResume before the popup
    // rows are rebuilt.
    private var bellList: List<DeviceBellBean> = mutableListOf()

    companion object {
        val TAG: String = FeederControlFragment::class.java.simpleName

        // Stores the device under the literal key that onViewCreated reads back, so the two
        // strings must stay identical.
        @JvmStatic fun newInstance(deviceItem: DeviceItem) = FeederControlFragment().apply {
            arguments = Bundle().apply { putParcelable("arg_device_item", deviceItem) }
        }
    }

    // Effects are collected for the view lifecycle only: a toast, or navigation to feed records,
    // device settings or timing tasks.
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is FeederControlUiEffect.Toast -> showToast(effect.msg)
                is FeederControlUiEffect.NavRecords -> {
                    TGBusiness.getAppModule().launchFeedRecords(requireContext(), effect.deviceItem)
                }
                is FeederControlUiEffect.NavSetting -> {
                    TGBusiness.getAppModule().jump2DeviceSettingActivity(requireActivity(), effect.deviceItem, 1)
                }
                is FeederControlUiEffect.NavTiming -> {
                    FeedTimingTasksActivity.start(deviceItem = effect.deviceItem, feedConfig = effect.feedConfig)
                }
            }
        }.launchWithLifecycle(viewLifecycle)
    }

    private var camera: Camera? = null
    // Stores the camera for Init and, after onCreate, forwards it at once as UpdateCamera.
    fun bindCamera(camera: Camera?) {
        this.camera = camera
        if (created) viewModel.sendViewIntent(FeederControlViewIntent.UpdateCamera(camera))
    }

    // Each collector filters uiState with distinctUntilChanged on its own fields, so an emission
    // only runs the handlers whose fields changed; the first emission always passes and applies
    // the initial state.
    override fun onCollectUiState() {
        viewModel.uiState.distinctUntilChanged { old, state -> old.isLoading == state.isLoading }
            .onEach {
                if (it.isLoading) showLoading() else hideLoading()
            }
            .launchWithLifecycle(viewLifecycle)

        viewModel.uiState.distinctUntilChanged { old, state -> old.deviceOnline == state.deviceOnline }
            .onEach {
                // An offline device dims the manual feed area to 40% opacity.
                viewBinding.manualFeedContainer.alpha = if (it.deviceOnline) 1f else 0.4f
            }
            .launchWithLifecycle(viewLifecycle)

        viewModel.uiState.distinctUntilChanged {
            old,
            state -> old.isFeedAmountPickerShowing == state.isFeedAmountPickerShowing
        }.onEach {
            // The picker follows isFeedAmountPickerShowing; the isShowing check keeps a picker
            // already on screen from being shown again.
            if (it.isFeedAmountPickerShowing.not()) feedAmountPicker.tryDismiss()
            else if (feedAmountPicker.isShowing.not()) feedAmountPicker.show(this)
        }.launchWithLifecycle(viewLifecycle)

        // Runs when either the maximum or the selection changes, so the picker holds
        // 1..maxFeedAmount and the current selection; for example max 4 with selected 2 gives min
        // 1, selected 2 and max 4.
        viewModel.uiState.distinctUntilChanged {
            old,
            state -> old.maxFeedAmount == state.maxFeedAmount && old.selectedAmount == state.selectedAmount
        }.onEach { state ->
            feedAmountPicker.min = 1
            feedAmountPicker.selected = state.selectedAmount
            feedAmountPicker.max = state.maxFeedAmount
        }.launchWithLifecycle(viewLifecycle)

        // Opening the call requests the microphone permission, and only a grant starts recording;
        // closing stops recording and restores the white background.
        viewModel.uiState.distinctUntilChanged {
            old,
            state -> old.isVoiceCallOpened == state.isVoiceCallOpened
        }.onEach { state ->
            if (state.isVoiceCallOpened) requestRecordAudioPermission()
            else {
                voiceCallListener?.onRecordStop()
                viewBinding.microphoneButton.background = whiteBackground
            }
        }.launchWithLifecycle(viewLifecycle)

        // The tease button and its label are removed from the layout with GONE when the device
        // does not support teasing.
        viewModel.uiState.distinctUntilChanged { old, state ->
            old.supportTease == state.supportTease
        }.onEach {
            viewBinding.teaseButton.visibility = if(it.supportTease) View.VISIBLE else View.GONE
            viewBinding.teaseText.visibility = if(it.supportTease) View.VISIBLE else View.GONE
        }.launchWithLifecycle(viewLifecycle)

        // Keyed on both flags so a laser change while the dialog is open updates laserOn without
        // showing it again; laserOn is set before show.
        viewModel.uiState.distinctUntilChanged { old, state ->
            old.teaseDialogShowing == state.teaseDialogShowing && old.laserOn == state.laserOn
        }.onEach { state ->
            if (state.teaseDialogShowing) {
                mTeaseDialog.laserOn = state.laserOn
                if (!mTeaseDialog.isShowing) mTeaseDialog.show(this)
            }
            else mTeaseDialog.tryDismiss()
        }.launchWithLifecycle(viewLifecycle)
    }

    // Landscape closes the pet-sound popup, whose position was computed from the button in the
    // previous layout.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) popupWindow?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
    }

    // The popup is anchored to this fragment's views, so it is dismissed before the view is
    // destroyed; the EventBus registration from onViewCreated ends here.
    override fun onDestroyView() {
        popupWindow?.dismiss()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    // Switching tabs closes the pet-sound popup.
    @Subscribe
    fun onEvent(tabChange: TabChange) {
        popupWindow?.dismiss()
    }

    // Reloads the bells on each resume so the popup rows match the current sound list.
    override fun onResume() {
        super.onResume()
        bellList = PetSoundModuleHelper.soundHelper.allList
        setVoicePetItems()
    }

    // EventBus is registered first, then deviceItem is read, because the microphone state, the
    // voice rows and the button visibility below all depend on it; Init carries the camera and
    // feature stored so far.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // The !! throws NullPointerException when the fragment was built without the device
        // argument.
        deviceItem = arguments?.getParcelable<DeviceItem>("arg_device_item")!!

        bellList = PetSoundModuleHelper.soundHelper.allList
        viewModel.sendViewIntent(FeederControlViewIntent.Init(camera, deviceFeature))

        updateMicrophoneTint()

        setVoicePetItems()

        bindListeners()

        updateVoicePetButtons()
    }

    // The pet-sound button and its label are visible only when DeviceItemHelper says the device
    // needs them, and GONE otherwise.
    private fun updateVoicePetButtons() {
        viewBinding.voicePetButton.visibility = if (DeviceItemHelper.isNeedShowPetSound(deviceItem)) View.VISIBLE else View.GONE
        viewBinding.voicePetText.visibility = if (DeviceItemHelper.isNeedShowPetSound(deviceItem)) View.VISIBLE else View.GONE
    }

    private var voicePetAdapter : VoicePetAdapter? = null
    private var headerView: View? = null
    private var footerView: View? = null
    private var emptyView: View? = null
    private var maskView: View? = null
    // Rows of the pet-sound popup, cleared and refilled in place; VoiceClick positions index into
    // this list.
    private val voicePetItems = ArrayList<VoicePetItem>()

    // Set by the host; recording starts only after the audio permission is granted and stops when
    // the voice call state closes.
    var voiceCallListener: RecordAudioView.IRecordAudioListener? = null

    // Rebuilds the popup rows from bellList. The first bell whose id parses to a negative integer
    // becomes the custom entry and is moved to the front; if none exists, a new bell with id "-1"
    // is added there. Shared devices get no custom entry at all. For example, ids 3, -2, 5 become
    // -2, 3, 5 on an owned device and 3, 5 on a shared one; ids 3, 5 become -1, 3, 5 or stay 3, 5.
    private fun setVoicePetItems(){
        voicePetItems.clear()

        // Only the list is copied; the beans are shared with bellList, so the relabelled
        // description and icon also appear there.
        val tempBellList = bellList.toMutableList()

        var foundBean: DeviceBellBean? = null
        var foundIndex = -1

        for (i in tempBellList.indices) {
            val id = tempBellList[i].id
            if (id != null) {
                // Non-integer ids throw NumberFormatException and are passed over, so only numeric
                // negative ids are treated as custom.
                try {
                    if (id.toInt() < 0) {
                        val bean = tempBellList[i]
                        bean.description = getResStr(CustomR.string.voice_custom)
                        foundBean = bean
                        foundIndex = i
                        break
                    }
                } catch (e: NumberFormatException) {
                    // 非数字 id 忽略
                }
            }
        }

        val bean = foundBean
        if (bean != null) {
            bean.iconResourceId = CustomR.drawable.ic_ziding
            // 移除原来的位置
            tempBellList.removeAt(foundIndex)
            // 如果不是分享设备，插入到第一个位置
            if (!DeviceItemHelper.isShare(deviceItem)) {
                tempBellList.add(0, bean)
            }
        } else {
            // 未找到时，创建新的 id=-1 的元素，并插入到第一个位置
            if (!DeviceItemHelper.isShare(deviceItem)) {
                val newBean = DeviceBellBean("-1", "", getResStr(CustomR.string.voice_custom)).apply {
                    iconResourceId = CustomR.drawable.ic_ziding
                }
                tempBellList.add(0, newBean)
            }
        }

        // 构建 petItems
        for (i in tempBellList.indices) {
            voicePetItems.add(
                VoicePetItem(
                    tempBellList[i].iconResourceId,
                    tempBellList[i].description,
                    tempBellList[i].name,
                    false,
                    tempBellList[i]
                )
            )
        }
    }

    // Toggles the pet-sound popup. An open popup slides down by its own height over 100 ms and is
    // dismissed when the animation ends; otherwise a new popup is built and shown centred above
    // the button.
    private fun showVoicePetPopup() {
        // Returns early when the fragment is detached or its activity is finishing or destroyed,
        // since a popup needs a live activity to inflate into and show on.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return

        val pop = popupWindow
        if (pop != null && pop.isShowing) {
            viewBinding.voicePetText.text = getResStr(CustomR.string.sound_pet)
            val popView = pop.getContentView()
            val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f)
            anim.duration = 100
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    popupWindow?.dismiss()
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            popView.startAnimation(anim)
        } else {
            val soundChange = viewBinding.voicePetButton
            val location = IntArray(2)
            soundChange.getLocationInWindow(location)

            val popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_pet, null)
            val recyclerView = popupView.findViewById<RecyclerView>(R.id.voicePetRecyclerView)

            // The adapter is created once and reused by every later popup; a tap reports its
            // position as a real click.
            if (voicePetAdapter == null) {
                voicePetAdapter = VoicePetAdapter(voicePetItems) { position ->
                    onVoicePetItemClick(position, true)
                }
            }

            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = voicePetAdapter

            // 横屏点击的语音同步到当前列表
            TGApplicationBase.getInstance().getGlobalObject(CLICK_TAG)?.let {
                val clickEvent = it as VoiceClick
                if (clickEvent.source == VoiceClickSource.VOICE_CLICK_LANDSCAPE) {
                    TGLog.d(
                        TAG,
                        "voiceClick:showPetDialog deliverPosition =" + clickEvent.position + ",timeGap: " + (System.currentTimeMillis() - clickEvent.timeStamp)
                    )
                    var currentPosition = -1
                    for ((index, item) in voicePetItems.withIndex()) {
                        if (clickEvent.deviceBellBean.id == item.deviceBell.id && item.deviceBell.description == clickEvent.deviceBellBean.description) {
                            currentPosition = index
                        }
                    }
                    TGLog.d(
                        TAG,
                        "voiceClick:showPetDialog currentPosition =" + currentPosition + ",timeGap: " + (System.currentTimeMillis() - clickEvent.timeStamp)
                    )
                    onVoicePetItemClick(currentPosition, false, System.currentTimeMillis() - clickEvent.timeStamp)
                    TGApplicationBase.getInstance().removeGlobalObject(CLICK_TAG)
                }
            }

            // Not focusable and not closed by outside touches, so the screen stays usable. The
            // popup closes through the button, a tab change, landscape or onDestroyView.
            val popup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popupWindow = popup

            popup.setOutsideTouchable(false)
            popup.isFocusable = false

            val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f)
            anim.duration = 100
            popupView.startAnimation(anim)

            // The view has no layout yet, so it is measured with UNSPECIFIED specs to learn the
            // size needed for positioning.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popupWidth = popupView.measuredWidth
            val popupHeight = popupView.measuredHeight

            // Centres the popup over the button and lifts it 10 dp above it. For example, a button
            // at x 40 and y 900 with width 80 and a 240 by 320 popup, with 10 dp as 30 px, give x
            // = 40 + (80 - 240) / 2 = -40 and y = 900 - 320 - 30 = 550.
            val x = location[0] + (soundChange.width - popupWidth) / 2
            val y = location[1] - popupHeight - 10.dp

            popup.showAtLocation(soundChange, Gravity.NO_GRAVITY, x, y)

            // The down icon marks the popup as open; the dismiss listener restores the normal icon
            // on any dismissal.
            viewBinding.voicePetButton.setImageResource(CustomR.drawable.ic_pet_down)
            popup.setOnDismissListener {
                resetVoicePetButtonIcon()
            }
            viewBinding.voicePetText.text = getResStr(CustomR.string.sound_pet_fold)
        }
    }

    // Only a real tap, with isClick true, acts. It builds a portrait-sourced VoiceClick with the
    // time, position and bell, stores it globally under CLICK_TAG for a list opened later, and
    // posts it on EventBus for current listeners. This fragment's own subscriber skips it because
    // the source is portrait. position must index voicePetItems.
    private fun onVoicePetItemClick(position: Int, isClick: Boolean, delayTime: Long = 10_000L) {
        if (isClick) {
            val voiceClick = VoiceClick(
                System.currentTimeMillis(),
                position,
                VoiceClickSource.VOICE_CLICK_PORTRAIT,
                voicePetItems[position].deviceBell
            )
            TGApplicationBase.getInstance().putGlobalObject(CLICK_TAG, voiceClick)
            EventBus.getDefault().post(voiceClick)
            TGLog.d(
                TAG,
                "voiceClick  fromFeederControlFragment: onVoicePetItemClick = $voiceClick"
            )
        }
    }

    private fun resetVoicePetButtonIcon() {
        viewBinding.voicePetButton.setImageResource(CustomR.drawable.ic_pet_voice)
    }

    private var popupWindow: PopupWindow? = null
    private var overlayView: View? = null

    // The confirmed picker value is converted with toInt and sent as FeedAmountPickerAffirm; a
    // dismissal is reported so the ViewModel can clear isFeedAmountPickerShowing.
    private fun createFeedAmountPicker(): NumberPicker {
        return NumberPicker().apply {
            title = getResStr(CustomR.string.feed_copies_picker_title)
            onAffirmCallback = {
                viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerAffirm(it.toInt()))
            }
            onDisappear = {
                viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerDisappear)
            }
        }
    }

    // Chooses the universal PTZ variant for the current device and turns every laser, PTZ, circle
    // and shake action into a ViewModel intent.
    private fun createTeaseDialog(): TeaseDialog {
        val isSupportUniversalPtz = DeviceItemHelper.isSupportUniversalPtz(deviceItem)
        return TeaseDialog(isSupportUniversalPtz).apply {
            onTeaseDialogListener = object : TeaseDialog.OnTeaseDialogListener {
                override fun onLaserClick() {
                    viewModel.sendViewIntent(FeederControlViewIntent.LaserOnOffClick)
                }
                override fun onPtzShortCmd(control: Int) = viewModel.sendViewIntent(FeederControlViewIntent.PtzShort(control))
                override fun onPtzLongCmd(control: Int) = viewModel.sendViewIntent(FeederControlViewIntent.PtzLong(control))
                override fun onPtzStopCmd() = viewModel.sendViewIntent(FeederControlViewIntent.PtzStop)
                override fun onPtzReset() = viewModel.sendViewIntent(FeederControlViewIntent.PtzReset)
                override fun onCircleClick() = viewModel.sendViewIntent(FeederControlViewIntent.CircleClick)
                override fun onShakeClick() = viewModel.sendViewIntent(FeederControlViewIntent.ShakeClick)
            }
            // Reports the dismissal so teaseDialogShowing in the state can follow the dialog.
            onDisappear = {
                viewModel.sendViewIntent(FeederControlViewIntent.TeaseDialogDisappear)
            }
        }
    }

    // Asks for RECORD_AUDIO through XXPermissions. A grant starts recording and turns the
    // microphone blue; a denial only shows a toast.
    private fun requestRecordAudioPermission() {
        XXPermissions.with(requireActivity())
            .permission(Manifest.permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: List<String>,
                    allGranted: Boolean
                ) {
                    voiceCallListener?.onRecordStart()
                    viewBinding.microphoneButton.background = blueBackground
                }

                override fun onDenied(
                    permissions: List<String>,
                    doNotAskAgain: Boolean
                ) {
                    showToast(CustomR.string.audio_permission_deny)
                }
            })
    }

    // Wires taps to intents; the pet-sound popup only toggles while the device is online.
    private fun bindListeners() {
        // Sends OnPause each time the view lifecycle pauses.
        addViewLifecycleObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                viewModel.sendViewIntent(FeederControlViewIntent.OnPause)
            }
        })
        viewBinding.manualFeedContainer.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.ManualFeedingClick) }
        viewBinding.teaseButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.SettingButtonClick) }
        viewBinding.microphoneButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.MicrophoneButtonClick) }
        viewBinding.voicePetButton.setOnClickListener {
            if (deviceItem.isOnline()) showVoicePetPopup()
        }
    }

    // The microphone is enabled only when the device is online and is_open equals 1.
    private fun updateMicrophoneTint() {
        val deviceItem = deviceItem
        viewBinding.microphoneButton.isEnabled = if (deviceItem.isOnline()) { deviceItem.is_open == 1 } else false
    }

    // 横屏选中的宠物语音同步到竖屏列表
    @Subscribe
    fun onEvent(voiceClick: VoiceClick) {
        // Only landscape clicks are handled. The last matching row index, or -1, is passed on with
        // isClick false.
        if (voiceClick.source == VoiceClickSource.VOICE_CLICK_LANDSCAPE) {
            var currentPosition = -1
            for ((index, item) in voicePetItems.withIndex()) {
                if (voiceClick.deviceBellBean.id == item.deviceBell.id && item.deviceBell.description == voiceClick.deviceBellBean.description) {
                    currentPosition = index
                }
            }
            onVoicePetItemClick(currentPosition, isClick = false)
        }
    }

    // Lets the host request an immediate feed without a tap on this fragment.
    fun triggerFeedNow() { viewModel.sendViewIntent(FeederControlViewIntent.TriggerFeedNowClick) }
}
