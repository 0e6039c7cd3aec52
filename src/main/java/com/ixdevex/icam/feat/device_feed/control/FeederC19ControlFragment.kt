/*
 * A feeder control panel that turns taps into FeederControlViewIntent messages for
 * FeederControlViewModel and renders the ViewModel's uiState and uiEffect flows as loading,
 * dimming, picker, tease dialog, microphone and navigation changes. The host must assign
 * onPtzControlTouchListener before the view is created. It may call bindCamera and
 * setDeviceFeature at any time, since values stored before onCreate reach the ViewModel through
 * the Init intent in onViewCreated. A pet-sound popup lists bells from PetSoundModuleHelper with a
 * custom entry first. Clicks in that popup are shared with the landscape side through EventBus and
 * a global object under CLICK_TAG.
 */
package com.ixdevex.icam.feat.device_feed.control

import android.graphics.Color
import com.ixdevex.icam.core.common.ktx.dpf
import com.ixdevex.icam.core.common.ktx.parseColor
import com.noober.background.drawable.DrawableCreator
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.PtzView
import com.zaldefen.view.RecordAudioView
import com.ixdevex.icam.core.base.ktx.addViewLifecycleObserver
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.event.TabChange
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.control.tease.TeaseDialog
import com.ixdevex.icam.feat.device_feed.databinding.FragmentC19FeederControlBinding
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
import com.appbase.custom.R as AppR

/**
 * Rounded microphone backgrounds built once when the file's top-level values are initialised:
 * white while no voice call is running, blue once recording has started after the permission was
 * granted.
 */
private val whiteBackground = DrawableCreator.Builder().setCornersRadius(30.dpf).setSolidColor(Color.WHITE).build()
private val blueBackground = DrawableCreator.Builder().setCornersRadius(30.dpf).setSolidColor("#3BBEFF".parseColor).build()

/**
 * Bundle key that newInstance writes the DeviceItem under and onViewCreated reads it back from.
 */
private const val ARG_DEVICE_ITEM = "arg_device_item"

