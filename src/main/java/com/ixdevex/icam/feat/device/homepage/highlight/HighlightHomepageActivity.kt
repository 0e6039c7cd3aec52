/*
 * Plays one highlight video passed in through the intent and lets the user save it to the device,
 * with the UI driven by a view model's state and one-shot effects. start() packs the HighLightBean
 * into the intent, and onCreate unpacks it, adds the player to the container and wires up the
 * download button. Each uiState field has its own distinctUntilChanged collector, so a new URL
 * rebuilds the player while the title, device name and time only refresh their text. Download goes
 * from a permission check to the showDownload state, then a confirm dialog, then the DownloadVideo
 * intent, with isDownloading or Loading effects toggling a tips dialog.
 */
package com.ixdevex.icam.feat.device.homepage.highlight

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.appbase.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.permissions.XXPermissions
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.widget.dialog.AppAlertDialog
import com.ixdevex.icam.core.widget.dialog.AppAlertDialogListener
import com.ixdevex.icam.core.widget.dialog.AppDialog
import com.ixdevex.icam.data.device_highlight.bean.HighLightBean
import com.ixdevex.icam.feat.device.databinding.ActivityHighlightPlayBinding
import com.ixdevex.icam.feat.device.homepage.highlight.view.DownloadTipsDialog
import com.ixdevex.icam.feat.device.homepage.highlight.view.StandardVideoController
import com.tg.appcommon.android.PermissionUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import xyz.doikki.videoplayer.player.VideoView

@AndroidEntryPoint
class HighlightHomepageActivity : Hilt_HighlightHomepageActivity<ActivityHighlightPlayBinding,HighlightHomePageViewModel>() {
    override val bindingInflater: (LayoutInflater) -> ActivityHighlightPlayBinding
        get() = ActivityHighlightPlayBinding::inflate

    override val viewModel: HighlightHomePageViewModel by viewModels()

    /**
     * Created on first access, which is the addView in onCreate; every lifecycle callback below
     * reuses this same instance.
     */
    val videoView by lazy { VideoView(this) }
    /**
     * Stays null if the extra is missing or is not a HighLightBean; only its cover is read here.
     */
    var highlightBean: HighLightBean? = null
    /**
     * Points at the latest tips dialog and is reassigned on every showDownloadTipsDialog call;
     * once set it is never cleared, which the isDownloading collector relies on.
     */
    var downloadDialog: AppDialog? = null


