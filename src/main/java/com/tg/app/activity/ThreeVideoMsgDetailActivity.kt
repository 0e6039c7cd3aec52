/*
 * Plays the cloud-stored video for one event message as up to four side-by-side camera channels.
 * One cloud media source feeds four renders, and each render keeps only the frames for camera
 * index 0 to 3. All four renders share one AV sync controller. onCreate has a fixed order: intent
 * parsing sets deviceId and channelCount, then the source is built, then the renders are attached
 * to it, and finally the cloud index is queried, either for the message's record or for today's
 * newest. Full screen works in two steps: enterFullScreen only requests landscape, and
 * onConfigurationChanged swaps layouts, saving each container's params in landscape and restoring
 * them in portrait. The feedback, cloud-service and download dialogs each guard against being
 * shown twice.
 */
package com.tg.app.activity

import android.Manifest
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
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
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
import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.source.impl.cloud.CloudStorageDownloader
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource
import com.brirolin.core.media.source.impl.cloud.CloudVideoIndex
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.databinding.ActivityThreeVideoMsgDetailBinding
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
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs
import kotlin.math.min

/**
 * The renders, the source, the downloader and deviceId are lateinit and are filled in onCreate.
 * The lifecycle callbacks below use them without checks, so they rely on onCreate having finished.
 */
class ThreeVideoMsgDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityThreeVideoMsgDetailBinding

    /**
     * A single controller is handed to every render, so all four channels use the same timing
     * reference.
     */
    private val avSyncController = AvSyncController()

    /**
     * This is null when the screen is started through launch(), which passes only a device id and
     * a channel count; onCreate then plays today's newest record instead.
     */
    private var messageItem: MessageDataBean.ItemsBean? = null
    /**
     * Set in parseIntentExtras from the PARAM_DEVICE_ID extra, else from the message uuid, else to
     * an empty string. It must be set before initCloudSource and initDownloader run.
     */
    private lateinit var deviceId: String
    /**
     * Read from the ext_device_info parcelable extra. When it is absent, download shows a
     * not-found toast, and share and watch-live do nothing.
     */
    private var deviceItem: DeviceItem? = null

    /**
     * Never null once loadDeviceSettings has run, because a missing row is replaced with a default
     * instance. It is passed to the notification and temperature screens.
     */
    private var deviceSettings: DeviceSettingsInfo? = null

    /**
     * Looked up by the device uuid in the feature box, with a helper as fallback. It feeds
     * getPlaybackHeight.
     */
    private var deviceFeature: DeviceFeature? = null

    /**
     * Renders 1 to 4 keep camera indexes 0 to 3. Only render 1 leaves audio on and reports video
     * size, timestamps and playback status.
     */
    private lateinit var deviceMediaRender1: DeviceMediaRender
    private lateinit var deviceMediaRender2: DeviceMediaRender
    private lateinit var deviceMediaRender3: DeviceMediaRender
    private lateinit var deviceMediaRender4: DeviceMediaRender
    /**
     * The single source shared by every render. Seek, pause, resume and audio-produce all act on
     * all channels at once.
     */
    private lateinit var cloudSource: CloudStorageMediaSource

    /**
     * Start of the data source now loaded, written by updateStartTime; it is 0 when the source has
     * no start time.
     */
    private var dataStartMs: Long = 0
    /**
     * Last timestamp reported by render 1. A value of 0 means nothing has played yet, and onResume
     * uses this to choose between starting the renders and resuming the source.
     */
    private var playTimestamp: Long = 0
    /**
     * Start of the range now loaded; the replay button seeks back here. It is null when a record
     * carries no start time, and replay then seeks to 0.
     */
    private var seekStartMs: Long? = 0

    /**
     * Defaults to 2 and is overwritten from the PARAM_CHANNEL_NUMBER extra. It decides which
     * player roots are visible and which renders play. The height code clamps it to 1..4, but the
     * visibility checks use the raw value.
     */
    private var channelCount = 2
    /**
     * Index 0..3 of the player chosen for full screen. It is kept after exiting, and unknown
     * values fall back to container 1.
     */
    private var fullScreenMode = 0

    /**
     * The user's mute choice. onResume re-applies it after onPause has muted every render.
     */
    private var muted = false

    private var containerWidth = 0 // 容器宽度（从 binding.playerContainerParent 获取）
    /**
     * Set only by playRecord. The download path prefers it to playingSource.
     */
    private var selectedRecord: CloudVideoIndex.Record? = null
    /**
     * The last source passed to updateStartTime, covering both record playback and direct-range
     * playback.
     */
    private var playingSource: CloudStorageMediaSource.DataSource? = null
    private var scrollView: ScrollView? = null
    /**
     * Written only in onConfigurationChanged, so it stays false after onCreate even when the
     * screen starts in landscape; onCreate passes the real orientation straight to
     * updateScrollForOrientation instead.
     */
    private var isLandscape = false
    /**
     * Attached to the scroll view only in landscape by updateScrollForOrientation, and removed
     * again in portrait.
     */
    private val touchListener = object : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // 消耗手势 ，禁止 ScrollView 滑动
            return true
        }
    }

    // 保存原始布局参数用于全屏恢复
    private var savedParams1: FrameLayout.LayoutParams? = null
    private var savedParams2: FrameLayout.LayoutParams? = null
    private var savedParams3: FrameLayout.LayoutParams? = null
    private var savedParams4: FrameLayout.LayoutParams? = null

    // 视频尺寸
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Kept so showConfirmDialog can skip a second request while this one is showing.
     */
    private var bottomAlertDialog: BottomAlertDialog? = null
    /**
     * Kept so showErrorFeedbackDialog returns early while a feedback dialog is already open.
     */
    private var feedbackDialog: TGAlertDialog? = null

    /**
     * Set to true by the first frame of any of the four renders.
     */
    private var firstFrameRendered: Boolean = false
    // 录屏保存目录
    private val saveDirectory: String = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM
    /**
     * Kept so showBottomFullDialog ignores a new request while one sheet is visible.
     */
    private var bottomFullDialog: BottomFullDialog? = null

    /**
     * Captured as the default zone when the activity is built. It is used for the today's-date
     * fallback and for seek logging.
     */
    private var timeZone: TimeZone = TimeZone.getDefault()

    /**
     * Asks the user to confirm a recognition-error report. The OK button sends the feedback only
     * when a message is loaded; with no message it just closes.
     */
    @SuppressLint("SuspiciousIndentation")
    fun showErrorFeedbackDialog() {
        // A local copy lets the null check and the isShowing check apply to one stable value.
        val feedbackDialog = this.feedbackDialog
        if (feedbackDialog != null && feedbackDialog.isShowing) {
            return
        }

        val title: String = ResourcesUtil.getString(R.string.text_submit_feedback)
        val content: String = ResourcesUtil.getString(R.string.text_report_img_video_to_us)
        this.feedbackDialog = TGAlertDialog(this)
            .builder(com.module.appcommon.R.layout.dialog_custom_style7, true, false, 1.0f, 1.0f)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(ResourcesUtil.getString(R.string.message_sure)) {
                // The uuid handed to postFeedback comes from messageItem itself, so a non-empty
                // uuid there means messageItem is set.
                messageItem?.let { it ->
                    postFeedback(it.uuid, "Android识别有误反馈")
                }
            }
            .setNegativeButton(ResourcesUtil.getString(R.string.brirolin_cancel), null)


        this.feedbackDialog?.show()
    }

    /**
     * Returns at once for a null or empty uuid. Otherwise it sends the uuid, the remark and the
     * whole message serialised by Gson.
     */
    private fun postFeedback(uuid: String?, remark: String?) {
        if (TextUtils.isEmpty(uuid)) {
            return
        }

        // The only caller passes messageItem's own uuid, so once the empty check above passes,
        // messageItem is non-null for this !!.
        val content = Gson().toJson(messageItem!!)
        val params = HashMap<String, String?>()

        params["uuid"] = uuid!!
        // A null remark or null JSON is sent as an empty string, so every key in the map has a
        // value.
        params["remark"] = if ((remark == null)) "" else remark
        params["content"] = if ((content == null)) "" else content

        // The request runs on the IO scheduler and its result arrives on the main thread, because
        // each callback opens a dialog.
        TGHttp.getInstance().postMsgFeedback(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                ClientObserver<EmptyBean?>() {

                // Success, other errors and response errors all lead to the same thank-you dialog,
                // so the user sees a confirmation whatever the server returns.
                override fun onSuccess(content: EmptyBean?) {
                    showFeedbackSuccess()
                }

                override fun onOtherError(error: String) {
                    showFeedbackSuccess()
                }

                override fun onResponseError(errorCode: Int, errorInfo: String) {
                    // The base handling runs first, and then the same success dialog is shown as
                    // for the other outcomes.
                    super.onResponseError(errorCode, errorInfo)
                    showFeedbackSuccess()
                }
            })
    }

    /**
     * The dialog has no buttons and cannot be cancelled, so the delayed call 1300 ms later is what
     * closes it.
     */
    private fun showFeedbackSuccess() {
        val title: String = ResourcesUtil.getString(R.string.text_3q_feedback)
        val content: String = ResourcesUtil.getString(R.string.text_feedback_success)
        val dialog = TGAlertDialog(this)
            .builder(com.module.appcommon.R.layout.layout_feedback_success_dialog, false)
            .setCancelable(false)
            .setTitle(title)
            .noButtons()
            .setMessage(content)
        dialog.show()
        Handler(Looper.getMainLooper()).postDelayed({
            dismissIfShowing(dialog)
        }, 1300)
    }

    /**
     * The check skips dismissing a dialog that is no longer showing when the delayed call fires.
     */
    private fun dismissIfShowing(dialog: TGAlertDialog) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = ActivityThreeVideoMsgDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        getSupportActionBar()?.hide()

        scrollView = binding.rootScrollView
        // Applies the scroll rules for the starting orientation; isLandscape itself is not set
        // here.
        updateScrollForOrientation(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        StatusBarUtil.setStatusBarTransparent(this)
        // 从 Intent 中取消息数据（单对象）
        messageItem = parseIntentExtras()

        // The settings row is looked up by messageItem's uuid, so this must follow
        // parseIntentExtras.
        loadDeviceSettings()

        setupAlertSettingLink()

        // Each render is built around cloudSource, so the source must exist before initPlayer1..4.
        initCloudSource()

        // All four renders are built whatever channelCount is, so the lifecycle methods can touch
        // each one without a check.
        initPlayer1()
        initPlayer2()
        initPlayer3()
        initPlayer4()

        // Loading stays visible until a first frame arrives, the source reports onSuccess, or the
        // query comes back empty or failed.
        visible(binding.loading)
        // Without a message there is no time to match, so the newest record of today is played;
        // otherwise the record covering the message's start is looked up.
        if (messageItem == null) {
            val now = DateUtil.getTodayDate()
            queryCloudByDate(now)
        } else {
            queryCloudRecord(messageItem!!)
        }

        // Built after the query is sent. Render 1's size callback writes into downloader, and that
        // callback fires only once the asynchronous query has fed frames.
        initDownloader()

        bindClickListeners()

        // Each cover shows the message image until its own render's first frame hides it.
        loadCoverImages()

        bindMessageHeader()
    }

    /**
     * Fills the header from start_time in the form "yyyy-MM-dd HH:mm:ss". The value is split on
     * spaces into a date part and a time part.
     */
    private fun bindMessageHeader() {
        val createTime: String? = messageItem?.start_time
        if (!TextUtils.isEmpty(createTime)) {
            // dropLastWhile removes trailing empty pieces, so "date time " still splits into 2
            // parts. Two spaces in the middle would produce an empty middle piece and 3 parts.
            val messageTime: Array<String?> = createTime!!.split((" ").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Any other number of parts leaves the date and time labels as the layout set them.
            if (messageTime.size == 2) {
                binding.dateText.text = messageTime[0]
                binding.timeText.text =  messageTime[1]
            }
        }

        binding.deviceName.text = messageItem?.nickname
    }

    /**
     * Creates the shared source for deviceId with video and audio production on. Its status
     * observer only logs, except onSuccess, which also hides the loading view.
     */
    private fun initCloudSource() {
        val source = CloudStorageMediaSource(this, deviceId)

        source.observeFirstFrameReceived {
            logFirstReceived()
        }

        // Audio starts enabled; toggleMute later switches production on the source, which silences
        // every channel at the source.
        source.enableVideoProduce(true)
        source.enableAudioProduce(true)
        cloudSource = source

        source.setObtainStatusObserver(object : CloudStorageMediaSource.ObtainStatusObserver {
            override fun onComplete() {
                TGLog.i(TAG, "[ObtainStatus-Observer][onComplete] ")
            }

            override fun onDataSourceChanged(dataSource: CloudStorageMediaSource.DataSource) {
                val start: String? = dataSource.startTime?.asTime()
                val end: String? = dataSource.endTime?.asTime()
                TGLog.i(TAG, "[ObtainStatus-Observer][onDataSourceChanged] " + start + " ----> " + end)
            }

            override fun onError(time: Long, code: Int, message: String) {
                TGLog.i(
                    TAG,
                    "[ObtainStatus-Observer][onError] time = " + time.asTime() + ", code = " + code + ", message = " + message + " "
                )
            }

            override fun onStart(time: Long) {
                TGLog.i(TAG, "[ObtainStatus-Observer][onStart] time = " + time.asTime())
            }

            override fun onSuccess(time: Long) {
                TGLog.i(TAG, "[ObtainStatus-Observer][onSuccess] time = " + time.asTime())
                // Loading may be hidden here, before any frame is drawn, once data has been
                // obtained.
                gone(binding.loading)
            }
        })

    }

    /**
     * Render for camera index 0. It is the one render that reports video size, play timestamps and
     * start/complete status, and those drive the downloader size, the player heights and the
     * replay overlay.
     */
    private fun initPlayer1() {
        val render = DeviceMediaRender(this, cloudSource)
        render.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(0))
        render.attach(binding.playerContainer1, createCenteredParams())
        // Only this render reports a size, so the heights of all channels follow channel 0's
        // aspect ratio.
        render.setOnVideoSizeChanged { size: Pair<Int, Int>? ->
            TGLog.i(
                TAG,
                "[onVideoSizeChanged] size = " + size + " 视频分辨率: " + size!!.first + " x " + size.second
            )
            videoWidth = size.first
            videoHeight = size.second
            // 更新 downloader 的视频尺寸
            if (size.first > 0 && size.second > 0) {
                downloader.setWitdh(size.first)
                downloader.setHeight(size.second)

                // Posted so the parent's width is read after layout. A width of 0 (not laid out
                // yet) keeps the previous containerWidth.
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

        // Hides loading and this channel's cover. In landscape the render is resized again because
        // the full-screen layout was set up before the video had a size.
        render.observeFirstFrameRendered {
            logFirstFrame()
            firstFrameRendered = true
            gone(binding.loading)
            gone(binding.cover1)

            // 横屏时首帧渲染后重新调整尺寸
            if (isLandscape) {
                // deviceMediaRender1 is assigned a few lines below, before the source is given
                // data, so it is set by the time this callback runs.
                deviceMediaRender1.resize()
            }
        }
        render.setAvSyncController(avSyncController)
        this.deviceMediaRender1 = render

        // A non-zero value here makes the next onResume resume the source instead of restarting
        // the renders.
        deviceMediaRender1.setOnTimestampUpdate { via: Long? ->
            playTimestamp = via!!
        }

        deviceMediaRender1.setRenderStatusObserver(object : DeviceMediaRender.RenderStatusObserver {
            override fun onStart() {
                // Playback start hides the replay overlay, and completion (below) shows it. The
                // replay button then seeks back to seekStartMs.
                binding.replayBg.visibility = View.GONE
            }

            override fun onComplete() {
                binding.replayBg.visibility = View.VISIBLE
            }
        })
    }


    /**
     * Camera index 1. Its root is shown only when channelCount is at least 2, but the render is
     * always built. Audio is switched off, so sound comes from render 1 alone.
     */
    private fun initPlayer2() {
        if (channelCount >= 2) {
            visible(binding.playerRoot2)
        }

        val render = DeviceMediaRender(this, cloudSource)
        render.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(1))
        render.attach(binding.playerContainer2, createCenteredParams())
        render.observeFirstFrameRendered {
            logFirstFrame()
            firstFrameRendered = true
            gone(binding.loading)
            gone(binding.cover2)

            if (isLandscape) {
                deviceMediaRender2.resize()
            }
        }
        render.enableAudioRender(false)
        render.enableAudio(false)
        render.setAvSyncController(avSyncController)
        deviceMediaRender2 = render
    }

    /**
     * Camera index 2, shown when channelCount is at least 3. The render is always built and is
     * silent.
     */
    private fun initPlayer3() {
        if (channelCount >= 3) {
            visible(binding.playerRoot3)
        }

        val render = DeviceMediaRender(this, cloudSource)
        render.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(2))
        render.attach(binding.playerContainer3, createCenteredParams())
        render.observeFirstFrameRendered {
            logFirstFrame()
            firstFrameRendered = true
            gone(binding.loading)
            gone(binding.cover3)

            if (isLandscape) {
                deviceMediaRender3.resize()
            }
        }
        render.enableAudioRender(false)
        render.enableAudio(false)
        render.setAvSyncController(avSyncController)
        deviceMediaRender3 = render
    }

    /**
     * Camera index 3, shown when channelCount is 4 or more. The render is always built and is
     * silent.
     */
    private fun initPlayer4() {
        if (channelCount >= 4) {
            visible(binding.playerRoot4)
        }

        val render = DeviceMediaRender(this, cloudSource)
        render.setVideoFrameFilter(DeviceMediaRender.MediaFrameFilterByCameraIndex(3))
        render.attach(binding.playerContainer4, createCenteredParams())
        render.observeFirstFrameRendered {
            logFirstFrame()
            firstFrameRendered = true
            gone(binding.loading)
            gone(binding.cover4)

            if (isLandscape) {
                deviceMediaRender4.resize()
            }
        }
        render.enableAudioRender(false)
        render.enableAudio(false)
        render.setAvSyncController(avSyncController)
        deviceMediaRender4 = render
    }

    /**
     * Creates the downloader for deviceId with a 1920x1080 output size. Render 1's size callback
     * replaces that size once real frames arrive.
     */
    private fun initDownloader() {
        downloader = CloudStorageDownloader(this, deviceId)
        // 默认尺寸，在视频尺寸变化回调中覆盖
        downloader.setWitdh(1920)
        downloader.setHeight(1080)
        downloader.setDownloaderStatusObserver(ThreeVideoDownloaderObserver())
    }

    /**
     * Assigned only in initDownloader. Any earlier use would throw, because it is lateinit.
     */
    private lateinit var downloader: CloudStorageDownloader

    private fun bindClickListeners() {
        onClicked(binding.back) {
            finish()
        }

        // Replay hides the overlay, shows loading and seeks back to the start of the loaded range;
        // seekTo then resets and restarts every render.
        binding.replay.setOnClickListener {
            binding.replayBg.visibility = View.GONE
            binding.loading.visibility = View.VISIBLE
            seekTo(seekStartMs ?: 0L)
        }

        binding.btnMute.setOnClickListener { toggleMute() }

        // The button indexes 0 to 3 match fullScreenMode and the player containers used in
        // onConfigurationChanged.
        binding.fullScreenBtn1.setOnClickListener {
            enterFullScreen(0)
        }

        binding.fullScreenBtn2.setOnClickListener {
            enterFullScreen(1)
        }

        binding.fullScreenBtn3.setOnClickListener {
            enterFullScreen(2)
        }

        binding.fullScreenBtn4.setOnClickListener {
            enterFullScreen(3)
        }

        binding.landScapeBackBtn.setOnClickListener {
            TGLog.i(TAG, "[landscape-exit] back button clicked")
            exitFullScreen()
        }

        // Download goes through several checks in order. With no cloud storage for the message
        // time, the service sheet opens. With no device, a toast appears. Devices that need a
        // confirmation get a confirm dialog, which downloads locally. All other devices are handed
        // to the app module's serve handler.
        binding.downloadLayout.setOnClickListener {
            BadgeHelper.getInstance().reportSpm(
                "MessageDetails_DownloadRecording",  messageItem?.uuid?:"")
            val hasStorage = DeviceItemHelper.hasCloudStorage(deviceItem, messageItem?.start_time)
            if (!hasStorage) {
                showCloudServiceDialog()
                return@setOnClickListener
            }
            val item = deviceItem
            if (item == null) {
                showToast(R.string.message_device_no_found)
                return@setOnClickListener
            }
            // The confirmation route is the one place here that downloads through this screen's
            // own downloader.
            if (needsDownloadConfirm(item)) {
                showConfirmDialog(getString(R.string.confirm_download_current))
                return@setOnClickListener
            }

            TGBusiness.getAppModule().onClickServeBtn(
                this,
                false,
                deviceItem,
                messageItem,
                false
            )
        }

        // Does nothing without a device. Car devices flagged oversea open the car screen; every
        // other device opens the camera screen.
        binding.watchLiveLayout.setOnClickListener {
            deviceItem?.let {
                if (DeviceItemHelper.isCar(deviceItem) && deviceItem!!.isOversea()) {
                    TGBusiness.getAppModule().openCarDeviceActivity(this, deviceItem, 1)
                } else {
                    TGBusiness.getAppModule().openCameraDevice(this, 1, deviceItem)
                }
            }
        }

        binding.tvRecognitionError.setOnClickListener {
            showErrorFeedbackDialog()
        }
        binding.shareLayout.setOnClickListener { onClickShare() }
    }

    /**
     * The usage report is sent before the device check, so it is logged even when no device is
     * known and nothing else happens.
     */
    private fun onClickShare() {
        BadgeHelper.getInstance().reportSpm(
            "MessageDetails_ShareRecording",  messageItem?.uuid?:"")
        val deviceItem = deviceItem ?: return

        // A device without storage gets the cloud-service sheet instead of the share flow.
        if (!deviceItem.haveStorage) {
            showCloudServiceDialog()
        } else {
            shareDevice()
        }
    }

    /**
     * Shares with the device id, or 0 when there is no device. The uuid falls back to the message
     * uuid when the device's uuid is null or empty.
     */
    private fun shareDevice() {
        val deviceItem = deviceItem
        val id = deviceItem?.id ?: 0L
        var uuid: String? = if (deviceItem == null) "" else deviceItem.uuid
        if (StringUtils.isEmpty(uuid)) {
            uuid = messageItem?.uuid
        }
        TGBusiness.getAppModule().shareDevice(this, id, uuid)
    }

    /**
     * For 4G devices without cloud video, a short toast replaces the sheet. Otherwise a bottom
     * sheet opens, and its open button goes to the service page with the message uuid and the
     * numeric device id.
     */
    private fun showCloudServiceDialog() {
        if (DeviceItemHelper.is4GDevice(deviceItem)) {
            if (!isCloudVideoAvailable()) {
                Toast.makeText(
                    this,
                    getString(R.string.device_not_support_cloud_service),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }
        val view =
            LayoutInflater.from(this).inflate(com.tg.app.R.layout.dialog_open_service_new, null)
        val tvOpen = view.findViewById<TextView>(com.tg.app.R.id.tv_open)
        tvOpen.setOnClickListener {
            val appModule = TGBusiness.getAppModule()
            val deviceId = getDeviceID()
            appModule.goToSentryServicePageNew(
                this,
                messageItem?.uuid,
                deviceId,
                2,
                "",
                deviceItem
            )
        }

        showBottomFullDialog(view)
    }


    /**
     * Ignores the call while a sheet is already visible. The sheet can be cancelled with back or
     * by tapping outside it.
     */
    private fun showBottomFullDialog(outerView: View) {
        if (bottomFullDialog != null && bottomFullDialog!!.isShowing()) {
            return
        }
        bottomFullDialog = BottomFullDialog(this, outerView)
        bottomFullDialog!!.setCancelable(true)
        bottomFullDialog!!.setOnTouchDismiss(false)
        bottomFullDialog!!.setCanceledOnTouchOutside(true)
        bottomFullDialog!!.show()
    }

    private fun dismissBottomFullDialog() {
        if (bottomFullDialog != null) {
            bottomFullDialog!!.dismiss()
        }
    }

    /**
     * Prefers the message's device_id and falls back to deviceItem.id, or to "0" when neither
     * exists. A non-numeric id, for example "abc", returns 0 instead of throwing.
     */
    fun getDeviceID(): Long {
        var deviceId = messageItem?.device_id
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = if (deviceItem != null) deviceItem!!.id.toString() else "0"
        }
        return try {
            deviceId!!.toLong()
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Local-AP or LAN devices answer with their show_cloud_video flag first. After that, 4G
     * devices that are not cars use the same flag, and a missing device counts as false. Every
     * other device returns true.
     */
    private fun isCloudVideoAvailable(): Boolean {
        if (CameraHub.getInstance().isEnableLocalApConnect || DeviceItemHelper.isLanDevice(
                deviceItem
            )
        ) {
            return deviceItem?.show_cloud_video ?: false
        }
        if (DeviceItemHelper.is4GDevice(deviceItem) && !DeviceItemHelper.isCar(deviceItem)) {
            return deviceItem?.show_cloud_video ?: false
        }
        return true
    }

    /**
     * Shows one bottom confirm dialog at a time. Confirm starts the local download and closes the
     * dialog; cancel only closes it.
     */
    private fun showConfirmDialog(msg: String) {
        if (bottomAlertDialog != null && bottomAlertDialog!!.isShowing) {
            return
        }
        bottomAlertDialog = BottomAlertDialog.Builder()
            .setTitle(msg)
            .setTitleGravity(Gravity.CENTER)
            .setPositiveButton(getString(R.string.brirolin_confirm)) {
                saveCoverToSdCard()
                bottomAlertDialog!!.dismiss()
            }
            .setNegativeButton(getString(R.string.brirolin_cancel)) {
                bottomAlertDialog!!.dismiss()
            }.build()
        bottomAlertDialog?.show(this, null)
    }

    /**
     * A doorbell without an SD card is checked first and always needs confirmation. A car needs it
     * only when flagged oversea, and other devices never do.
     */
    private fun needsDownloadConfirm(deviceItem: DeviceItem): Boolean {
        if (DeviceItemHelper.isDoorBellNotSdCard(deviceItem)) {
            return true
        }

        if (DeviceItemHelper.isCar(deviceItem)) {
            return deviceItem.isOversea
        }

        return false
    }

    /**
     * Downloads the chosen cloud range as an mp4 into the public Pictures directory. If either
     * media permission is missing, it asks for it and returns, so the user has to tap download
     * again after granting.
     */
    private fun saveCoverToSdCard() {
        if (!XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)) {
            PermissionUtil(this).checkPermissionFirst(
                {
                },
                getString(R.string.no_storage_permission_to_finish),
                getString(R.string.enable_permission_storage),
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
            )
            TGLog.i(TAG,"saveCoverToSdCard: no permission")
            return
        }
        // The record played through playRecord is downloaded, else the range now playing.
        val source = selectedRecord?.toDataSource() ?: playingSource
        // With neither a selected record nor a playing source, nothing is downloaded and no
        // message is shown.
        if (source != null) {
            Toast.makeText(
                this,
                R.string.video_is_downloading,
                Toast.LENGTH_SHORT
            ).show()
            // 根据设备型号设置同步或异步下载
            downloader.setSyncResolution(com.tg.icam.appcommon.android.AppUtil.isOnePlus())
            downloader.setDataSource(source)
            val desc =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath()
            // The file is named from the package name and the current local time, for example
            // "<package>-20240101_120000.mp4" with the yyyyMMdd_HHmmss pattern.
            val pathNameExt = SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()
            ).format(Date())
            val file = File(desc, this.packageName + "-" + pathNameExt + ".mp4")
            val currentPath: String = file.getAbsolutePath()

            // The callback shows a success or failure toast, based on the result's success flag.
            downloader.download(currentPath) { ret ->
                if (ret!!.success) {
                    Toast.makeText(
                        this,
                        R.string.download_record_succeed,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this,
                        R.string.video_is_download_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    /**
     * The source's audio-produce flag is the mute state. Muting turns off both audio production
     * and render 1's audio rendering, and records the choice for onResume.
     */
    private fun toggleMute() {
        if (cloudSource.isAudioProduceEnabled) {
            muted = true
            binding.btnMute.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ThreeVideoMsgDetailActivity,
                    R.drawable.ic_brirolin_global_icon_mute_on_white
                )
            )
            cloudSource.enableAudioProduce(false)
            deviceMediaRender1.enableAudioRender(false)
        } else {
            muted = false
            binding.btnMute.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ThreeVideoMsgDetailActivity,
                    R.drawable.ic_brirolin_global_icon_mute_off_white
                )
            )
            cloudSource.enableAudioProduce(true)
            deviceMediaRender1.enableAudioRender(true)
        }
    }

    /**
     * Toggles a screen recording of render 1. If recording is in progress, it finishes into DCIM
     * as "TG-<millis>.mp4" and shows the path on success; otherwise it starts a recording.
     */
    private fun screenRecord() {
        if (deviceMediaRender1.screenRecord().isStarted()) {
            val file = File(saveDirectory, "TG-" + System.currentTimeMillis() + ".mp4")
            deviceMediaRender1.screenRecord().finish(file.absolutePath) { success ->
                if (success) {
                    Tips.show("录屏已保存到 " + file.absolutePath)
                }
            }
        } else {
            deviceMediaRender1.screenRecord().start()
            deviceMediaRender1.screenRecord().setRecordStatusObserver { }
        }
    }

    /**
     * Parses start_time and end_time with "yyyy-MM-dd HH:mm:ss" in the default zone. A
     * non-positive start becomes now minus 60 s, and an end at or before the start becomes start
     * plus 30 s. For example, start 1_000_000 with a missing end gives 1_000_000..1_030_000.
     */
    fun buildTimeRange(itemsBean: MessageDataBean.ItemsBean): MessageTimeRange {
        val dateFormat: DateFormat =
            TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
        dateFormat.setTimeZone(TimeZone.getDefault())
        val startTime: Long = TimeUtils.string2Millis(itemsBean.start_time, dateFormat)
        val endTime: Long = TimeUtils.string2Millis(itemsBean.end_time, dateFormat)

        val safeStart = if (startTime > 0) startTime else System.currentTimeMillis() - 60_000
        val safeEnd = if (endTime <= safeStart) {
            safeStart + 30_000
        } else {
            endTime
        }
        return MessageTimeRange(safeStart, safeEnd)
    }

    /**
     * Queries the cloud index for the message's day. It plays the record whose [start, end)
     * contains the message start, otherwise the record whose start is nearest, otherwise the raw
     * message range.
     */
    private fun queryCloudRecord(itemsBean: MessageDataBean.ItemsBean) {
        val range = buildTimeRange(itemsBean)
        // The first 10 characters ("yyyy-MM-dd") name the day. A null or shorter start_time uses
        // today's date in timeZone.
        val dateStr = itemsBean.start_time?.let {
            if (it.length < 10) DateUtil.getTodayDate(timeZone) else it.substring(0, 10)
        } ?: DateUtil.getTodayDate(timeZone)

        visible(binding.loading)
        CloudVideoIndex(deviceId).query(dateStr) { resp ->
            ui {

                var targetRecord: CloudVideoIndex.Record? = null
                if (resp!!.success) {
                    if (resp.data != null && resp.data!!.isNotEmpty()) {
                        for (record in resp.data!!) {
                            // Missing times count as 0, so a record without an end time can never
                            // contain the message start.
                            val s = record.startTime ?: 0L
                            val e = record.endTime ?: 0L
                            if (s <= range.startMs && range.startMs < e) {
                                targetRecord = record
                                break
                            }
                        }

                        // Nearest-start fallback. For records starting 7 and 3 minutes before the
                        // message, with neither covering it, the 3-minute one is chosen.
                        if (targetRecord == null) {
                            var best: CloudVideoIndex.Record? = null
                            var minDiff = Long.MAX_VALUE
                            for (record in resp.data!!) {
                                val s = record.startTime ?: 0L
                                val diff: Long = abs(s - range.startMs)
                                // The strict comparison keeps the earlier of two records that are
                                // equally far away.
                                if (diff < minDiff) {
                                    minDiff = diff
                                    best = record
                                }
                            }
                            targetRecord = best
                        }
                    }
                }

                // When the query fails or returns an empty list, targetRecord is still null, and
                // the direct-range fallback plays the message's own times.
                if (targetRecord != null) {
                    playRecord(targetRecord)
                } else {

                    // 如果没有找到对应录像，则按消息时间范围直接回放
                    TGLog.w(TAG, "[playCloudVideo] record not found, fallback to direct range")
                    playCloudRange(range.startMs, range.endMs, itemsBean.ossId)
                }

            }
        }
    }

    /**
     * Used when there is no message. It plays the last entry of the day's record list from its
     * start time, and hides loading when the day is empty or the query fails.
     */
    private fun queryCloudByDate(date: String) {
        TGLog.i(TAG, "[queryCloudPlayback] $date ...")
        CloudVideoIndex(deviceId).query(date) { resp ->
            ui {
                if (resp!!.success) {
                    if (resp.data != null && resp.data!!.isNotEmpty()) {
                        val data = resp.data!!
                        TGLog.i(TAG, "[queryCloudPlayback][" + date + "] size = " + data.size)
                        // asReversed is a reversed view, so records[0] is the last element of the
                        // response list.
                        val records = data.asReversed()

                        val record = records[0]
                        // 设置数据源
                        cloudSource.setDataSource(record.toDataSource())
                        updateStartTime(record.toDataSource())

                        // 播放录像片段
                        seekStartMs = record.startTime
                        val playPoint: Long = record.startTime ?: 0L
                        // The seek is issued before the renders are restarted, so they start
                        // decoding from the new position.
                        cloudSource.seek(playPoint)
                        TGLog.i(TAG, "[queryCloudPlayback][" + date + "] seek " + playPoint.asTime())
                        TGLog.i(TAG, "[OnSelected] seek to " + playPoint.asTime())

                        // This path does not record selectedRecord, unlike playRecord.
                        deviceMediaRender1.reset()
                        deviceMediaRender2.reset()
                        deviceMediaRender3.reset()
                        deviceMediaRender4.reset()
                        playAllRenders()
                    } else {
                        TGLog.i(TAG, "[queryCloudPlayback][$date] data empty ")
                        gone(binding.loading)
                    }
                } else {
                    // A code of -100 is logged as an empty day rather than an error. On success
                    // with records, the loading view is hidden by the first frame or by the
                    // source's onSuccess instead.
                    if (resp.code == -100) {
                        TGLog.i(TAG, "[queryCloudPlayback][$date] data empty ")
                    } else {
                        TGLog.i(TAG, "[queryCloudPlayback][$date] data error ")
                    }

                    gone(binding.loading)
                }
            }
        }
    }

    /**
     * Remembers the record for downloads, loads it into the shared source, notes its range, seeks
     * to its start (0 when missing) and restarts the renders.
     */
    private fun playRecord(record: CloudVideoIndex.Record) {
        selectedRecord = record
        val dataSource = record.toDataSource()
        cloudSource.setDataSource(dataSource)
        updateStartTime(dataSource)
        val playPoint = record.startTime ?: 0L
        seekStartMs = playPoint
        cloudSource.seek(playPoint)
        val time = playPoint.asTime()
        TGLog.i(TAG, "[playRecord] seek $time")
        playAllRenders()
    }

    /**
     * Plays an arbitrary time range with the same clamps as buildTimeRange. It passes ossId to the
     * source and does not touch selectedRecord, so a download uses playingSource.
     */
    private fun playCloudRange(startMs: Long, endMs: Long, ossId: String?) {
        var safeStart = startMs
        var safeEnd = endMs
        if (safeStart <= 0) {
            safeStart = System.currentTimeMillis() - 60_000
        }
        if (safeEnd <= safeStart) {
            safeEnd = safeStart + 30_000
            TGLog.w(TAG, "[playCloudVideo] Fixed invalid duration, force duration to 30s")
        }
        val dataSource = CloudStorageMediaSource.DataSource(safeStart, safeEnd, ossId)
        cloudSource.setDataSource(dataSource)

        updateStartTime(dataSource)

        seekStartMs = safeStart
        cloudSource.seek(safeStart)
        val time = safeStart.asTime()
        TGLog.i(TAG, "[playCloudVideo] seek $time")
        playAllRenders()
    }

    /**
     * Keeps the range start and the source, so saveCoverToSdCard can fall back to playingSource.
     */
    private fun updateStartTime(dataSource: CloudStorageMediaSource.DataSource) {
        dataStartMs = dataSource.startTime ?: 0L
        playingSource = dataSource
        var e = dataSource.endTime
    }


    /**
     * Returns a new instance on each call, so no two renders share one LayoutParams object.
     */
    private fun createCenteredParams(): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        // 视频居中播放
        params.gravity = Gravity.CENTER
        return params
    }

    /**
     * Resets all four renders, then starts render 1 and only as many others as channelCount
     * allows. Renders beyond the count stay reset and idle.
     */
    private fun playAllRenders() {
        deviceMediaRender1.reset()
        deviceMediaRender2.reset()
        deviceMediaRender3.reset()
        deviceMediaRender4.reset()

        deviceMediaRender1.play(true)
        if (channelCount >= 2) {
            deviceMediaRender2.play(true)
        }
        if (channelCount >= 3) {
            deviceMediaRender3.play(true)
        }
        if (channelCount >= 4) {
            deviceMediaRender4.play(true)
        }
    }

    /**
     * Seeks the shared source, then resets and restarts the renders through playAllRenders.
     */
    private fun seekTo(playPoint: Long) {
        cloudSource.seek(playPoint)
        TGLog.i(TAG, "[OnSelected] seek to " + playPoint.asTime(this@ThreeVideoMsgDetailActivity.timeZone))
        playAllRenders()
    }

    override fun initView() {

    }

    /**
     * Compares Build.BRAND or Build.MANUFACTURER with a fixed name, ignoring case; exitFullScreen
     * uses the result.
     */
    private fun isHuawei(): Boolean {
        return Build.BRAND.equals("huawei", ignoreCase = true) || Build.MANUFACTURER.equals(
            "huawei",
            ignoreCase = true
        )
    }

    /**
     * Stores the chosen index and requests landscape. The layout switch itself happens in
     * onConfigurationChanged once the new orientation arrives; this method only hides that
     * player's full-screen button.
     */
    private fun enterFullScreen(mode: Int) {
        // 记录即将全屏的播放器索引
        fullScreenMode = mode

        // 切换到横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        when (mode) {
            0 -> binding.fullScreenBtn1.visibility = View.GONE
            1 -> binding.fullScreenBtn2.visibility = View.GONE
            2 -> binding.fullScreenBtn3.visibility = View.GONE
            3 -> binding.fullScreenBtn4.visibility = View.GONE
            else -> {}
        }
    }

    /**
     * Landscape: saves every container's params, expands the chosen player to the screen, hides
     * the other roots and bars, and sets the fullscreen flag. Portrait: clears the flag, restores
     * the saved params, shows the roots by channel count and recomputes the heights.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        scrollView = binding.rootScrollView
        updateScrollForOrientation(isLandscape)

        // 控制返回按钮：竖屏时完全隐藏，横屏时显示
        binding.landScapeBackBtn.visibility = if (isLandscape) View.VISIBLE else View.GONE
        // 确保返回按钮始终可点击（横屏时）
        binding.landScapeBackBtn.isEnabled = isLandscape
        binding.landScapeBackBtn.isClickable = isLandscape
        // 确保返回按钮在最顶层（横屏时）
        if (isLandscape) {
            binding.landScapeBackBtn.bringToFront()
        }

        if (isLandscape) {
            binding.root.setBackgroundColor(Color.BLACK)
            binding.topLayout.setBackgroundColor(Color.BLACK)
        } else {
            binding.root.setBackgroundColor(getParseColor("#F2F8FF"))
            binding.topLayout.setBackgroundColor(getParseColor("#F2F8FF"))

            val drawable = DrawableCreator.Builder()
                .setCornersRadius(DimenUtil.dp2px(this, 20f))
                .setSolidColor(getParseColor("#F2F8FF"))
                .build()
            binding.topLayout.background = drawable
            binding.rootScrollView.setBackgroundColor(
                resources.getColor(R.color.global_customize_fixed_color_light_gray)
            )

            StatusBarUtil.setStatusBarTransparent(this)
        }

        // Any fullScreenMode other than 0 to 3 falls back to container 1.
        val mContainer: FrameLayout = when (fullScreenMode) {
            0 -> binding.playerContainer1
            1 -> binding.playerContainer2
            2 -> binding.playerContainer3
            3 -> binding.playerContainer4
            else -> binding.playerContainer1
        }

        if (isLandscape) {
            binding.landScapeBackBtn.bringToFront()

            // A copy is stored, not a reference, because the chosen container's params object is
            // edited in place just below.
            val params1 = binding.playerContainer1.layoutParams as FrameLayout.LayoutParams
            savedParams1 = FrameLayout.LayoutParams(params1)
            copyLayoutParams(params1, savedParams1!!)

            val params2 = binding.playerContainer2.layoutParams as FrameLayout.LayoutParams
            savedParams2 = FrameLayout.LayoutParams(params2)
            copyLayoutParams(params2, savedParams2!!)

            val params3 = binding.playerContainer3.layoutParams as FrameLayout.LayoutParams
            savedParams3 = FrameLayout.LayoutParams(params3)
            copyLayoutParams(params3, savedParams3!!)

            val params4 = binding.playerContainer4.layoutParams as FrameLayout.LayoutParams
            savedParams4 = FrameLayout.LayoutParams(params4)
            copyLayoutParams(params4, savedParams4!!)

            val params = mContainer.layoutParams as FrameLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            mContainer.layoutParams = params

            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            // On API 30 and above, the real display size includes the system bars; older versions
            // read the default display's size instead.
            val screenWidth: Int
            val screenHeight: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = display
                val size = Point()
                display?.getRealSize(size)
                screenWidth = size.x
                screenHeight = size.y
            } else {
                @Suppress("DEPRECATION")
                val defaultDisplay = windowManager.defaultDisplay
                val size = Point()
                defaultDisplay?.getSize(size)
                screenWidth = size.x
                screenHeight = size.y
            }

            // Landscape sizing targets the whole screen; the aspect-ratio fit happens inside
            // layoutPlayerContainer and resizeRootView.
            layoutPlayerContainer(binding.playerContainerParent, binding.playerRoot, mContainer, screenWidth, screenHeight)

            binding.topBar.visibility = View.GONE
            // Only the root matching fullScreenMode stays visible, so the chosen container gets
            // the whole screen.
            binding.playerRoot1.visibility = if (fullScreenMode == 0) View.VISIBLE else View.GONE
            binding.playerRoot2.visibility = if (fullScreenMode == 1) View.VISIBLE else View.GONE
            binding.playerRoot3.visibility = if (fullScreenMode == 2) View.VISIBLE else View.GONE
            binding.playerRoot4.visibility = if (fullScreenMode == 3) View.VISIBLE else View.GONE
            binding.bottomLayout.visibility = View.GONE

            val lp = binding.playerContainerParent.layoutParams as FrameLayout.LayoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            val playerRootlp = binding.playerRoot.layoutParams as FrameLayout.LayoutParams
            playerRootlp.gravity = Gravity.CENTER
            binding.playerRoot.layoutParams = playerRootlp

// 横屏时：找到全屏的 playerRootX，撑满父容器
            val targetRoot: ViewGroup? = when (fullScreenMode) {
                0 -> binding.playerRoot1
                1 -> binding.playerRoot2
                2 -> binding.playerRoot3
                3 -> binding.playerRoot4
                else -> null
            }
            // The roots sit in a LinearLayout, so their params are cast to
            // LinearLayout.LayoutParams before being stretched.
            targetRoot?.let {
                val rootParams = it.layoutParams as LinearLayout.LayoutParams
                rootParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                rootParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                rootParams.gravity = Gravity.CENTER
                it.layoutParams = rootParams
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            // Saved params exist only after a landscape pass; before that, the containers keep
            // their current params.
            savedParams1?.let { binding.playerContainer1.layoutParams = it }
            savedParams2?.let { binding.playerContainer2.layoutParams = it }
            savedParams3?.let { binding.playerContainer3.layoutParams = it }
            savedParams4?.let { binding.playerContainer4.layoutParams = it }

            // In portrait, resizeRootView uses these values only to compare width with height. A
            // size of 0x0 (none reported yet) or a tall video yields a square, while 1920x1080
            // uses getPlayerHeight.
            layoutPlayerContainer(binding.playerContainerParent, binding.playerRoot, mContainer, videoWidth, videoHeight)

            binding.topBar.visibility = View.VISIBLE
            binding.playerRoot1.visibility = View.VISIBLE
            binding.playerRoot2.visibility = if (channelCount > 1) View.VISIBLE else View.GONE
            binding.playerRoot3.visibility = if (channelCount > 2) View.VISIBLE else View.GONE
            binding.playerRoot4.visibility = if (channelCount > 3) View.VISIBLE else View.GONE
            binding.bottomLayout.visibility = View.VISIBLE

// 1. 计算高度，立刻 set
            val height = getPlayerHeight()
            val lp = binding.playerContainerParent.layoutParams as FrameLayout.LayoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = height
            lp.gravity = Gravity.CENTER
            binding.playerContainerParent.layoutParams = lp

            val playerRootlp = binding.playerRoot.layoutParams as FrameLayout.LayoutParams
            playerRootlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            playerRootlp.height = height
            playerRootlp.gravity = Gravity.CENTER
            binding.playerRoot.layoutParams = playerRootlp

// 2. 立刻分配 child 高度（不等下一帧）
            updatePlayerRootHeights(force = true)

// 3. 布局后调整渲染尺寸
            binding.playerRoot.post { resizeAllRenders() }
        }
    }

    /**
     * Splits the total player height among the visible roots after subtracting 1dp dividers,
     * giving one spare pixel each to the first roots. For example, a total of 901 with 3 channels
     * and 1dp = 3px gives 895 available, so the roots get 299, 298 and 298.
     */
    private fun updatePlayerRootHeights(force: Boolean = false) {
        // Landscape heights come from onConfigurationChanged, so portrait splitting is skipped
        // there, as it is for a non-positive total.
        if (isLandscape) return
        val totalHeight = getPlayerHeight()
        if (totalHeight <= 0) return
        val count = channelCount.coerceIn(1, 4)
        val dividerTotal = DimenUtil.dp2px(this, 1f) * (count - 1)
        val available = (totalHeight - dividerTotal).coerceAtLeast(0)
        val base = available / count
        var remainder = available % count
        // Each call uses up one unit of remainder, so the extra pixels go to the earliest roots in
        // order.
        fun next(): Int {
            val add = if (remainder > 0) 1 else 0
            if (remainder > 0) remainder--
            return base + add
        }
        setRootHeight(binding.playerRoot1, next(), force)
        if (channelCount > 1) setRootHeight(binding.playerRoot2, next(), force)
        if (channelCount > 2) setRootHeight(binding.playerRoot3, next(), force)
        if (channelCount > 3) setRootHeight(binding.playerRoot4, next(), force)
    }

    /**
     * Ignores roots whose params are not LinearLayout ones. Unless force is set, it skips setting
     * params when the height is already right.
     */
    private fun setRootHeight(root: View, height: Int, force: Boolean) {
        val lp = root.layoutParams as? LinearLayout.LayoutParams ?: return
        if (!force && lp.height == height) return
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = height
        lp.gravity = Gravity.CENTER
        root.layoutParams = lp
    }

    /**
     * Reads the message (a Serializable), the device (a Parcelable), the device id and the channel
     * count. It resolves the device feature and publishes it globally under "cur_device_feature".
     */
    private fun parseIntentExtras(): MessageDataBean.ItemsBean? {
        val item = intent.getSerializableExtra(
            "ext_event_message"
        ) as? MessageDataBean.ItemsBean
        deviceItem = intent.getParcelableExtra("ext_device_info")

        val deviceIdExtra = intent.getStringExtra(DEVICE_ID_KEY)
        // The explicit extra wins, then the message uuid; with neither present, deviceId is empty.
        deviceId = deviceIdExtra ?: item?.uuid ?: ""
        TGLog.i(TAG, "[onCreate] deviceId: $deviceId")
        // A missing extra gives 2 channels.
        channelCount = intent.getIntExtra(CHANNEL_NUMBER_KEY, 2)

        val featureBox = DeviceFeatureObjectBox.getDeviceFeature()
        // When the feature box is null, the helper fallback below is never tried either, and
        // deviceFeature stays null.
        if (featureBox != null) {
            deviceFeature = deviceItem?.let {
                featureBox.query(DeviceFeature_.uuid.equal(it.uuid)).build().findFirst()
            }
            if (deviceFeature == null) {
                deviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(deviceItem)
            }
            if (deviceFeature != null) {
                TGApplicationBase.getInstance().putGlobalObject(
                    "cur_device_feature", deviceFeature
                )
            }
        }
        return item
    }

    /**
     * Looks up the settings row by the message uuid. Any error thrown by the query is swallowed,
     * and a missing row becomes a new default object.
     */
    private fun loadDeviceSettings() {
        val deviceSettingsInfoDeviceBox =
            TGBusiness.getMessageModule().deviceSettingsInfo as Box<DeviceSettingsInfo?>
        try {
            deviceSettings =
                deviceSettingsInfoDeviceBox.query(DeviceSettingsInfo_.uuid.equal(messageItem?.uuid))
                    .build().findFirst()
        } catch (e: Throwable) {
        }

        if (deviceSettings == null) {
            deviceSettings = DeviceSettingsInfo()
        }
    }

    /**
     * Turns the label's existing text into a clickable span. A click opens the
     * temperature/humidity screen for the tags tempL, tempH, humidL and humidH, and the
     * notification screen for any other tag.
     */
    private fun setupAlertSettingLink() {
        binding.tvAlertSetting.setText(
            ClickableSpanHelper.getClickableSpanForMessage(
                binding.tvAlertSetting.text.toString()
            ) {
                // Clicks do nothing unless both deviceItem and messageItem are set.
                deviceItem?.let { deviceItem ->
                    val appMoudule = TGBusiness.getAppModule()
                    messageItem?.let { item ->
                        if (TextUtils.equals(item.tag, "tempL")
                            || TextUtils.equals(item.tag, "tempH")
                            || TextUtils.equals(item.tag, "humidL")
                            || TextUtils.equals(item.tag, "humidH")
                        ) {
                            appMoudule.jump2TemperatureHumidityActivity(
                                this, deviceItem, deviceSettings
                            )
                        } else {
                            appMoudule.jump2NotificationActivity(this, deviceItem, deviceSettings)
                        }
                    }
                }
            })
        // Span clicks only fire with a LinkMovementMethod installed on the TextView.
        binding.tvAlertSetting.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * All four covers show the same message image; each one is hidden when its own render draws
     * its first frame.
     */
    private fun loadCoverImages() {
        Glide.with(this)
            .load(messageItem?.image_path)
            .into(binding.cover1)
        Glide.with(this)
            .load(messageItem?.image_path)
            .into(binding.cover2)
        Glide.with(this)
            .load(messageItem?.image_path)
            .into(binding.cover3)
        Glide.with(this)
            .load(messageItem?.image_path)
            .into(binding.cover4)
    }

    /**
     * The first resume, with playTimestamp at 0, starts the renders allowed by channelCount,
     * applies the mute choice and enables production. Later resumes re-apply mute to all four
     * renders and resume the source.
     */
    override fun onResume() {
        super.onResume()
        TGLog.i(TAG, "[onResume] ")
        if (playTimestamp == 0L) {
            deviceMediaRender1.play(true)
            deviceMediaRender1.mute(muted)
            if (channelCount > 1) {
                deviceMediaRender2.play(true)
                deviceMediaRender2.mute(muted)
            }
            if (channelCount > 2) {
                deviceMediaRender3.play(true)
                deviceMediaRender3.mute(muted)
            }
            if (channelCount > 3) {
                deviceMediaRender4.play(true)
                deviceMediaRender4.mute(muted)
            }
            cloudSource.enableProduce(true)
        } else {
            deviceMediaRender1.mute(muted)
            deviceMediaRender2.mute(muted)
            deviceMediaRender3.mute(muted)
            deviceMediaRender4.mute(muted)
            cloudSource.resume()
        }
    }

    /**
     * Mutes every render and pauses the source. muted is left untouched, so onResume restores the
     * user's choice.
     */
    override fun onPause() {
        super.onPause()
        TGLog.i(TAG, "[onPause] ")
        deviceMediaRender1.mute(true)
        deviceMediaRender2.mute(true)
        deviceMediaRender3.mute(true)
        deviceMediaRender4.mute(true)
        cloudSource.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared source's producer ends and each render stops its decoders.
        cloudSource.enableProduce(false)
        deviceMediaRender1.play(false)
        deviceMediaRender2.play(false)
        deviceMediaRender3.play(false)
        deviceMediaRender4.play(false)
    }

    /**
     * Shows the full-screen buttons again by channel count, keeps fullScreenMode and requests
     * portrait. On devices matched by isHuawei, it copies the current configuration, sets it to
     * portrait and calls onConfigurationChanged itself, so the portrait layout is applied right
     * away.
     */
    private fun exitFullScreen() {
        // 退出全屏（横转竖）
        binding.fullScreenBtn1.visibility = View.VISIBLE
        binding.fullScreenBtn2.visibility = if (channelCount > 1) View.VISIBLE else View.GONE
        binding.fullScreenBtn3.visibility = if (channelCount > 2) View.VISIBLE else View.GONE
        binding.fullScreenBtn4.visibility = if (channelCount > 3) View.VISIBLE else View.GONE

        // 维持用户当前选择的全屏播放器索引, 仅切换方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (isHuawei()) {
            val newConfig = Configuration(this@ThreeVideoMsgDetailActivity.resources.configuration)
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT
            this@ThreeVideoMsgDetailActivity.onConfigurationChanged(newConfig)
        }
    }

    /**
     * The extra unit is 50dp. A vertical device gets the screen width plus one unit. Multi-channel
     * vertical playback gets two 16:9 slices of the screen width, so a width of 1080 gives 607 * 2
     * = 1214. Otherwise the height starts from player_height and is adjusted for three-way or
     * four-way devices.
     */
    fun getPlaybackHeight(mDeviceFeature: DeviceFeature?, deviceItem: DeviceItem?, context: Context): Int {
        val unitHeight = DimenUtil.dp2px(context, 50f)
        if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
            return ScreenUtils.getScreenWidth() + unitHeight
        } else if (CameraViewHelper.supportMultiChannelsPlaybackVertical(
                mDeviceFeature, deviceItem, context
            )
        ) {
            val resources = context.resources
            val width = resources.displayMetrics.widthPixels
            return (width * 9 / 16) * 2
        } else { // 未区分横竖播放
            var containerHeight =
                context.resources.getDimension(R.dimen.player_height).toInt()
            // Three-way devices add a half-width slice at the minor aspect ratio, with half a dp
            // taken off the half width.
            if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature)) {
                // 3路视频的播放器高度需要重新计算
                val aspectRatio: Float = CameraPlayerThreeVerticalView.minorAspectRatio
                val halfWidth =
                    (ScreenUtils.getScreenWidth() / 2 - DimenUtil.dp2px(Utils.getApp(), 0.5f))
                val partHeight = (halfWidth.toFloat() / aspectRatio).toInt()
                containerHeight += partHeight
            }

            if (DeviceFeatureHelper.supportFourWayChannels(mDeviceFeature)) {
                val partHeight = DimenUtil.dp2px(Utils.getApp(), 2f) + (ScreenUtils.getScreenWidth()
                    .toFloat() / CameraPlayerFourVerticalView.normalAspectRatio).toInt()
                // Four-way devices replace the running height instead of adding to it, so they end
                // at three units plus the full-width slice plus 2dp.
                containerHeight = unitHeight * 2 + partHeight
            }

            containerHeight += unitHeight
            return containerHeight
        }
    }

    private fun getPlayerHeight(): Int {
        return computePlayerHeight()
    }

    /**
     * Takes the helper height, or player_height when there is no device. Once a video size is
     * known, one channel's height comes from the container width and the video ratio instead. The
     * result is then multiplied by the channel count, with 1dp dividers added.
     */
    private fun computePlayerHeight(): Int {
        var containerHeight = 0
        try {
            containerHeight =
                if (deviceItem != null) getPlaybackHeight(
                    deviceFeature, deviceItem, this
                ) else resources.getDimension(R.dimen.player_height).toInt()
        } catch (e: Exception) {
            TGLog.w(TAG, "getPlaybackHeight failed: " + e.message)
            containerHeight = resources.getDimension(R.dimen.player_height).toInt()
        }

        TGLog.d(TAG, "[player-height] containerHeight from helper: $containerHeight")

        // 根据容器宽度和视频宽高比计算高度
        // 重新计算容器宽度，而不是使用可能过时的 containerWidth
        val screenWidth = UIUtil.getScreenWidth(this)
        val padding = DimenUtil.dp2px(this, 20f)
        val actualContainerWidth = screenWidth - padding

        TGLog.d(TAG, "[player-height] screenWidth=$screenWidth, marginPx=$padding, containerWidth=$actualContainerWidth, actualContainerWidth=$containerWidth")

        val fallbackHeight = resources.getDimension(R.dimen.player_height).toInt()
        var referenceHeight = fallbackHeight

        // For example, a screen width of 1080 minus 60px of padding gives 1020; 1020 * 1080 / 1920
        // = 573 per channel, and 3 channels with 3px dividers total 1725.
        if (videoWidth > 0 && videoHeight > 0) {
            containerHeight = actualContainerWidth * videoHeight / videoWidth
            TGLog.d(TAG, "[player-height] videoSize=${videoWidth}x${videoHeight}, playbackHeight from video: ${containerHeight}")
            referenceHeight = containerHeight
        }

        // 有视频尺寸时按视频比例计算，否则取 helper 高度与默认高度的较小值
        val baseHeight = min(containerHeight, referenceHeight)
        val count = channelCount.coerceIn(1, 4)
        val dividerTotal = DimenUtil.dp2px(this, 1f) * (count - 1)
        val totalHeight = baseHeight * count + dividerTotal
        TGLog.i(TAG, "[player-height] single=$baseHeight, channels=$count, total=$totalHeight")
        return totalHeight
    }

    /**
     * Epoch-millisecond bounds produced by buildTimeRange, with end always greater than start.
     */
    data class MessageTimeRange(val startMs: Long, val endMs: Long)

    companion object {
        const val TAG = "ThreeVideoMsgDetailActivity"
        const val DEVICE_ID_KEY = "PARAM_DEVICE_ID"
        const val CHANNEL_NUMBER_KEY = "PARAM_CHANNEL_NUMBER"

        /**
         * Passes only the device id and the channel count. The screen then has no message and no
         * device item, so it plays today's newest record.
         */
        fun launch(context: Context, deviceId: String, channelNumber: Int) {
            val intent = Intent(context, ThreeVideoMsgDetailActivity::class.java).apply {
                putExtra(DEVICE_ID_KEY, deviceId)
                putExtra(CHANNEL_NUMBER_KEY, channelNumber)
            }
            context.startActivity(intent)
        }
    }

    private fun logFirstFrame() {
        TGLog.i(TAG, "[first-rendered] ")
    }

    private fun logFirstReceived() {
        TGLog.i(TAG, "[first-received] ")
    }

    /**
     * 调整播放器容器尺寸，横屏时按视频比例缩放全屏的播放器
     */
    private fun layoutPlayerContainer(
        playerContainerParent: View,
        playerRoot: View,
        playContainer: View,
        width: Int,
        height: Int
    ) {
        // Posts resizeRootView and a render resize so both run after the current layout pass. In
        // landscape it also sizes the chosen container right away, fitting the video ratio inside
        // width x height.
        TGLog.i(TAG, "[resizeRootView] isLand = ${isLandscape}")

        var finalW = width
        var finalH = height

        playerContainerParent.post {
            resizeRootView(width, height, this, playerContainerParent, playContainer, playerRoot)
        }

        // 延后到布局之后调整渲染尺寸
        binding.playerRoot.post {
            resizeAllRenders()
        }

        // For example, a 2000x1000 video (ratio 2.0) on a 2400x1080 screen (about 2.22) is the
        // narrower shape, so it becomes 2160x1080. With no video size, the ratio equals the
        // screen's and the video fills it.
        if (isLandscape) {
            val ratioVideo = if (videoWidth > 0 && videoHeight > 0) videoWidth.toDouble() / videoHeight.toDouble() else width.toDouble() / height.toDouble()
            val ratioScreen = width.toDouble() / height.toDouble()

            if (ratioVideo > ratioScreen) {
                // 视频属于屏幕更宽的形状，以"屏幕宽度"为标准
                finalW = width
                finalH = (width / ratioVideo).toInt()
            } else {
                // 视频更高，以屏幕的高度裁剪
                finalH = height
                finalW = (height * ratioVideo).toInt()
            }
            // Despite its name, this holds the container view chosen by fullScreenMode, or null
            // for any other index.
            val params = when (fullScreenMode) {
                0 -> binding.playerContainer1
                1 -> binding.playerContainer2
                2 -> binding.playerContainer3
                3 -> binding.playerContainer4
                else -> null
            }
            params?.let {
                val playerLp = it.layoutParams
                playerLp.width = finalW
                playerLp.height = finalH
                it.layoutParams = playerLp
            }
        }
    }

    /**
     * Both sizes are computed before any params are set. Landscape fits the video ratio inside the
     * given area. Portrait uses the screen width minus 20dp, with getPlayerHeight as the height,
     * or a square when width <= height.
     */
    private fun resizeRootView(width: Int, height: Int, context: Context, playerContainerParent: View, playContainer: View, playerRoot: View) {
        var finalW = width
        var finalH = height

        // 先计算尺寸，再设置 LayoutParams，避免中间状态
        if (isLandscape) {
            val ratioVideo = if (videoWidth > 0 && videoHeight > 0) videoWidth.toDouble() / videoHeight.toDouble() else width.toDouble() / height.toDouble()
            val ratioScreen = width.toDouble() / height.toDouble()

            if (ratioVideo > ratioScreen) {
                // 视频属于屏幕更宽的形状，以"屏幕宽度"为标准
                finalW = width
                finalH = (width / ratioVideo).toInt()
            } else {
                // 视频更高，以屏幕的高度裁剪
                finalH = height
                finalW = (height * ratioVideo).toInt()
            }
        } else {
            finalW = UIUtil.getScreenWidth(context) - DimenUtil.dp2px(context, 20f)
            finalH = getPlayerHeight()
            if (width <= height) {
                finalH = finalW
            }
        }
        TGLog.i(TAG, "[resizeRootView] final width = ${finalW}")
        TGLog.i(TAG, "[resizeRootView] final height = ${finalH}")
        TGLog.i(TAG, "[resizeRootView] final width2 = ${AppUtil.getScreenWidth(context)}")

        // 增量更新尺寸，而不是重新创建 LayoutParams

        val lp: ViewGroup.LayoutParams = playerContainerParent.layoutParams
        // The existing params objects are changed in place and reassigned, so the views request a
        // new layout.
        lp.width = finalW
        lp.height = finalH
        playerContainerParent.layoutParams = lp

        val params = playerRoot.layoutParams as FrameLayout.LayoutParams
        params.width = finalW
        params.height = finalH
        params.gravity = Gravity.CENTER
        playerRoot.layoutParams = params
        // The replay overlay is given the very same params object as playerRoot, so it covers
        // exactly the same area.
        binding.replayBg.layoutParams = params
    }

    /**
     * Resizes all four renders, including hidden ones, so each matches its container after a
     * layout change.
     */
    private fun resizeAllRenders() {
        deviceMediaRender1.resize()
        deviceMediaRender2.resize()
        deviceMediaRender3.resize()
        deviceMediaRender4.resize()
    }

    /**
     * Landscape blocks scrolling, by consuming every touch through touchListener, and stretches
     * the scroll view to the full height. Portrait restores scrolling and wrap-content height.
     */
    private fun updateScrollForOrientation(isLandscape: Boolean) {
        val scroll = scrollView ?: return
        if (isLandscape) {
            scroll.isScrollContainer = false
            scroll.isFocusable = false
            scroll.isVerticalScrollBarEnabled = false
            scroll.setOnTouchListener(touchListener)
            val lp = scroll.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            scroll.layoutParams = lp

        } else {
            scroll.isScrollContainer = true
            scroll.isFocusable = true
            scroll.isVerticalScrollBarEnabled = true
            scroll.setOnTouchListener(null)
            val lp = scroll.layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            scroll.layoutParams = lp

        }

        // Requests a new layout so the height change takes effect right away.
        scroll.requestLayout()

    }

    /**
     * Copies only the width, height, the four margins and gravity from src into dst.
     */
    private fun copyLayoutParams(src: FrameLayout.LayoutParams, dst: FrameLayout.LayoutParams) {
        dst.width = src.width
        dst.height = src.height
        dst.leftMargin = src.leftMargin
        dst.topMargin = src.topMargin
        dst.rightMargin = src.rightMargin
        dst.bottomMargin = src.bottomMargin
        dst.gravity = src.gravity
    }
}