@AndroidEntryPoint
class FeederC19ControlFragment :
    Hilt_FeederC19ControlFragment<FragmentC19FeederControlBinding, FeederControlViewModel>() {

    /**
     * Must be assigned by the host before onViewCreated, because setupListeners hands it to the
     * feed control; reading it while unset throws UninitializedPropertyAccessException.
     */
    lateinit var onPtzControlTouchListener: PtzView.OnPtzControlTouchListener

    /**
     * Read from the arguments in onViewCreated; any earlier use, including building the lazy tease
     * dialog, throws.
     */
    private lateinit var deviceItem: DeviceItem
    private var deviceFeature: DeviceFeature? = null
    private var camera: Camera? = null
    /**
     * Set in onCreate; bindCamera and setDeviceFeature forward to the ViewModel only once this is
     * true, because values set before that travel in the Init intent instead.
     */
    private var created = false

    override val viewModel: FeederControlViewModel by viewModels()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentC19FeederControlBinding =
        FragmentC19FeederControlBinding::inflate

    /**
     * Built on first access, when the UI state first needs it; its callbacks report the confirmed
     * amount and the dismissal back to the ViewModel.
     */
    private val feedAmountPicker by lazy { createFeedAmountPicker() }

    private val teaseDialog by lazy { createTeaseDialog() }

    /**
     * Chooses the dialog variant from DeviceItemHelper's universal PTZ check for the current
     * device, and routes every laser, PTZ, circle and shake action to the ViewModel as an intent,
     * so the dialog itself keeps no device logic.
     */
    private fun createTeaseDialog(): TeaseDialog {
        val universalPtz = DeviceItemHelper.isSupportUniversalPtz(deviceItem)
        return TeaseDialog(universalPtz).apply {
            this.onTeaseDialogListener = object : TeaseDialog.OnTeaseDialogListener {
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
            // Dismissal by the user is reported so the ViewModel's teaseDialogShowing can follow
            // the dialog rather than the other way round.
            this.onDisappear = ::onTeaseDialogDisappear
        }
    }

    private fun onTeaseDialogDisappear() {
        viewModel.sendViewIntent(FeederControlViewIntent.TeaseDialogDisappear)
    }

    private fun onFeedAmountConfirmed(value: Int) {
        viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerAffirm(value))
    }

    /**
     * Picker for the number of portions; the confirmed value goes back as FeedAmountPickerAffirm,
     * while its bounds and selection are pushed in from uiState.
     */
    private fun createFeedAmountPicker() = NumberPicker()
        .apply {
            title = getResStr(AppR.string.feed_copies_picker_title)
            onAffirmCallback = ::onFeedAmountConfirmed
            onDisappear = ::onFeedAmountPickerDismiss
        }

    private fun onFeedAmountPickerDismiss() {
        viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerDisappear)
    }

    /**
     * The pet-sound popup only toggles while the device is online; taps on an offline device do
     * nothing.
     */
    private fun onVoicePetClick(view: View) {
        if (deviceItem.isOnline) toggleVoicePetPopup()
    }

    private fun onManualFeedingClick(view: View) {
        viewModel.sendViewIntent(FeederControlViewIntent.ManualFeedingClick)
    }

    private fun onMicrophoneClick(view: View) {
        viewModel.sendViewIntent(FeederControlViewIntent.MicrophoneButtonClick)
    }

    private fun onSettingClick(view: View) {
        viewModel.sendViewIntent(FeederControlViewIntent.SettingButtonClick)
    }

    private var voicePetPopup: PopupWindow? = null
    private var voicePetAdapter: VoicePetAdapter? = null
    private var dialogView: View? = null
    private var anchorView: View? = null
    private var rootView: View? = null
    private var popupView: View? = null
    private var tipView: View? = null

    /**
     * Snapshot of the pet bells, reloaded from PetSoundModuleHelper in onViewCreated and onResume
     * just before the popup rows are rebuilt.
     */
    private var bellList: List<DeviceBellBean> = ArrayList()

    /**
     * Rows of the pet-sound popup, cleared and refilled by refreshVoicePetItems; the positions
     * carried by VoiceClick index into this list.
     */
    private val voicePetItems = ArrayList<VoicePetItem>()

    /**
     * Set by the host to start and stop recording; recording starts only after the audio
     * permission is granted and stops when uiState reports the voice call closed.
     */
    var voiceCallListener: RecordAudioView.IRecordAudioListener? = null

    private var pendingInit = true

    /**
     * Collected for the view lifecycle so effects are only handled while the view exists:
     * navigation to device settings, feed records or timing tasks, and toasts.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is FeederControlUiEffect.NavSetting ->
                    TGBusiness.getAppModule()
                        .jump2DeviceSettingActivity(requireActivity(), it.deviceItem, 1)

                is FeederControlUiEffect.NavRecords ->
                    TGBusiness.getAppModule().launchFeedRecords(requireContext(), it.deviceItem)

                is FeederControlUiEffect.NavTiming -> FeedTimingTasksActivity.start(
                    deviceItem = it.deviceItem,
                    feedConfig = it.feedConfig
                )

                is FeederControlUiEffect.Toast -> showToast(it.msg)
            }
        }.launchWithLifecycle(viewLifecycle)
    }

    /**
     * Each collector watches one slice of the state through distinctUntilChanged, so an emission
     * runs only the handlers whose fields changed. The first emission always passes, so every
     * handler applies the initial state once when the view starts collecting.
     */
    override fun onCollectUiState() {
        viewModel.uiState.apply {
            distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
                .onEach {
                    if (it.isLoading) showLoading()
                    else hideLoading()
                }.launchWithLifecycle(viewLifecycle)

            // An offline device dims the feed control and the pet-sound button to 40% opacity
            // instead of hiding them.
            distinctUntilChanged { old, new -> old.deviceOnline == new.deviceOnline }
                .onEach {
                    viewBinding.feedControlContainer.alpha = if (it.deviceOnline) 1f else 0.4f
                    viewBinding.voicePetButton.alpha = if (it.deviceOnline) 1f else 0.4f
                }.launchWithLifecycle(viewLifecycle)

            // The picker follows isFeedAmountPickerShowing; the isShowing check keeps a picker
            // already on screen from being shown a second time.
            distinctUntilChanged { old, new -> old.isFeedAmountPickerShowing == new.isFeedAmountPickerShowing }
                .onEach {
                    if (!it.isFeedAmountPickerShowing) {
                        feedAmountPicker.tryDismiss()
                    } else if (!feedAmountPicker.isShowing)
                        feedAmountPicker.show(this@FeederC19ControlFragment)
                }.launchWithLifecycle(viewLifecycle)

            // Runs when either the maximum or the selection changes, so the picker always holds
            // the range 1..maxFeedAmount and the ViewModel's selection; for example max 5 and
            // selected 3 give min 1, selected 3 and max 5.
            distinctUntilChanged { old, new -> isFeedAmountEqual(old, new) }
                .onEach {
                    feedAmountPicker.min = 1
                    feedAmountPicker.selected = it.selectedAmount
                    feedAmountPicker.max = it.maxFeedAmount
                }.launchWithLifecycle(viewLifecycle)

            // Opening the call first asks for the microphone permission, and onRecordStart and the
            // blue background follow only a grant; closing stops recording and restores the white
            // background.
            distinctUntilChanged { old, new -> old.isVoiceCallOpened == new.isVoiceCallOpened }
                .onEach {
                    if (it.isVoiceCallOpened) {
                        requestAudioPermission()
                    } else {
                        voiceCallListener?.onRecordStop()
                        viewBinding.microphoneButton.background = whiteBackground
                    }
                }.launchWithLifecycle(viewLifecycle)

            distinctUntilChanged { old, new -> old.supportTease == new.supportTease }
                .onEach {
                    viewBinding
                }.launchWithLifecycle(viewLifecycle)

            // Keyed on both flags so a laser toggle while the dialog is open updates laserOn
            // without showing it again; laserOn is set before show so the dialog opens with the
            // current value.
            distinctUntilChanged { old, new ->
                old.teaseDialogShowing == new.teaseDialogShowing && old.laserOn == new.laserOn
            }.onEach {
                if (it.teaseDialogShowing) {
                    teaseDialog.laserOn = it.laserOn
                    if (!teaseDialog.isShowing) {
                        teaseDialog.show(this@FeederC19ControlFragment)
                    }
                } else {
                    teaseDialog.tryDismiss()
                }
            }.launchWithLifecycle(viewLifecycle)
        }
    }

    /**
     * Two states count as equal for the picker only when both maxFeedAmount and selectedAmount
     * match.
     */
    private fun isFeedAmountEqual(old: FeederControlUiState, new: FeederControlUiState): Boolean =
        old.maxFeedAmount == new.maxFeedAmount && old.selectedAmount == new.selectedAmount

    /**
     * Stores the camera for the Init intent; after onCreate it is also forwarded at once as
     * UpdateCamera.
     */
    fun bindCamera(camera: Camera?) {
        this.camera = camera
        if (created) {
            viewModel.sendViewIntent(FeederControlViewIntent.UpdateCamera(camera))
        }
    }

    /**
     * Entering landscape closes the pet-sound popup, whose position was computed from the button's
     * location at the time it was shown.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            voicePetPopup?.dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
    }


    /**
     * The popup is dismissed and dropped before the view goes away because it is anchored to one
     * of this fragment's views; the EventBus registration from onViewCreated is undone here.
     */
    override fun onDestroyView() {
        voicePetPopup?.dismiss()
        voicePetPopup = null
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered by EventBus while the view exists; switching tabs closes the pet-sound popup.
     */
    @Subscribe
    fun onEvent(event: TabChange) {
        voicePetPopup?.dismiss()
    }

    /**
     * Reloads the bells on every resume so the popup rows match the current sound list.
     */
    override fun onResume() {
        super.onResume()
        bellList = PetSoundModuleHelper.soundHelper.allList
        refreshVoicePetItems()
    }

    /**
     * The order matters: deviceItem is read first because the microphone state, the voice rows and
     * the button visibility all use it. Init then carries whatever camera and feature were stored
     * before the view existed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // checkNotNull throws IllegalStateException when the arguments lack the device, as happens
        // when the fragment is not built through newInstance.
        deviceItem = checkNotNull(arguments?.getParcelable(ARG_DEVICE_ITEM))
        bellList = PetSoundModuleHelper.soundHelper.allList
        viewModel.sendViewIntent(FeederControlViewIntent.Init(camera, deviceFeature))
        // Registered here and unregistered in onDestroyView, so TabChange and VoiceClick events
        // arrive only while the view exists.
        EventBus.getDefault().register(this)
        updateMicrophoneState()
        refreshVoicePetItems()
        setupListeners()
        updateActionButtons()
    }

    private fun setupListeners() {
        // Sends OnPause each time the view lifecycle pauses.
        addViewLifecycleObserver(this, object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                viewModel.sendViewIntent(FeederControlViewIntent.OnPause)
            }
        })

        viewBinding.feedControlContainer.setOnClickListener(::onManualFeedingClick)
        viewBinding.teaseButton.setOnClickListener(::onSettingClick)
        viewBinding.microphoneButton.setOnClickListener(::onMicrophoneClick)
        viewBinding.voicePetButton.setOnClickListener(::onVoicePetClick)

        viewBinding.feedControl.setOnPtzControlTouchListener(onPtzControlTouchListener)
    }

    /**
     * Same pattern as bindCamera: the feature is kept for Init and forwarded as
     * UpdateDeviceFeature only after onCreate.
     */
    fun setDeviceFeature(deviceFeature: DeviceFeature?) {
        this.deviceFeature = deviceFeature
        if (created) {
            viewModel.sendViewIntent(FeederControlViewIntent.UpdateDeviceFeature(deviceFeature))
        }
    }

    /**
     * Lets the host request an immediate feed without a tap on this fragment's controls.
     */
    fun triggerFeedNow() {
        viewModel.sendViewIntent(FeederControlViewIntent.TriggerFeedNowClick)
    }


    /**
     * The microphone is enabled only when the device is online and is_open equals 1; any other
     * is_open value disables it.
     */
    fun updateMicrophoneState() {
        val enable = deviceItem.isOnline && deviceItem.is_open == 1
        viewBinding.microphoneButton.isEnabled = enable
    }


    /**
     * Rebuilds the popup rows with a custom entry at the front. The first bell whose id parses to
     * a negative integer is relabelled as custom and moved to index 0; if there is none, a new
     * bell with id "-1" is inserted there. For example, ids 3, -2, 5 become -2, 3, 5, and ids 3, 5
     * become -1, 3, 5.
     */
    fun refreshVoicePetItems() {
        voicePetItems.clear()
        var customBean: DeviceBellBean? = null
        var customPosition = -1
        // Only the list is copied; the beans are the same objects as in bellList, so the
        // description and icon set below also change the beans held there.
        val customList: MutableList<DeviceBellBean> = bellList.toMutableList()
        for (i in customList.indices) {
            val bean = customList[i]
            val id = bean.id
            // Ids that are not integers throw NumberFormatException and are skipped, so only
            // numeric negative ids count as custom.
            try {
                if (id != null && Integer.parseInt(id) < 0) {
                    customBean = bean
                    customPosition = i
                    customBean.description = getResStr(AppR.string.voice_custom)
                    break
                }
            } catch (e: NumberFormatException) {
                // 处理 ID 不是数字的情况
            }
        }
        if (customBean != null) {
            customBean.iconResourceId = AppR.drawable.ic_ziding
            customList.removeAt(customPosition)
            customList.add(0, customBean)
        } else {
            val bellBaseBean = DeviceBellBean(
                "-1",
                "",
                getResStr(AppR.string.voice_custom)
            )
            bellBaseBean.iconResourceId = AppR.drawable.ic_ziding
            customList.add(0, bellBaseBean)
        }
        for (bean in customList) {
            // Every row starts unselected and keeps its source bean, so a click can report which
            // bell was chosen.
            voicePetItems.add(
                VoicePetItem(
                    bean.iconResourceId,
                    bean.description,
                    bean.name,
                    false,
                    bean
                )
            )
        }
    }

    /**
     * Asks for RECORD_AUDIO through XXPermissions. A grant starts recording through
     * voiceCallListener and turns the microphone blue; a denial only shows a toast.
     */
    fun requestAudioPermission() {
        XXPermissions.with(requireActivity())
            .permission(Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String?>,
                    allGranted: Boolean
                ) {
                    voiceCallListener?.onRecordStart()
                    viewBinding.microphoneButton.background = blueBackground
                }

                override fun onDenied(
                    permissions: MutableList<String?>,
                    doNotAskAgain: Boolean
                ) {
                    showToast(AppR.string.audio_permission_deny)
                }
            })
    }


    /**
     * Only a real tap, with isClick true, has an effect: it builds a portrait-sourced VoiceClick
     * with the current time, position and bell. The click is stored globally under CLICK_TAG so a
     * list opened later can catch up, and posted on EventBus for listeners alive now. This
     * fragment's own VoiceClick subscriber ignores it because the source is portrait. position
     * must be a valid index into voicePetItems.
     */
    fun onVoicePetItemClick(position: Int, isClick: Boolean, delayTime: Long = 10 * 1000) {
        if (isClick) {
            val voiceClick = VoiceClick(
                System.currentTimeMillis(),
                position,
                VoiceClickSource.VOICE_CLICK_PORTRAIT,
                voicePetItems[position].deviceBell
            )
            TGApplicationBase.getInstance().putGlobalObject(CLICK_TAG, voiceClick)
            EventBus.getDefault().post(voiceClick)
            TGLog.d(TAG, "voiceClick  fromFeederControlFragment: onVoicePetItemClick = $voiceClick")
        }
    }


    /**
     * When the popup is open, its content slides down by its own height over 100 ms and the popup
     * is dismissed when the animation ends. When it is closed, a new popup is built above the
     * button, after any pending landscape click has been synced.
     */
    fun toggleVoicePetPopup() {
        // Returns early when the fragment is detached or its activity is finishing or destroyed,
        // since inflating and showing a popup needs a live activity.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        val voicePopup = voicePetPopup
        if (voicePopup != null && voicePopup.isShowing) {
            // 隐藏弹窗
            viewBinding.voicePetText.text = getResStr(AppR.string.sound_pet)
            val contentView = voicePopup.contentView
            val hideAnimation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f
            )
            hideAnimation.setDuration(100)
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    voicePetPopup?.dismiss()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            contentView.startAnimation(hideAnimation)
        } else {
            // 显示弹窗
            val petButton = viewBinding.voicePetButton
            val location = IntArray(2)
            petButton.getLocationInWindow(location)

            val inflater = LayoutInflater.from(requireActivity())
            val voicePetView = inflater.inflate(R.layout.dialog_voice_pet, null)
            val recyclerView = voicePetView.findViewById<RecyclerView>(R.id.voicePetRecyclerView)
            // The adapter is created once and reused by every popup built later; taps go to
            // onVoicePetItemTapped.
            if (voicePetAdapter == null) {
                voicePetAdapter =
                    VoicePetAdapter(voicePetItems) { position -> onVoicePetItemTapped(position) }
            }
            recyclerView.layoutManager = LinearLayoutManager(requireActivity())
            recyclerView.adapter = voicePetAdapter

            // A click stored by the landscape view is matched here against the current rows by
            // bell id and description. The last match is taken, or -1 when there is none, and the
            // stored click is then removed so it is handled only once.
            if (TGApplicationBase.getInstance().getGlobalObject(CLICK_TAG) != null) {
                var voiceClick: VoiceClick =
                    TGApplicationBase.getInstance().getGlobalObject(CLICK_TAG) as VoiceClick
                if (voiceClick.source == VoiceClickSource.VOICE_CLICK_LANDSCAPE) {
                    TGLog.d(
                        TAG,
                        "voiceClick:showPetDialog deliverPosition =${voiceClick.position},timeGap: ${System.currentTimeMillis() - voiceClick.timeStamp}"
                    )
                    val currentPosition = voicePetItems.indexOfLast {
                        voiceClick.deviceBellBean.id == it.deviceBell.id &&
                                it.deviceBell.description == voiceClick.deviceBellBean.description
                    }
                    TGLog.d(
                        TAG,
                        "voiceClick:showPetDialog currentPosition =${currentPosition},timeGap: ${System.currentTimeMillis() - voiceClick.timeStamp}"
                    )
                    onVoicePetItemClick(
                        currentPosition,
                        false,
                        System.currentTimeMillis() - voiceClick.timeStamp
                    )
                    TGApplicationBase.getInstance().removeGlobalObject(CLICK_TAG)
                }
            }
            // Not focusable and not closed by outside touches, so the rest of the screen stays
            // usable. It closes through the button, a tab change, landscape or onDestroyView.
            val newPopup = PopupWindow(
                voicePetView,
                WRAP_CONTENT,
                WRAP_CONTENT,
                false
            )
            voicePetPopup = newPopup
            newPopup.isOutsideTouchable = false
            newPopup.isFocusable = false
            val showAnimation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
            )
            showAnimation.setDuration(100)
            voicePetView.startAnimation(showAnimation)
            // The view is not laid out yet, so it is measured with UNSPECIFIED specs to get the
            // size needed for the position below.
            voicePetView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popupWidth = voicePetView.measuredWidth
            val popupHeight = voicePetView.measuredHeight

            // 计算弹窗位置：在按钮上方居中
            val x = location[0] + (petButton.width - popupWidth) / 2
            // x centres the popup over the button and y puts it 10 dp above it. For example, a
            // button at x 100 with width 60 and a popup 200 wide give x = 100 + (60 - 200) / 2 =
            // 30. A button top of 800, a popup 300 high and 10 dp of 30 px give y = 800 - 300 - 30
            // = 470.
            val y = location[1] - popupHeight - getDp(10)

            // NO_GRAVITY makes x and y window coordinates, which matches getLocationInWindow.
            newPopup.showAtLocation(petButton, Gravity.NO_GRAVITY, x, y)
            // While the popup is open the button shows the down icon and the label shows the fold
            // text; the dismiss listener restores the icon however the popup closes.
            viewBinding.voicePetButton.setImageResource(AppR.drawable.ic_pet_down)
            // 设置关闭监听
            newPopup.setOnDismissListener { resetVoicePetIcon() }
            viewBinding.voicePetText.text = getResStr(AppR.string.sound_pet_fold)
        }
    }

    private fun onVoicePetItemTapped(position: Int) {
        onVoicePetItemClick(position, true)
    }

    private fun resetVoicePetIcon() {
        viewBinding.voicePetButton.setImageResource(AppR.drawable.ic_pet_voice)
    }

    /**
     * The pet-sound button and label appear only for devices DeviceItemHelper marks as needing
     * them, while the tease button and its label are always visible here.
     */
    fun updateActionButtons() {
        // 宠物铃声按钮
        viewBinding.voicePetButton.isVisible = DeviceItemHelper.isNeedShowPetSound(deviceItem)
        viewBinding.voicePetText.isVisible = DeviceItemHelper.isNeedShowPetSound(deviceItem)

        viewBinding.teaseButton.isVisible = true
        viewBinding.teaseText.isVisible = true
    }


    /**
     * Handles clicks made in the landscape view. The last row matching the bell's id and
     * description is found, or -1 if none matches, and passed on with isClick false.
     */
    @Subscribe
    fun onEvent(event: VoiceClick) {
        if (event.source == VoiceClickSource.VOICE_CLICK_LANDSCAPE) {
            val currentPosition = voicePetItems.indexOfLast { voicePet: VoicePetItem ->
                event.deviceBellBean.id == voicePet.deviceBell.id && voicePet.deviceBell.description == event.deviceBellBean.description
            }
            onVoicePetItemClick(currentPosition, false)
        }
    }

    companion object {
        val TAG: String = FeederC19ControlFragment::class.java.simpleName

        /**
         * Puts the device into the arguments under ARG_DEVICE_ITEM, where onViewCreated requires
         * it.
         */
        @JvmStatic
        fun newInstance(
            deviceItem: DeviceItem,
        ): FeederC19ControlFragment {
            val args = Bundle()
            args.putParcelable(ARG_DEVICE_ITEM, deviceItem)
            val fragment = FeederC19ControlFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