    companion object {
        const val ARG_DATA="arg_data"
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), highlight: HighLightBean) {
            val intent = Intent(context, HighlightHomepageActivity::class.java)
                .putExtra(ARG_DATA, highlight)
            context.startActivity(intent)
        }
    }

    private fun onDownloadClick() {
        // Check permissions before allowing download
        val hasPermission = XXPermissions.isGranted(
            this,
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO"
        )
        // Without the media permissions, PermissionUtil asks with the given title and text and
        // sends showDownload from its callback; the granted branch sends the same intent directly.
        if (!hasPermission) {
            val permTitle = getString(R.string.no_storage_permission_to_finish)
            val permContent = getString(R.string.enable_permission_storage)
            PermissionUtil(this).checkPermissionFirst({
                viewModel.sendViewIntent(HighlightHomepageViewIntent.showDownload)
            },permTitle,permContent,*arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"))
        } else {
            viewModel.sendViewIntent(HighlightHomepageViewIntent.showDownload)

        }
    }
    override fun onBackPressed() {
        // The player gets the first chance to handle back, for example to leave its own
        // full-screen mode; the activity closes only when it returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }
    private fun setupDownloadClickListener() {
        viewBinding.downloadLayout.setOnClickListener {
            onDownloadClick()
        }
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach { ui ->
            when (ui) {
                is HighlightHomepageEffect.Toast -> showToast(ui.msg)
                is HighlightHomepageEffect.Loading -> {
                    // A Loading effect with isFinish set dismisses the current tips dialog;
                    // otherwise a new one is built and shown.
                    if (ui.isFinish) {

                        downloadDialog?.dismiss()
                    } else {
                        showDownloadTipsDialog()
                    }
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {
        // The comparator returns true for equal URLs, so only a changed playerUrl gets through;
        // each one gets a fresh controller and starts playing.
        viewModel.uiState.distinctUntilChanged { old, new ->
            old.playerUrl ==  new.playerUrl
        }.onEach {
            with(videoView) {
                setUrl(it.playerUrl)
                val controller = StandardVideoController(this@HighlightHomepageActivity)
                controller.addDefaultControlComponent("",false)
                controller.setTimeVisible(false)
                controller.isShowLockButton(false)
                // With no bean the cover is null.
                controller.setCoverImage(highlightBean?.cover)
                controller.showBottomProgress(false)
                setVideoController(controller)
                start()
            }
        }.launchInLifecycle(lifecycle)

        // The first state value always passes, so an initial false only reaches the dismiss
        // branch; no toast appears because downloadDialog is still null until a tips dialog has
        // been shown.
        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.isDownloading == new.isDownloading
            }
            .onEach { state ->
                if (state.isDownloading) {
                    showDownloadTipsDialog()
                } else {
                    downloadDialog?.dismiss()
                    if (downloadDialog != null) {
                        showToast(R.string.download_finish_go)
                    }
                }
            }
            .launchInLifecycle(lifecycle)

        // Only a change to true opens the confirm dialog; a change back to false does nothing
        // here, since the dialog closes itself from its buttons.
        viewModel.uiState.distinctUntilChanged { old, new ->
            old.showDownload == new.showDownload
        }.onEach {
            if (it.showDownload) {
                showDownloadAlertDialog()
            }
        }.launchInLifecycle(lifecycle)

        viewModel.uiState.distinctUntilChanged { old, new ->
            old.title == new.title
        }.onEach {
            viewBinding.movieTitle.setText(it.title)
        }.launchWithLifecycle(lifecycle)

        viewModel.uiState.distinctUntilChanged { old, new ->
            old.deviceName == new.deviceName
        }.onEach {
            viewBinding.deviceNameText.setText(it.deviceName)
        }.launchWithLifecycle(lifecycle)

        viewModel.uiState.distinctUntilChanged { old, new ->
            old.dateTime == new.dateTime
        }.onEach {
            viewBinding.movieTime.setText(it.dateTime)
        }.launchWithLifecycle(lifecycle)

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the typed getParcelableExtra is used; older versions use the untyped call
        // with a safe cast, which gives null on a type mismatch.
        highlightBean = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(ARG_DATA, HighLightBean::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(ARG_DATA) as? HighLightBean
        }
        // The status bar and the title bar get the same color; the title bar's background drawable
        // is cleared before its color is set.
        statusBarColor = "#DDEDFE".getParseColor()
        titleBar.background = null
        titleBar.setBackgroundColor("#DDEDFE".getParseColor())

        viewBinding.playerContainer.addView(videoView)
        setupDownloadClickListener()
    }

    override fun onDestroy() {
        if (viewBinding != null && videoView != null) {
            // Releases the player's resources before the activity is torn down.
            videoView.release()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the activity: it pauses when the activity leaves the foreground and
        // resumes when it returns.
        videoView.pause()
    }
    override fun onResume() {
        super.onResume()
        videoView.resume()
    }
    fun showDownloadTipsDialog() {
        downloadDialog = DownloadTipsDialog(this)
        downloadDialog?.apply {
            // A touch outside cannot close it, but back can; the cancel listener is empty, so
            // cancelling only closes the dialog and sends nothing to the view model.
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            dimBehind = false
            gravity = Gravity.BOTTOM
            setOnCancelListener {
            }
            show()
        }
    }

    fun showDownloadAlertDialog() {
        AppAlertDialog(this).apply {
            setCanceledOnTouchOutside(false)
            // It cannot be cancelled, so the user has to press a button; each button dismisses the
            // dialog first and then sends its intent, DownloadVideo or HideDownload.
            setCancelable(false)
            dimBehind = false
            gravity = Gravity.BOTTOM
            title = getString(R.string.donwload_to_alburm)
            titleGravity = Gravity.CENTER_HORIZONTAL
            messageGravity = Gravity.CENTER_HORIZONTAL
            positiveButtonText = getString(R.string.message_filter_submit)
            positionListener = (object : AppAlertDialogListener {
                override fun onButtonClick(dialog: AppAlertDialog) {
                    dialog.dismiss()
                    viewModel.sendViewIntent(HighlightHomepageViewIntent.DownloadVideo)
                }
            })
            negativeButtonText = getString(R.string.brirolin_cancel)
            negativeListener = (object : AppAlertDialogListener {
                override fun onButtonClick(dialog: AppAlertDialog) {
                    dialog.dismiss()
                    viewModel.sendViewIntent(HighlightHomepageViewIntent.HideDownload)
                }
            })

            show()
        }
    }


}
