/*
 * Plays the cloud recording behind one event message on up to four camera channels at once. One
 * shared CloudStorageMediaSource feeds four DeviceMediaRender instances, and each render is
 * filtered to one camera index. onCreate reads the intent and builds the source, the renders and
 * the downloader. It then plays one of three things: the record around the message time, a range
 * built from that time, or, when there is no message, the last record in today's index. Channel 1
 * alone reports video size and position and drives the replay overlay. A full-screen button stores
 * the chosen channel and turns the screen to landscape, where onConfigurationChanged shows only
 * that channel.
 */
package com.tg.app.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.appbase.custom.R
import com.base.BaseActivity
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.BottomFullDialog
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.widget.dialog.BottomAlertDialog
import com.magicindicator.buildins.UIUtil
import com.noober.background.drawable.DrawableCreator
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.DateUtil
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.Tips
import com.brirolin.base.toolkit.asTime
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.ui
import com.brirolin.base.toolkit.visible
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.render.DeviceScreenRecord
import com.brirolin.core.media.source.impl.cloud.CloudStorageDownloader
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource
import com.brirolin.core.media.source.impl.cloud.CloudVideoIndex
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.databinding.ActivityFourVideoMsgDetailBinding
import com.tg.app.helper.CameraViewHelper
import com.tg.app.helper.DeviceFeatureHelper
import com.tg.app.view.CameraPlayerFourVerticalView
import com.tg.app.view.CameraPlayerThreeVerticalView
import com.tg.appcommon.android.ClickableSpanHelper
import com.tg.appcommon.android.PermissionUtil
import com.tg.appcommon.android.ResourcesUtil
import com.tg.appcommon.android.TGAlertDialog
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.business.IAppModule
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceFeature
import com.tg.data.bean.DeviceFeatureObjectBox
import com.tg.data.bean.DeviceFeature_
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.EmptyBean
import com.tg.data.http.entity.MessageDataBean
import com.tg.data.media.AvSyncController
import com.tg.message.helper.BadgeHelper
import com.tg.network.socket.http.TGHttp

import io.objectbox.Box
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs
import kotlin.math.min

class FourVideoMsgDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityFourVideoMsgDetailBinding
    /**
     * Set in readIntentExtras from EXTRA_DEVICE_ID, else from the message uuid, else to an empty
     * string. The media source, both index queries and the downloader are built with it.
     */
    private lateinit var deviceId: String
    /**
     * Null when the activity is opened through launch(), which puts no message extra. In that case
     * onCreate plays by today's date, and the header, the covers and the feedback upload have no
     * message data.
     */
    private var messageItem: MessageDataBean.ItemsBean? = null
    private var deviceItem: DeviceItem? = null
    private var deviceFeature: DeviceFeature? = null
    /**
     * The same instance is handed to all four renders.
     */
    private var avSyncController = AvSyncController()
    /**
     * Start of the current data source, or 0 when the source has no start time.
     */
    private var playStartTime: Long = 0L
    /**
     * Last timestamp reported by channel 1. onResume reads 0 as "nothing has played yet" and
     * starts the renders and the producer. Any other value only resumes the paused source.
     */
    private var playPosition: Long = 0L
    /**
     * Set only in onConfigurationChanged. While it is true, updatePlayerRootHeights does nothing
     * and the first-frame callbacks resize their render.
     */
    private var isLandscape = false
    private var firstFrameRendered = false
    /**
     * Index 0 to 3 of the channel shown full screen. The full-screen buttons set it before asking
     * for landscape, and onConfigurationChanged and resizePlayerContainers read it to pick the
     * container.
     */
    private var selectedChannel = 0
    /**
     * Defaults to 2, which is also the intent default. Root visibility and playback compare
     * against the raw value, while the height maths clamps it to 1..4.
     */
    private var channelCount = 2
    private var timeZone = TimeZone.getDefault()
    /**
     * Measured width of playerContainerParent. It is updated only after channel 1 reports a valid
     * video size and the parent has a positive width.
     */
    private var containerWidth = 0
    /**
     * Pixel size reported by channel 1. Both stay 0 until the first report, and the sizing methods
     * treat 0 as "no aspect ratio known" and fall back.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Copies of the four containers' params, taken when the screen enters landscape and put back
     * in portrait. They stay null until the first landscape switch, so a portrait change before
     * that leaves the containers untouched.
     */
    private var playerContainer1Params: FrameLayout.LayoutParams? = null
    private var playerContainer2Params: FrameLayout.LayoutParams? = null
    private var playerContainer3Params: FrameLayout.LayoutParams? = null
    private var playerContainer4Params: FrameLayout.LayoutParams? = null
    /**
     * Point that replay seeks back to. It is set every time a new data source is chosen.
     */
    private var seekStartTime: Long? = 0
    /**
     * Returns true for every event, so while it is installed the scroll view consumes all touches
     * and cannot scroll.
     */
    private val touchListener = View.OnTouchListener { _, _ -> true }
    private lateinit var downloader: CloudStorageDownloader
    /**
     * Set only by playRecord. When it is null, saveRecord downloads currentDataSource instead.
     */
    private var currentRecord: CloudVideoIndex.Record? = null
    private var currentDataSource: CloudStorageMediaSource.DataSource? = null
    /**
     * DCIM folder under the external storage root; screenRecord writes its files here.
     */
    private var saveDirectory: String = Environment.getExternalStorageDirectory()
        .toString() + File.separator + Environment.DIRECTORY_DCIM
    /**
     * Mirrors the mute button. onResume reapplies it to every render after a pause.
     */
    private var isAudioMuted = false
    private var rootScrollView: ScrollView? = null
    /**
     * All four renders are created in onCreate whatever channelCount is. Methods that resize,
     * reset, mute or stop all four can therefore call them without checks.
     */
    private lateinit var deviceMediaRender_1: DeviceMediaRender
    private lateinit var deviceMediaRender_2: DeviceMediaRender
    private lateinit var deviceMediaRender_3: DeviceMediaRender
    private lateinit var deviceMediaRender_4: DeviceMediaRender
    private lateinit var cloudStorageMediaSource: CloudStorageMediaSource
    /**
     * 反馈弹窗
     */
    var feedbackDialog: TGAlertDialog? = null

    /**
     * Kept so that a second tap while the confirm dialog is showing does nothing, and so that both
     * buttons can dismiss it.
     */
    private var bottomAlertDialog: BottomAlertDialog? = null

    /**
     * 云录制文件设置中信息
     */
    var deviceSettingsInfo: DeviceSettingsInfo? = null

    /**
     * 底部功能 dialog
     */
    var bottomFullDialog: BottomFullDialog? = null

    /**
     * Nothing to do here; onCreate inflates the view binding and builds the screen itself.
     */
    override fun initView() {
        // no op
    }

    /**
     * Epoch milliseconds. Ranges built by buildTimeRange always have endMs greater than startMs.
     */
    data class MessageTimeRange(val startMs: Long, val endMs: Long)

    override fun onCreate(savedInstanceState: Bundle?) {
        // 这句一定要最先调用，要不然会抛出异常
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        /**
         * The binding and rootScrollView must be set before applyScrollMode runs, because that
         * method returns early when rootScrollView is null.
         */
        val binding = ActivityFourVideoMsgDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        this.binding = binding
        rootScrollView = binding.rootScrollView
        /**
         * Applies the scroll mode for the orientation the activity starts in; later switches
         * arrive through onConfigurationChanged.
         */
        applyScrollMode(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)

        StatusBarUtil.setStatusBarTransparent(this)
        /**
         * readIntentExtras has to run first. loadDeviceSettings queries by the message uuid, and
         * every init after it reads deviceId and channelCount.
         */
        messageItem = readIntentExtras()
        loadDeviceSettings()
        initAlertSettingText()
        /**
         * The source is created before the four renders, because each render is constructed with
         * it.
         */
        initCloudMediaSource()
        initPlayerChannel1()
        initPlayerChannel2()
        initPlayerChannel3()
        initPlayerChannel4()

        /**
         * Hidden again by the source's onSuccess, by any channel's first rendered frame, or when
         * the date query fails or comes back empty.
         */
        binding.loading.visible()

        /**
         * With a message, the index query for the message's day picks the record. Without one,
         * today's index is queried and its last record plays.
         */
        messageItem?.let { item ->
            loadCloudRecordForItem(item)
        } ?: run {
            val now = DateUtil.getTodayDate()
            queryCloudPlaybackByDate(now)
        }

        /**
         * downloader is lateinit, and channel 1's size callback calls it. It must therefore be
         * assigned before any frame size is reported.
         */
        initDownloader()
        bindClickListeners()
        loadCoverImages()
        updateHeader()
    }

    private fun readIntentExtras(): MessageDataBean.ItemsBean? {
        // The safe cast gives null when the extra is missing or is of another type.
        val item = intent.getSerializableExtra("ext_event_message") as? MessageDataBean.ItemsBean
        deviceItem = intent.getParcelableExtra("ext_device_info")
        // Falls back to the message uuid, then to an empty string, so the lateinit deviceId is
        // always assigned.
        val id = intent.getStringExtra(EXTRA_DEVICE_ID) ?: item?.uuid ?: ""
        deviceId = id
        TGLog.i(TAG, "[onCreate] deviceId: $id")
        // Missing extra means two channels.
        channelCount = intent.getIntExtra(EXTRA_CHANNEL_NUMBER, 2)
        val featureBox = DeviceFeatureObjectBox.getDeviceFeature()
        if (featureBox != null && deviceItem != null) {
            // Read only when the ext_device_info extra is present. A stored
            // feature wins over one derived from the device.
            deviceFeature = featureBox.query(DeviceFeature_.uuid.equal(deviceItem!!.uuid)).build().findFirst()
                ?: DeviceFeatureHelper.getDeviceFeatureByDevice(deviceItem)
            if (deviceFeature != null) {
                TGApplicationBase.getInstance().putGlobalObject("cur_device_feature", deviceFeature)
            }
        }
        return item
    }

    private fun initAlertSettingText() {
        // Rebuilds the label's current text as clickable spans that call onAlertSettingClick.
        binding.tvAlertSetting.text = ClickableSpanHelper.getClickableSpanForMessage(
            binding.tvAlertSetting.text.toString()
        ) { onAlertSettingClick() }
        // A ClickableSpan only receives taps when the TextView has a link movement method.
        binding.tvAlertSetting.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindClickListeners() {
        binding.back.onClicked { finish() }
        binding.replay.setOnClickListener { onReplayClick() }
        // Only the channel index and the requested orientation change here. The landscape layout
        // is built in onConfigurationChanged from selectedChannel, and the tapped button stays
        // hidden until exitLandscape.
        binding.fullScreenBtn1.setOnClickListener {
            selectedChannel = 0
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            binding.fullScreenBtn1.visibility = View.GONE
        }
        binding.fullScreenBtn2.setOnClickListener {
            selectedChannel = 1
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            binding.fullScreenBtn2.visibility = View.GONE
        }
        binding.fullScreenBtn3.setOnClickListener {
            selectedChannel = 2
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            binding.fullScreenBtn3.visibility = View.GONE
        }
        binding.fullScreenBtn4.setOnClickListener {
            selectedChannel = 3
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            binding.fullScreenBtn4.visibility = View.GONE
        }
        binding.landScapeBackBtn.setOnClickListener {
            TGLog.i(TAG, "[landscape-exit] back button clicked")
            exitLandscape()
        }
        binding.downloadLayout.setOnClickListener { onDownloadClick() }
        binding.tvRecognitionError.setOnClickListener { showErrorFeedbackDialog() }
        binding.btnMute.setOnClickListener { onMuteClick() }
        binding.shareLayout.setOnClickListener { onShareClick() }
        binding.watchLiveLayout.setOnClickListener { onWatchLiveClick() }
    }

    /**
     * Case-insensitive match on either the brand or the manufacturer string.
     */
    private fun isHuaweiDevice(): Boolean {
        return Build.BRAND.equals("huawei", ignoreCase = true) ||
                Build.MANUFACTURER.equals("huawei", ignoreCase = true)
    }


    /**
     * Button 1 is always shown again; buttons 2 to 4 return only when channelCount covers their
     * channel.
     */
    private fun exitLandscape() {
        binding.fullScreenBtn1.visibility = View.VISIBLE
        binding.fullScreenBtn2.visibility = if (channelCount > 1) View.VISIBLE else View.GONE
        binding.fullScreenBtn3.visibility = if (channelCount > 2) View.VISIBLE else View.GONE
        binding.fullScreenBtn4.visibility = if (channelCount > 3) View.VISIBLE else View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // On these devices the portrait branch of onConfigurationChanged is also run directly,
        // using a copy of the current configuration with its orientation set to portrait.
        if (isHuaweiDevice()) {
            val config = Configuration(resources.configuration)
            config.orientation = Configuration.ORIENTATION_PORTRAIT
            onConfigurationChanged(config)
        }
    }

    /**
     * Without a device item the id sent is 0. An empty device uuid is replaced by the message
     * uuid, which may itself be null.
     */
    private fun shareDeviceRecord() {
        val currentDeviceItem = deviceItem
        val mDeviceId = currentDeviceItem?.id ?: 0L
        var uuid: String? = if (currentDeviceItem == null) "" else currentDeviceItem.uuid
        if (StringUtils.isEmpty(uuid)) {
            uuid = messageItem?.uuid
        }
        val appModule: IAppModule = TGBusiness.getAppModule()
        appModule.shareDevice(this, mDeviceId, uuid)
    }

    /**
     * 设备底部设置操作弹窗
     */
    private fun showBottomDialog(contentLayout: View) {
        // A call while a dialog is showing is ignored. Otherwise a new dialog replaces the stored
        // reference; an outside tap cancels it, but touch-dismiss is turned off.
        val dialog = bottomFullDialog
        if (dialog != null && dialog.isShowing) return
        val newDialog = BottomFullDialog(this, contentLayout)
        bottomFullDialog = newDialog
        newDialog.setCancelable(true)
        newDialog.setOnTouchDismiss(false)
        newDialog.setCanceledOnTouchOutside(true)
        newDialog.show()
    }

    private fun showOpenServiceDialog() {
        // 4G 设备是否支持云存储
        if (DeviceItemHelper.is4GDevice(deviceItem) && !shouldShowCloudService()) {
            Toast.makeText(
                this,
                getString(R.string.device_not_support_cloud_service),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val contentView =
            LayoutInflater.from(this).inflate(com.tg.app.R.layout.dialog_open_service_new, null)
        // The open button passes the message uuid, getDeviceID() and the device item to the app
        // module's service page.
        contentView.findViewById<View>(com.tg.app.R.id.tv_open).setOnClickListener {
            TGBusiness.getAppModule().goToSentryServicePageNew(
                this,
                messageItem?.uuid,
                getDeviceID(),
                2,
                "",
                deviceItem
            )
        }
        showBottomDialog(contentView)
    }

    private fun dismissBottomDialog() {
        val dialog = bottomFullDialog
        dialog?.dismiss()
    }

    /**
     * Local-AP or LAN mode, and 4G devices that are not cars, follow the device's show_cloud_video
     * flag, which is false when there is no device. Every other case returns true.
     */
    private fun shouldShowCloudService(): Boolean {
        return if (CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(deviceItem)) {
            deviceItem?.show_cloud_video ?: false
        } else if (DeviceItemHelper.is4GDevice(deviceItem) && !DeviceItemHelper.isCar(deviceItem)) {
            deviceItem?.show_cloud_video ?: false
        } else {
            true
        }
    }


    /**
     * Any Throwable from the query leaves the field null, and it is then replaced by a default
     * DeviceSettingsInfo. After this call the field is never null.
     */
    private fun loadDeviceSettings() {
        val box = TGBusiness.getMessageModule().deviceSettingsInfo as Box<DeviceSettingsInfo?>
        try {
            deviceSettingsInfo = box.query(DeviceSettingsInfo_.uuid.equal(messageItem?.uuid))
                .build()
                .findFirst()
        } catch (throwable: Throwable) {
        }
        if (deviceSettingsInfo == null) {
            deviceSettingsInfo = DeviceSettingsInfo()
        }
    }

    /**
     * start_time is split on single spaces, with trailing empty pieces dropped. Only a split into
     * exactly two parts fills the date and time labels, while the nickname is set either way.
     */
    private fun updateHeader() {
        if (!TextUtils.isEmpty(messageItem?.start_time)) {
            val timeArr = messageItem?.start_time!!.split(" ".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (timeArr.size == 2) {
                binding.dateText.text = timeArr[0]
                binding.timeText.text = timeArr[1]
            }
        }
        binding.deviceName.text = messageItem?.nickname
    }

    /**
     * 1920x1080 is used until channel 1 reports a real video size, which then overwrites both
     * values.
     */
    private fun initDownloader() {
        downloader = CloudStorageDownloader(this, deviceId)
        downloader.setWitdh(1920)
        downloader.setHeight(1080)
        downloader.setDownloaderStatusObserver(FourVideoDownloaderObserver())
    }


    /**
     * 更新播放起始时间
     */
    private fun updateTimeRange(dataSource: CloudStorageMediaSource.DataSource) {
        playStartTime = dataSource.startTime ?: 0L
        currentDataSource = dataSource
        dataSource.endTime
    }

    /**
     * Video and audio production are switched on here, but the producer itself is started by
     * enableProduce(true) in onResume.
     */
    private fun initCloudMediaSource() {
        cloudStorageMediaSource = CloudStorageMediaSource(this, deviceId)
        cloudStorageMediaSource.observeFirstFrameReceived {
            TGLog.i(TAG, "[first-received] ")
        }
        cloudStorageMediaSource.enableVideoProduce(true)
        cloudStorageMediaSource.enableAudioProduce(true)
        cloudStorageMediaSource.setObtainStatusObserver(object :
            CloudStorageMediaSource.ObtainStatusObserver {
            override fun onStart(time: Long) = TGLog.i(
                TAG,
                "[ObtainStatus-Observer][onStart] time = " + time.asTime()
            )

            // A successful fetch hides the loading indicator even before a frame is rendered.
            override fun onSuccess(time: Long) {
                TGLog.i(
                    TAG,
                    "[ObtainStatus-Observer][onSuccess] time = " + time.asTime()
                )
                binding.loading.gone()
            }

            override fun onComplete() = TGLog.i(TAG, "[ObtainStatus-Observer][onComplete] ")

            // Errors are only logged; nothing in this observer hides the loading indicator or
            // shows a message.
            override fun onError(time: Long, code: Int, message: String) {
                TGLog.i(
                    TAG,
                    "[ObtainStatus-Observer][onError] time = "
                            + time.asTime()
                            + ", code = "
                            + code
                            + ", message = "
                            + message
                            + " "
                )
            }

            override fun onDataSourceChanged(dataSource: CloudStorageMediaSource.DataSource) = TGLog.i(
                TAG, ("[ObtainStatus-Observer][onDataSourceChanged] "
                        + dataSource.startTime?.asTime()
                        + " ----> "
                        + dataSource.endTime?.asTime())
            )
        })
    }

    /**
     * Channel 1 is the only render with a size callback, a timestamp callback and a status
     * observer. Its video size therefore drives the download resolution and the portrait heights
     * for every channel.
     */
    private fun initPlayerChannel1() {
        deviceMediaRender_1 = DeviceMediaRender(this, cloudStorageMediaSource)
        // The filter keeps only frames of camera index 0; channels 2 to 4 use indexes 1 to 3.
        deviceMediaRender_1.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(0))
        deviceMediaRender_1.attach(binding.playerContainer1, createFullSizeLayoutParams())
        deviceMediaRender_1.setOnVideoSizeChanged { size: Pair<Int, Int> ->
            TGLog.i(
                TAG,
                "[onVideoSizeChanged] size = " + size + " \u89c6\u9891\u5206\u8fa8\u7387: " +
                    size.first + " x " + size.second
            )
            videoWidth = size.first
            videoHeight = size.second
            // A zero or negative dimension is only logged, so the downloader and the layout keep
            // their previous sizes.
            if (size.first > 0 && size.second > 0) {
                downloader.setWitdh(size.first)
                downloader.setHeight(size.second)
                // Posted so that the parent's width is read after a layout pass, when it is no
                // longer 0.
                binding.playerContainerParent.post {
                    val actualWidth = binding.playerContainerParent.width
                    TGLog.d(TAG, "[onVideoSizeChanged] actualWidth from view: $actualWidth")
                    if (actualWidth > 0) {
                        containerWidth = actualWidth
                    }
                    updatePlayerRootHeights()
                }
            } else {
                TGLog.w(TAG, "[onVideoSizeChanged] Invalid video size: $size")
            }
        }
        // The first frame hides the loading indicator and this channel's cover image. In landscape
        // the render is also resized to the fitted container.
        deviceMediaRender_1.observeFirstFrameRendered {
            TGLog.i(TAG, "[first-rendered] ")
            firstFrameRendered = true
            binding.loading.gone()
            binding.cover1.gone()
            if (isLandscape) {
                deviceMediaRender_1.resize()
            }
        }
        deviceMediaRender_1.setAvSyncController(avSyncController)
        // Updated on every timestamp; onResume relies on it being non-zero once playback has
        // started.
        deviceMediaRender_1.setOnTimestampUpdate {
            playPosition = it
        }
        // The replay overlay follows channel 1 alone: it is hidden when playback starts and shown
        // when playback completes.
        deviceMediaRender_1.setRenderStatusObserver(object : DeviceMediaRender.RenderStatusObserver {
            override fun onStart() {
                binding.replayBg.visibility = View.GONE
            }

            override fun onComplete() {
                binding.replayBg.visibility = View.VISIBLE
            }
        })
    }

    /**
     * The root becomes visible only for two or more channels, but the render is still created and
     * attached.
     */
    private fun initPlayerChannel2() {
        val count = channelCount
        if (count >= 2) {
            binding.playerRoot2.visible()
        }
        deviceMediaRender_2 = DeviceMediaRender(this, cloudStorageMediaSource)
        deviceMediaRender_2.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(1))
        deviceMediaRender_2.attach(binding.playerContainer2, createFullSizeLayoutParams())
        deviceMediaRender_2.observeFirstFrameRendered {
            TGLog.i(TAG, "[first-rendered] ")
            firstFrameRendered = true
            binding.loading.gone()
            binding.cover2.gone()
            if (isLandscape) {
                deviceMediaRender_2.resize()
            }
        }
        // Audio rendering is turned off on channels 2 to 4; the mute button toggles audio only on
        // channel 1.
        deviceMediaRender_2.enableAudioRender(false)
        deviceMediaRender_2.enableAudio(false)
        deviceMediaRender_2.setAvSyncController(avSyncController)
    }

    private fun initPlayerChannel3() {
        val count = channelCount
        if (count >= 3) {
            binding.playerRoot3.visible()
        }
        deviceMediaRender_3 = DeviceMediaRender(this, cloudStorageMediaSource)
        deviceMediaRender_3.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(2))
        deviceMediaRender_3.attach(binding.playerContainer3, createFullSizeLayoutParams())
        deviceMediaRender_3.observeFirstFrameRendered {
            TGLog.i(TAG, "[first-rendered] ")
            firstFrameRendered = true
            binding.loading.gone()
            binding.cover3.gone()
            if (isLandscape) {
                deviceMediaRender_3.resize()
            }
        }
        deviceMediaRender_3.enableAudioRender(false)
        deviceMediaRender_3.enableAudio(false)
        deviceMediaRender_3.setAvSyncController(avSyncController)
    }

    private fun initPlayerChannel4() {
        val count = channelCount
        if (count >= 4) {
            binding.playerRoot4.visible()
        }
        deviceMediaRender_4 = DeviceMediaRender(this, cloudStorageMediaSource)
        deviceMediaRender_4.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(3))
        deviceMediaRender_4.attach(binding.playerContainer4, createFullSizeLayoutParams())
        deviceMediaRender_4.observeFirstFrameRendered {
            TGLog.i(TAG, "[first-rendered] ")
            firstFrameRendered = true
            binding.loading.gone()
            binding.cover4.gone()
            if (isLandscape) {
                deviceMediaRender_4.resize()
            }
        }
        deviceMediaRender_4.enableAudioRender(false)
        deviceMediaRender_4.enableAudio(false)
        deviceMediaRender_4.setAvSyncController(avSyncController)
    }

    /**
     * The day is the first 10 characters of start_time (the yyyy-MM-dd part of the format
     * buildTimeRange parses); a shorter or null value falls back to today in timeZone.
     */
    private fun loadCloudRecordForItem(itemsBean: MessageDataBean.ItemsBean) {
        val range = buildTimeRange(itemsBean)
        val day = itemsBean.start_time
            ?.takeIf { it.length >= 10 }
            ?.substring(0, 10)
            ?: DateUtil.getTodayDate(timeZone)
        binding.loading.visible()
        CloudVideoIndex(deviceId).query(day) { resp ->
            ui {
                if (resp.success && !resp.data.isNullOrEmpty()) {
                    // 优先选包含消息起始时间的录像，否则取起始时间最接近的一段
                    val record = resp.data?.firstOrNull {
                        val start = it.startTime ?: 0L
                        val end = it.endTime ?: 0L
                        start <= range.startMs && range.startMs < end
                    } ?: resp.data?.minByOrNull {
                        abs((it.startTime ?: 0L) - range.startMs)
                    }
                    if (record != null) {
                        playRecord(record)
                        return@ui
                    }
                }
                TGLog.w(TAG, "[playCloudVideo] record not found, fallback to direct range")
                // Reached on a failed query, on empty data, or when no record is picked. The
                // message range is then played directly with its ossId.
                playCloudRange(range.startMs, range.endMs, itemsBean.ossId)
            }
        }
    }

    /**
     * Fits the parent and the player root to a box. In landscape the box is the display size,
     * shrunk to the video aspect ratio. In portrait the width is the screen width minus 20dp and
     * the height is the stacked total, or a square when the passed box is not wider than tall.
     */
    private fun resizePlayerContainers(
        playerContainerParent: View,
        playerRoot: View,
        playContainer: View,
        targetWidth: Int,
        targetHeight: Int
    ) {
        TGLog.i(
            "ThreeVideoMsgDetailActivity",
            "[resizeRootView] isLand = $isLandscape"
        )
        playerContainerParent.post {
            // Before the first size callback videoWidth and videoHeight are 0, so the target box
            // is kept as is.
            var width = targetWidth
            var height = targetHeight
            // Taken from the passed box before any change. In portrait that box is the video size,
            // so a 1080x1920 video, or 0x0 before any report, gives a square parent.
            val isNotWide = width <= height
            if (isLandscape) {
                val videoRatio = videoWidth.toDouble() / videoHeight
                if (videoWidth <= 0 || videoHeight <= 0) {
                    // No video size yet; the target box is kept.
                } else if (videoRatio > width.toDouble() / height.toDouble()) {
                    height = (width.toDouble() / videoRatio).toInt()
                } else {
                    width = (height.toDouble() * videoRatio).toInt()
                }
            } else {
                width = UIUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 20f)
                height = getPlayerTotalHeight()
                if (isNotWide) {
                    height = width
                }
            }
            TGLog.i(TAG, "[resizeRootView] final width = $width")
            TGLog.i(TAG, "[resizeRootView] final height = $height")
            TGLog.i(TAG, "[resizeRootView] final width2 = " + AppUtil.getScreenWidth(this))
            val parentParams = playerContainerParent.layoutParams
            parentParams.width = width
            parentParams.height = height
            playerContainerParent.layoutParams = parentParams
            val rootParams = playerRoot.layoutParams as FrameLayout.LayoutParams
            rootParams.width = width
            rootParams.height = height
            rootParams.gravity = Gravity.CENTER
            playerRoot.layoutParams = rootParams
            // The replay background is given the same params object as the player root, so it
            // takes on the root's box.
            binding.replayBg.layoutParams = rootParams
        }
        // Posted after the layout change, so each render resizes to its container's new bounds.
        binding.playerRoot.post {
            deviceMediaRender_1.resize()
            deviceMediaRender_2.resize()
            deviceMediaRender_3.resize()
            deviceMediaRender_4.resize()
        }
        // This synchronous part sets the selected container to the fitted box right away,
        // overriding the MATCH_PARENT that onConfigurationChanged has just assigned.
        var finalWidth = targetWidth
        var finalHeight = targetHeight
        if (isLandscape) {
            val videoRatio = videoWidth.toDouble() / videoHeight
            val screenRatio = targetWidth.toDouble() / targetHeight.toDouble()
            if (videoWidth <= 0 || videoHeight <= 0) {
                // No video size yet; the target box is kept.
            } else if (videoRatio > screenRatio) {
                finalHeight = (targetWidth.toDouble() / videoRatio).toInt()
            } else {
                finalWidth = (targetHeight.toDouble() * videoRatio).toInt()
            }
            when (selectedChannel) {
                0 -> {
                    val p = binding.playerContainer1.layoutParams
                    p.width = finalWidth
                    p.height = finalHeight
                    binding.playerContainer1.layoutParams = p
                }

                1 -> {
                    val p = binding.playerContainer2.layoutParams
                    p.width = finalWidth
                    p.height = finalHeight
                    binding.playerContainer2.layoutParams = p
                }

                2 -> {
                    val p = binding.playerContainer3.layoutParams
                    p.width = finalWidth
                    p.height = finalHeight
                    binding.playerContainer3.layoutParams = p
                }

                3 -> {
                    val p = binding.playerContainer4.layoutParams
                    p.width = finalWidth
                    p.height = finalHeight
                    binding.playerContainer4.layoutParams = p
                }
            }
        }
    }

    /**
     * Example: a 1080px screen at density 3 leaves 1020px. A 1920x1080 video gives 1020*1080/1920,
     * which is 573. Four channels with 3px dividers total 573*4+3*3, which is 2301. With no video
     * size, the helper height is capped at the player_height dimension.
     */
    private fun calculatePlaybackHeight(): Int {
        var singlePlaybackHeight = try {
            deviceItem?.let {
                getPlaybackHeight(deviceFeature, it, this)
            } ?: resources.getDimension(R.dimen.player_height).toInt()
        } catch (e: Exception) {
            TGLog.w(TAG, "getPlaybackHeight failed: ${e.message}")
            resources.getDimension(R.dimen.player_height).toInt()
        }
        TGLog.d("ThreeVideoMsgDetailActivity", "[player-height] containerHeight from helper: $singlePlaybackHeight")
        val screenWidth = UIUtil.getScreenWidth(this)
        val margins = DimenUtil.dp2px(this, 20f)
        // This local width shadows the field of the same name, which is only logged here.
        val containerWidth = screenWidth - margins
        TGLog.d(
            "ThreeVideoMsgDetailActivity",
            "[player-height] screenWidth=" + screenWidth + ", marginPx=" + margins +
                ", containerWidth=" + containerWidth +
                ", actualContainerWidth=" + this@FourVideoMsgDetailActivity.containerWidth
        )
        var safeHeight = resources.getDimension(R.dimen.player_height).toInt()
        if (videoWidth > 0 && videoHeight > 0) {
            singlePlaybackHeight = containerWidth * videoHeight / videoWidth
            TGLog.d(
                "ThreeVideoMsgDetailActivity",
                "[player-height] videoSize=" + videoWidth + "x" + videoHeight +
                    ", playbackHeight from video: $singlePlaybackHeight"
            )
            safeHeight = singlePlaybackHeight
        }
        // When the video size is known, both values are equal, so the min only matters in the
        // fallback case.
        val singleChannelHeight = min(singlePlaybackHeight, safeHeight)
        val coercedChannelCount = channelCount.coerceIn(1, 4)
        val dividerHeight = DimenUtil.dp2px(this, 1f)
        val totalHeight = singleChannelHeight * coercedChannelCount +
            dividerHeight * (coercedChannelCount - 1)
        TGLog.i(
            "ThreeVideoMsgDetailActivity",
            "[player-height] single=$singleChannelHeight, channels=$coercedChannelCount, total=$totalHeight"
        )
        return totalHeight
    }

    private fun getPlayerTotalHeight() = calculatePlaybackHeight()

    /**
     * Vertical devices get the screen width plus 50dp. Multi-channel vertical playback gets two
     * 16:9 heights; 1080px gives 607*2, which is 1214, with no padding added. Otherwise the height
     * starts from the player_height dimension and 50dp is added at the end.
     */
    fun getPlaybackHeight(
        mDeviceFeature: DeviceFeature?,
        deviceItem: DeviceItem?,
        context: Context
    ): Int {
        val verticalPadding = DimenUtil.dp2px(context, 50f)
        if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
            val screenWidth = ScreenUtils.getScreenWidth()
            return screenWidth + verticalPadding
        }
        if (CameraViewHelper.supportMultiChannelsPlaybackVertical(
                mDeviceFeature,
                deviceItem,
                context
            )
        ) {
            val redundancyWidth = context.resources
                .displayMetrics.widthPixels
            val playerHeight = redundancyWidth * 9 / 16
            return playerHeight * 2
        }
        var height = context.resources.getDimension(R.dimen.player_height).toInt()

        // 三通道设备：追加副画面的高度
        if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature)) {
            val minorAspectRatio = CameraPlayerThreeVerticalView.minorAspectRatio
            height += ((ScreenUtils.getScreenWidth() / 2 - DimenUtil.dp2px(
                Utils.getApp(),
                0.5f
            )) / minorAspectRatio).toInt()
        }

        // 四通道设备：按正常宽高比重新计算高度
        if (DeviceFeatureHelper.supportFourWayChannels(mDeviceFeature)) {
            val normalAspectRatio = CameraPlayerFourVerticalView.normalAspectRatio
            height = verticalPadding * 2 + ((ScreenUtils.getScreenWidth() / normalAspectRatio).toInt() +
                DimenUtil.dp2px(Utils.getApp(), 2f))
        }
        return height + verticalPadding
    }

    /**
     * Example: a total of 2303 for four channels with 3px dividers leaves 2294, which is 573 each
     * with 2 pixels over. The heights become 574, 574, 573 and 573. Nothing changes in landscape
     * or when the total is not positive.
     */
    private fun updatePlayerRootHeights(force: Boolean = false) {
        if (isLandscape) return
        val totalHeight = getPlayerTotalHeight()
        if (totalHeight <= 0) return
        val coercedCount = channelCount.coerceIn(1, 4)
        val dividerHeight = DimenUtil.dp2px(this, 1f)
        var availableHeight = totalHeight - dividerHeight * (coercedCount - 1)
        availableHeight = availableHeight.coerceAtLeast(0)
        val baseHeight = availableHeight / coercedCount
        val extra = availableHeight - baseHeight * coercedCount
        var remainder = extra
        // 余下的像素依次分给前面的通道
        fun nextHeight(): Int {
            val add = if (remainder > 0) 1 else 0
            if (remainder > 0) remainder--
            return baseHeight + add
        }
        setPlayerRootHeight(binding.playerRoot1, nextHeight(), force)
        if (channelCount > 1) {
            setPlayerRootHeight(binding.playerRoot2, nextHeight(), force)
        }
        if (channelCount > 2) {
            setPlayerRootHeight(binding.playerRoot3, nextHeight(), force)
        }
        if (channelCount > 3) {
            setPlayerRootHeight(binding.playerRoot4, nextHeight(), force)
        }
    }

    /**
     * Roots whose params are not LinearLayout params are skipped. When the height is unchanged,
     * nothing is set unless force is true.
     */
    private fun setPlayerRootHeight(root: View, height: Int, force: Boolean) {
        val params = root.layoutParams as? LinearLayout.LayoutParams ?: return
        if (!force && params.height == height) return
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = height
        params.gravity = Gravity.CENTER
        root.layoutParams = params
    }

    /**
     * Landscape installs the consuming touch listener and fills the parent; portrait removes the
     * listener and wraps the content.
     */
    private fun applyScrollMode(isLandscape: Boolean) {
        val scrollView = rootScrollView ?: return
        if (isLandscape) {
            scrollView.isScrollContainer = false
            scrollView.isFocusable = false
            scrollView.isVerticalScrollBarEnabled = false
            scrollView.setOnTouchListener(touchListener)
            val p = scrollView.layoutParams
            p.height = ViewGroup.LayoutParams.MATCH_PARENT
            scrollView.layoutParams = p
        } else {
            scrollView.isScrollContainer = true
            scrollView.isFocusable = true
            scrollView.isVerticalScrollBarEnabled = true
            scrollView.setOnTouchListener(null)
            val p = scrollView.layoutParams
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            scrollView.layoutParams = p
        }
        scrollView.requestLayout()
    }

    /**
     * All four renders are reset, even those hidden by channelCount. Channel 1 always plays again,
     * and channels 2 to 4 play only when channelCount covers them.
     */
    private fun restartPlayback() {
        deviceMediaRender_1.reset()
        deviceMediaRender_2.reset()
        deviceMediaRender_3.reset()
        deviceMediaRender_4.reset()
        deviceMediaRender_1.play(true)
        if (channelCount >= 2) {
            deviceMediaRender_2.play(true)
        }
        if (channelCount >= 3) {
            deviceMediaRender_3.play(true)
        }
        if (channelCount >= 4) {
            deviceMediaRender_4.play(true)
        }
    }

    /**
     * A non-positive start becomes one minute before now, and an end that is not after the start
     * becomes start plus 30 seconds. The warning is logged only when that fallback is taken.
     */
    private fun playCloudRange(startMsRaw: Long, endMsRaw: Long, ossid: String) {
        val start = if (startMsRaw > 0) startMsRaw else System.currentTimeMillis() - 60_000
        val end = if (endMsRaw > start) endMsRaw else start + 30_000.also {
            TGLog.w(
                "ThreeVideoMsgDetailActivity",
                "[playCloudVideo] Fixed invalid duration, force duration to 30s"
            )
        }
        val dataSource = CloudStorageMediaSource.DataSource(start, end, ossid)
        cloudStorageMediaSource.setDataSource(dataSource)
        updateTimeRange(dataSource)
        seekStartTime = start
        // The seek comes after setDataSource and before the renders restart, so playback begins at
        // the range start.
        cloudStorageMediaSource.seek(start)
        TGLog.i("ThreeVideoMsgDetailActivity", "[playCloudVideo] seek " + start.asTime())
        restartPlayback()
    }

    class ScreenRecordObserver : DeviceScreenRecord.RecordStatusObserver {
        override fun onStart() {
        }

        override fun onRecording(duration: Long, size: Long) {
        }

        override fun onFinish(file: File, success: Boolean) {
        }
    }

    /**
     * Besides system rotations, this also runs directly from exitLandscape on devices matched by
     * isHuaweiDevice.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE

        rootScrollView = binding.rootScrollView
        applyScrollMode(isLandscape)
        val btnBack = binding.landScapeBackBtn
        val visibility = if (isLandscape) View.VISIBLE else View.GONE
        btnBack.visibility = visibility
        btnBack.isEnabled = isLandscape
        btnBack.isClickable = isLandscape
        if (isLandscape) {
            btnBack.bringToFront()
        }
        if (isLandscape) {
            binding.root.setBackgroundColor(Color.BLACK)
            binding.topLayout.setBackgroundColor(Color.BLACK)
        } else {
            binding.root.setBackgroundColor(getParseColor("#F2F8FF"))
            binding.topLayout.setBackgroundColor(getParseColor("#F2F8FF"))
            val topLayoutDrawable = DrawableCreator.Builder()
                .setCornersRadius(DimenUtil.dp2px(this, 20f))
                .setSolidColor(getParseColor("#F2F8FF"))
                .build()
            binding.topLayout.background = topLayoutDrawable
            binding.rootScrollView.setBackgroundColor(
                resources.getColor(R.color.global_customize_fixed_color_light_gray)
            )
            StatusBarUtil.setStatusBarTransparent(this)
        }
        // An index outside 0 to 3 falls back to container 1.
        val currentPlayerContainer = when (selectedChannel) {
            0 -> binding.playerContainer1
            1 -> binding.playerContainer2
            2 -> binding.playerContainer3
            3 -> binding.playerContainer4
            else -> binding.playerContainer1
        }
        if (isLandscape) {
            binding.landScapeBackBtn.bringToFront()
            // Each snapshot is a separate object, so later edits to a live container's params do
            // not change what portrait puts back.
            val container1Params = binding.playerContainer1.layoutParams as FrameLayout.LayoutParams
            playerContainer1Params = FrameLayout.LayoutParams(container1Params)
            copyLayoutParams(container1Params, playerContainer1Params!!)
            val container2Params = binding.playerContainer2.layoutParams as FrameLayout.LayoutParams
            playerContainer2Params = FrameLayout.LayoutParams(container2Params)
            copyLayoutParams(container2Params, playerContainer2Params!!)
            val container3Params = binding.playerContainer3.layoutParams as FrameLayout.LayoutParams
            playerContainer3Params = FrameLayout.LayoutParams(container3Params)
            copyLayoutParams(container3Params, playerContainer3Params!!)
            val container4Params = binding.playerContainer4.layoutParams as FrameLayout.LayoutParams
            playerContainer4Params = FrameLayout.LayoutParams(container4Params)
            copyLayoutParams(container4Params, playerContainer4Params!!)
            val screenParams =
                currentPlayerContainer.layoutParams as FrameLayout.LayoutParams
            screenParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            screenParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            screenParams.gravity = Gravity.CENTER
            currentPlayerContainer.layoutParams = screenParams
            // Fullscreen hides the status bar while in landscape; the portrait branch clears the
            // flag.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // From API 30 the real display size is read; older versions use getSize, which can
            // leave out system decorations.
            val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.display
            } else {
                windowManager.defaultDisplay
            }
            val realSize = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display?.getRealSize(realSize)
            } else {
                display?.getSize(realSize)
            }
            val screenWidth = realSize.x
            val screenHeight = realSize.y
            // The display size becomes the target box, and resizePlayerContainers fits it to the
            // video's aspect ratio.
            resizePlayerContainers(
                binding.playerContainerParent,
                binding.playerRoot,
                currentPlayerContainer,
                screenWidth,
                screenHeight
            )
            binding.topBar.visibility = View.GONE
            // Only the selected channel's root stays visible, and it is stretched to fill the
            // player root below.
            binding.playerRoot1.visibility =
                if (selectedChannel == 0) View.VISIBLE else View.GONE
            binding.playerRoot2.visibility =
                if (selectedChannel == 1) View.VISIBLE else View.GONE
            binding.playerRoot3.visibility =
                if (selectedChannel == 2) View.VISIBLE else View.GONE
            binding.playerRoot4.visibility =
                if (selectedChannel == 3) View.VISIBLE else View.GONE
            binding.bottomLayout.visibility = View.GONE
            val playerParams =
                binding.playerContainerParent.layoutParams as FrameLayout.LayoutParams
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            playerParams.gravity = Gravity.CENTER
            val parentParams =
                binding.playerRoot.layoutParams as FrameLayout.LayoutParams
            parentParams.gravity = Gravity.CENTER
            binding.playerRoot.layoutParams = parentParams
            val selectedRoot = when (selectedChannel) {
                0 -> binding.playerRoot1
                1 -> binding.playerRoot2
                2 -> binding.playerRoot3
                3 -> binding.playerRoot4
                else -> null
            }
            selectedRoot?.let {
                val rootParams = it.layoutParams as LinearLayout.LayoutParams
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                rootParams.gravity = Gravity.CENTER
                it.layoutParams = rootParams
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // A container is restored only if landscape saved a snapshot for it.
            if (playerContainer1Params != null) {
                binding.playerContainer1.layoutParams = playerContainer1Params
            }
            if (playerContainer2Params != null) {
                binding.playerContainer2.layoutParams = playerContainer2Params
            }
            if (playerContainer3Params != null) {
                binding.playerContainer3.layoutParams = playerContainer3Params
            }
            if (playerContainer4Params != null) {
                binding.playerContainer4.layoutParams = playerContainer4Params
            }
            // The video size is passed as the box, so its shape decides whether the portrait
            // parent becomes a square.
            resizePlayerContainers(
                binding.playerContainerParent,
                binding.playerRoot,
                currentPlayerContainer,
                videoWidth,
                videoHeight
            )
            binding.topBar.visibility = View.VISIBLE
            binding.playerRoot1.visibility = View.VISIBLE
            binding.playerRoot2.visibility =
                if (channelCount > 1) View.VISIBLE else View.GONE
            binding.playerRoot3.visibility =
                if (channelCount > 2) View.VISIBLE else View.GONE
            binding.playerRoot4.visibility =
                if (channelCount > 3) View.VISIBLE else View.GONE
            binding.bottomLayout.visibility = View.VISIBLE
            // The block posted by resizePlayerContainers runs after these assignments, so its
            // width and height are the ones that finally apply to the parent and the root.
            val playerTotalHeight = getPlayerTotalHeight()
            val playerParams =
                binding.playerContainerParent.layoutParams as FrameLayout.LayoutParams
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            playerParams.height = playerTotalHeight
            playerParams.gravity = Gravity.CENTER
            binding.playerContainerParent.layoutParams = playerParams
            val rootParams =
                binding.playerRoot.layoutParams as FrameLayout.LayoutParams
            rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            rootParams.height = playerTotalHeight
            rootParams.gravity = Gravity.CENTER
            binding.playerRoot.layoutParams = rootParams
            // Forced, so the per-channel heights are written again even when the stored values
            // already match.
            updatePlayerRootHeights(true)
            binding.playerRoot.post {
                deviceMediaRender_1.resize()
                deviceMediaRender_2.resize()
                deviceMediaRender_3.resize()
                deviceMediaRender_4.resize()
            }
        }
    }

    /**
     * A fresh params object for each render, filling its container and centred.
     */
    private fun createFullSizeLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }

    /**
     * Copies size, margins and gravity field by field.
     */
    private fun copyLayoutParams(
        oldParams: FrameLayout.LayoutParams,
        newParams: FrameLayout.LayoutParams
    ) {
        newParams.width = oldParams.width
        newParams.height = oldParams.height
        newParams.leftMargin = oldParams.leftMargin
        newParams.topMargin = oldParams.topMargin
        newParams.rightMargin = oldParams.rightMargin
        newParams.bottomMargin = oldParams.bottomMargin
        newParams.gravity = oldParams.gravity
    }

    /**
     * The result is handled on the UI thread through ui.
     */
    private fun queryCloudPlaybackByDate(date: String) {
        TGLog.i("ThreeVideoMsgDetailActivity", "[queryCloudPlayback] $date ...")
        CloudVideoIndex(deviceId).query(date) { resp ->
            ui {
                handleDateQueryResponse(resp, date)
            }
        }
    }

    /**
     * Success with data plays the last record of the returned list from its start. Empty data,
     * code -100 and other errors are only logged, and the loading indicator is hidden.
     */
    private fun handleDateQueryResponse(resp: Resp<List<CloudVideoIndex.Record>>, date: String) {
        if (resp.success) {
            val records = resp.data
            if (records != null && records.size > 0) {
                TGLog.i("ThreeVideoMsgDetailActivity", "[queryCloudPlayback][$date] size = ${records.size}")
                // Reversed, so reversedRecords[0] is the last record of the returned list. The renders
                // are reset and started again here.
                val reversedRecords = records.asReversed()
                cloudStorageMediaSource.setDataSource(reversedRecords[0].toDataSource())
                updateTimeRange(reversedRecords[0].toDataSource())
                seekStartTime = reversedRecords[0].startTime
                cloudStorageMediaSource.seek(reversedRecords[0].startTime ?: 0L)
                TGLog.i("ThreeVideoMsgDetailActivity", "[queryCloudPlayback][$date] seek ${(reversedRecords[0].startTime ?: 0L).asTime()}")
                TGLog.i("ThreeVideoMsgDetailActivity", "[OnSelected] seek to ${(reversedRecords[0].startTime ?: 0L).asTime()}")
                restartPlayback()
            } else {
                TGLog.i("ThreeVideoMsgDetailActivity", "[queryCloudPlayback][$date] data empty ")
                binding.loading.gone()
            }
        } else {
            if (resp.code == -100) {
                TGLog.i("ThreeVideoMsgDetailActivity", "[queryCloudPlayback][$date] data empty ")
            } else {
                TGLog.i("ThreeVideoMsgDetailActivity", "[queryCloudPlayback][$date] data error ")
            }
            binding.loading.gone()
        }
    }

    /**
     * The same event image is loaded as the cover of all four channels; each cover is hidden on
     * its channel's first rendered frame.
     */
    private fun loadCoverImages() {
        val messageItem = this.messageItem
        Glide.with(this).load(messageItem?.image_path).into(binding.cover1)
        Glide.with(this).load(messageItem?.image_path).into(binding.cover2)
        Glide.with(this).load(messageItem?.image_path).into(binding.cover3)
        Glide.with(this).load(messageItem?.image_path).into(binding.cover4)
    }

    /**
     * The current state is read from the source's audio production flag rather than from
     * isAudioMuted. Production on the source and audio rendering on channel 1 are switched
     * together.
     */
    private fun onMuteClick() {
        if (cloudStorageMediaSource.isAudioProduceEnabled()) {
            isAudioMuted = true
            binding.btnMute.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_brirolin_global_icon_mute_on_white
                )
            )
            cloudStorageMediaSource.enableAudioProduce(false)
            deviceMediaRender_1.enableAudioRender(false)
        } else {
            isAudioMuted = false
            binding.btnMute.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_brirolin_global_icon_mute_off_white
                )
            )
            cloudStorageMediaSource.enableAudioProduce(true)
            deviceMediaRender_1.enableAudioRender(true)
        }
    }

    /**
     * Without cloud storage for the message time, the open-service dialog is shown. Otherwise a
     * device item is required, and devices that need confirming get the confirm dialog that leads
     * to saveRecord. All other devices go to the app module.
     */
    private fun onDownloadClick() {
        BadgeHelper.getInstance().reportSpm(
            "MessageDetails_DownloadRecording",
            messageItem?.uuid ?: ""
        )
        if (!DeviceItemHelper.hasCloudStorage(deviceItem, messageItem?.start_time)) {
            showOpenServiceDialog()
        } else {
            val item = deviceItem
            if (item == null) {
                showToast(R.string.message_device_no_found)
                return
            }
            if (needsOverseasConfirm(item)) {
                showConfirmDownloadDialog(getString(R.string.confirm_download_current))
                return
            }
            val appModule: IAppModule = TGBusiness.getAppModule()
            appModule.onClickServeBtn(this, false, deviceItem, messageItem, false)
        }
    }

    private fun saveRecord() {
        val permissionsList = arrayOf(
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
        )
        // Without both media read permissions, the permission prompt is shown and this call stops.
        // The user has to start the download again after granting them.
        if (!XXPermissions.isGranted(
                this,
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
            )
        ) {
            PermissionUtil(this).checkPermissionFirst(
                { },
                getString(R.string.no_storage_permission_to_finish),
                getString(R.string.enable_permission_storage),
                *permissionsList
            )
            TGLog.i("ThreeVideoMsgDetailActivity", "saveCoverToSdCard: no permission")
            return
        }
        // The record played through playRecord is downloaded, else the range now playing.
        (currentRecord?.toDataSource() ?: currentDataSource)?.let { source ->
            Toast.makeText(
                this,
                R.string.video_is_downloading, Toast.LENGTH_SHORT
            ).show()
            downloader.setSyncResolution(
                com.tg.icam.appcommon.android.AppUtil.isOnePlus()
            )
            downloader.setDataSource(source)
            val sdcardPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).absolutePath
            // Files are named after the package and the local time to the second, under the public
            // Pictures folder.
            val downloadTime =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val filePath = File(sdcardPath, "$packageName-$downloadTime.mp4")
            downloader.download(filePath.absolutePath) { ret ->
                if (ret.success) {
                    Toast.makeText(this, R.string.download_record_succeed, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, R.string.video_is_download_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Does nothing while a confirm dialog is already showing. The confirm button starts saveRecord
     * and then dismisses the dialog.
     */
    private fun showConfirmDownloadDialog(msg: String) {
        if (bottomAlertDialog?.isShowing == true) {
            return
        }
        val builder = BottomAlertDialog.Builder()
            .setTitle(msg)
            .setTitleGravity(Gravity.CENTER)
            .setPositiveButton(getString(R.string.brirolin_confirm)) {
                saveRecord()
                bottomAlertDialog!!.dismiss()
            }.setNegativeButton(getString(R.string.brirolin_cancel)) {
                bottomAlertDialog!!.dismiss()
            }
        bottomAlertDialog = builder.build()
        bottomAlertDialog?.show(this, null)
    }

    /**
     * Doorbells without an SD card always confirm, and cars confirm only when they are overseas.
     * Every other device goes straight to the app module.
     */
    private fun needsOverseasConfirm(deviceItem: DeviceItem): Boolean {
        if (DeviceItemHelper.isDoorBellNotSdCard(deviceItem)) {
            return true
        }
        if (DeviceItemHelper.isCar(deviceItem)) {
            return deviceItem.isOversea
        }
        return false
    }

    @SuppressLint("SuspiciousIndentation")
    fun showErrorFeedbackDialog() {
        if (feedbackDialog != null && feedbackDialog!!.isShowing) return
        val text_feedback = ResourcesUtil.getString(R.string.text_submit_feedback)
        val text_feedback_content = ResourcesUtil.getString(R.string.text_report_img_video_to_us)
        val sureText = ResourcesUtil.getString(R.string.message_sure)
        val cancelText = ResourcesUtil.getString(R.string.brirolin_cancel)
        feedbackDialog = TGAlertDialog(this)
            .builder(com.module.appcommon.R.layout.dialog_custom_style7, true, false, 1.0f, 1.0f)
            .setCancelable(false)
            .setTitle(text_feedback)
            .setMessage(text_feedback_content)
            .setPositiveButton(sureText) { _: View ->
                if (messageItem != null) {
                    postFeedback(messageItem?.uuid, "Android\u8bc6\u522b\u6709\u8bef\u53cd\u9988")
                }
            }
            .setNegativeButton(cancelText, null)
        feedbackDialog?.show()
    }

    /**
     * Returns early on an empty uuid. The upload carries the whole message item as JSON in
     * content, together with the given remark.
     */
    private fun postFeedback(uuid: String?, remark: String?) {
        if (TextUtils.isEmpty(uuid)) return
        val item = messageItem!!
        val feedbackContent = Gson().toJson(item)

        val map = HashMap<String, String?>()
        map["uuid"] = uuid
        map["remark"] = remark ?: ""
        map["content"] = feedbackContent ?: ""

        TGHttp.getInstance().postMsgFeedback(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ClientObserver<EmptyBean>() {
                // Success, other errors and response errors all show the same thank-you dialog.
                override fun onSuccess(content: EmptyBean) {
                    showFeedbackSuccess()
                }

                override fun onOtherError(error: String?) {
                    showFeedbackSuccess()
                }

                override fun onResponseError(errorCode: Int, errorInfo: String?) {
                    super.onResponseError(errorCode, errorInfo)
                    showFeedbackSuccess()
                }
            })
    }

    /**
     * The dialog has no buttons and closes itself after 1300 ms if it is still showing.
     */
    private fun showFeedbackSuccess() {
        val text_feedback = ResourcesUtil.getString(R.string.text_3q_feedback)
        val text_feedback_success = ResourcesUtil.getString(R.string.text_feedback_success)
        val feedbackSuccessDialog = TGAlertDialog(this)
            .builder(com.module.appcommon.R.layout.layout_feedback_success_dialog, false)
            .setCancelable(false)
            .setTitle(text_feedback)
            .noButtons()
            .setMessage(text_feedback_success)
        feedbackSuccessDialog.show()
        Handler(Looper.getMainLooper()).postDelayed({
            if (feedbackSuccessDialog.isShowing) {
                feedbackSuccessDialog.dismiss()
            }
        }, 1300)
    }

    /**
     * Seeks back to the start of the current data source, or to 0 when none was set.
     */
    private fun onReplayClick() {
        binding.replayBg.visibility = View.GONE
        binding.loading.visibility = View.VISIBLE
        seekToPlayPoint(seekStartTime ?: 0L)
    }

    /**
     * Logs the seek time in timeZone and then resets and restarts every render.
     */
    private fun seekToPlayPoint(playPoint: Long) {
        cloudStorageMediaSource.seek(playPoint)
        TGLog.i(
            "ThreeVideoMsgDetailActivity", "[OnSelected] seek to " + playPoint.asTime(
                timeZone
            )
        )
        restartPlayback()
    }

    /**
     * Stores the record so that downloads use it, plays it from its start, and uses that start for
     * replay.
     */
    private fun playRecord(record: CloudVideoIndex.Record) {
        currentRecord = record
        val dataSource = record.toDataSource()
        cloudStorageMediaSource.setDataSource(dataSource)
        updateTimeRange(dataSource)
        val requestedStart = record.startTime ?: 0L
        seekStartTime = requestedStart
        cloudStorageMediaSource.seek(requestedStart)
        TGLog.i("ThreeVideoMsgDetailActivity", "[playRecord] seek ${requestedStart.asTime()}")
        restartPlayback()
    }

    /**
     * Acts as a toggle on channel 1's recorder. A running recording is finished into saveDirectory
     * as TG-<millis>.mp4, with a tip shown on success; otherwise recording starts and the observer
     * is set.
     */
    private fun screenRecord() {
        if (deviceMediaRender_1.screenRecord().isStarted) {
            val file = File(saveDirectory, "TG-" + System.currentTimeMillis() + ".mp4")
            deviceMediaRender_1.screenRecord().finish(file.absolutePath) { success ->
                if (success) {
                    Tips.show("\u5f55\u5c4f\u5df2\u4fdd\u5b58\u5230 " + file.absolutePath)
                }
            }
        } else {
            deviceMediaRender_1.screenRecord().start()
            deviceMediaRender_1.screenRecord().setRecordStatusObserver(ScreenRecordObserver())
        }
    }

    /**
     * Both times are parsed as yyyy-MM-dd HH:mm:ss in the default time zone. A start that fails to
     * parse becomes now minus one minute. An end that is not after the start becomes start plus 30
     * seconds; for example, a 12:00:00 start with an 11:59:50 end gives 12:00:30.
     */
    fun buildTimeRange(itemsBean: MessageDataBean.ItemsBean): MessageTimeRange {
        val format = TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
        format.timeZone = TimeZone.getDefault()
        val start = TimeUtils.string2Millis(itemsBean.start_time, format)
        val end = TimeUtils.string2Millis(itemsBean.end_time, format)
        val safeStart = if (start > 0) start else System.currentTimeMillis() - 60_000
        val safeEnd = if (end > safeStart) end else safeStart + 30_000
        return MessageTimeRange(safeStart, safeEnd)
    }

    /**
     * Mutes all four renders and pauses the shared source; onResume reapplies the mute state and
     * resumes.
     */
    override fun onPause() {
        super.onPause()
        TGLog.i("ThreeVideoMsgDetailActivity", "[onPause] ")
        deviceMediaRender_1.mute(true)
        deviceMediaRender_2.mute(true)
        deviceMediaRender_3.mute(true)
        deviceMediaRender_4.mute(true)
        cloudStorageMediaSource.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared source's producer ends and each render stops its decoders.
        cloudStorageMediaSource.enableProduce(false)
        deviceMediaRender_1.play(false)
        deviceMediaRender_2.play(false)
        deviceMediaRender_3.play(false)
        deviceMediaRender_4.play(false)
    }

    override fun onResume() {
        super.onResume()
        TGLog.i("ThreeVideoMsgDetailActivity", "[onResume] ")
        // Before channel 1 has reported a timestamp, the renders for the configured channels are
        // started and production is switched on. After that, only the mute state and the source
        // are resumed.
        if (playPosition == 0L) {
            deviceMediaRender_1.play(true)
            deviceMediaRender_1.mute(isAudioMuted)
            if (channelCount > 1) {
                deviceMediaRender_2.play(true)
                deviceMediaRender_2.mute(isAudioMuted)
            }
            if (channelCount > 2) {
                deviceMediaRender_3.play(true)
                deviceMediaRender_3.mute(isAudioMuted)
            }
            if (channelCount > 3) {
                deviceMediaRender_4.play(true)
                deviceMediaRender_4.mute(isAudioMuted)
            }
            cloudStorageMediaSource.enableProduce(true)
        } else {
            deviceMediaRender_1.mute(isAudioMuted)
            deviceMediaRender_2.mute(isAudioMuted)
            deviceMediaRender_3.mute(isAudioMuted)
            deviceMediaRender_4.mute(isAudioMuted)
            cloudStorageMediaSource.resume()
        }
    }

    /**
     * Nothing happens without a device item. A device without storage gets the open-service dialog
     * instead of sharing.
     */
    private fun onShareClick() {
        BadgeHelper.getInstance().reportSpm(
            "MessageDetails_ShareRecording",
            messageItem?.uuid ?: ""
        )

        deviceItem?.let {
            // 是否开通云存储
            if (!it.haveStorage) {
                showOpenServiceDialog()
                return
            }
            shareDeviceRecord()
        }
    }

    /**
     * Uses the message's device_id, else the device item's id, else "0". A value that is not
     * numeric gives 0.
     */
    fun getDeviceID(): Long {
        var deviceIDStr = messageItem?.device_id
        if (StringUtils.isEmpty(deviceIDStr)) {
            deviceIDStr = deviceItem?.id?.toString() ?: "0"
        }
        return try {
            deviceIDStr!!.toLong()
        } catch (e: NumberFormatException) {
            0L
        }
    }

    /**
     * Needs both a device and a message. The tags tempL, tempH, humidL and humidH open the
     * temperature and humidity screen; any other tag opens the notification settings.
     */
    private fun onAlertSettingClick() {
        val mDeviceItem = deviceItem ?: return
        val appModule: IAppModule = TGBusiness.getAppModule()
        val mMessageItem = messageItem ?: return
        if (TextUtils.equals(mMessageItem.tag, "tempL")
            || TextUtils.equals(mMessageItem.tag, "tempH")
            || TextUtils.equals(mMessageItem.tag, "humidL")
            || TextUtils.equals(
                mMessageItem.tag,
                "humidH"
            )
        ) {
            appModule.jump2TemperatureHumidityActivity(
                this,
                mDeviceItem,
                deviceSettingsInfo
            )
        } else {
            appModule.jump2NotificationActivity(
                this,
                mDeviceItem,
                deviceSettingsInfo
            )
        }
    }

    /**
     * Overseas cars open the car device screen; every other device opens the camera screen, both
     * with the value 1.
     */
    private fun onWatchLiveClick() {
        if (deviceItem == null) {
            return
        }
        if (DeviceItemHelper.isCar(deviceItem)
            && deviceItem!!.isOversea
        ) {
            TGBusiness.getAppModule().openCarDeviceActivity(
                this,
                deviceItem,
                1
            )
        } else {
            TGBusiness.getAppModule().openCameraDevice(
                this,
                1,
                deviceItem
            )
        }
    }

    companion object {
        const val TAG = "ThreeVideoMsgDetailActivity"
        const val EXTRA_DEVICE_ID = "PARAM_DEVICE_ID"
        const val EXTRA_CHANNEL_NUMBER = "PARAM_CHANNEL_NUMBER"
        /**
         * Sends only the device id and the channel count. The opened screen has no message or
         * device item, so it plays today's last record and skips the feature lookup.
         */
        fun launch(context: Context, deviceId: String, channelNumber: Int) {
            val intent = Intent(context, FourVideoMsgDetailActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceId)
            intent.putExtra(EXTRA_CHANNEL_NUMBER, channelNumber)
            context.startActivity(intent)
        }
    }
}
