/*
 * Shows a home page for one device: a header with its name, model and cover, the device's service
 * entries, an AI scene report and a list of recent event messages. start() puts the device into
 * the intent and the extra event devices into a global object store, and onCreate reads both back
 * before any view is set up. The view model's uiState feeds many separate collectors, and each one
 * redraws only the views tied to one or two fields when those fields change. Taps on rows, entries
 * and header buttons go out through TGBusiness modules. The device info dialog opens and closes
 * through view intents sent to the view model, which come back as changes in uiState.
 */
package com.ixdevex.icam.feat.device.homepage.aiscene

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.drake.spannable.addSpan
import com.drake.spannable.span.ColorSpan
import com.gavin.com.library.StickyDecoration
import com.ixdevex.icam.core.common.ktx.collectWithLifecycle
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.core.common.util.swap
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.device.R
import com.ixdevex.icam.feat.device.databinding.ActivityAiSceneHomepageBinding
import com.ixdevex.icam.feat.device.homepage.lowpower.DeviceServiceAdapter
import com.noober.background.drawable.DrawableCreator
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.AbAppUtil
import com.tg.appcommon.android.FontUtil
import com.tg.appcommon.android.ImageUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.AiSceneCountBean
import com.tg.data.http.entity.IconEntranceBean
import com.tg.data.http.entity.MessageDataBean
import com.tg.data.http.entity.TrackingConstants
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * The views come from ActivityAiSceneHomepageBinding, and all displayed data except the device
 * itself comes from the AiSceneHomePageViewModel state.
 */
@AndroidEntryPoint
class AiSceneHomePageActivity :
    Hilt_AiSceneHomePageActivity<ActivityAiSceneHomepageBinding, AiSceneHomePageViewModel>() {

    /**
     * Read from the intent in onCreate; it stays null if the extra is missing, and then most click
     * handlers return early without navigating.
     */
    private var deviceItem: DeviceItem? = null
    /**
     * Devices handed on to the message page; filled from the global object store, or an empty list
     * when nothing was stored there.
     */
    private var extEventDevices: ArrayList<DeviceItem>? = null

    override val viewModel: AiSceneHomePageViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityAiSceneHomepageBinding =
        ActivityAiSceneHomepageBinding::inflate

    /**
     * Adapter position of the highlighted event row. It starts as NO_POSITION (-1), which matches
     * no row, so no row is highlighted until the first tap.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    /**
     * Set inside the lazy initializer below, so the dismiss path can check whether the dialog
     * exists without reading deviceInfoDialog and so forcing its creation just to dismiss it.
     */
    private var deviceInfoDialogCreated = false

    /**
     * Built on first access from the uiState value at that moment. Status, signal, card provider
     * and card number are passed in as constructor values, so they show the state from when the
     * dialog was first created. Example: online with signal 80 gives the online string and "80%".
     */
    private val deviceInfoDialog: AiSceneDeviceInfoDialog by lazy {
        deviceInfoDialogCreated = true
        val state = viewModel.uiState.value
        AiSceneDeviceInfoDialog(
            (if (state.online) com.appbase.custom.R.string.online else com.appbase.custom.R.string.offline).getResStr(),
            state.signal.toString() + "%",
            state.cardProvider,
            state.cardNumber,
            DeviceItemHelper.isSupportSimSwitch(deviceItem),
        ) {
            // The dialog's action opens SIM settings, and only when a device is present.
            deviceItem?.let { TGBusiness.getAppModule().goToSimSettingActivity(this, it) }
        }.apply {
            // Closing the dialog reports DeviceDialogDismiss so that uiState can record it as
            // closed. The show collector reacts only when deviceInfoDialogShowing changes value.
            onDisappear = {
                this@AiSceneHomePageActivity.viewModel.sendViewIntent(AiSceneHomepageViewIntent.DeviceDialogDismiss)
            }
        }
    }

    /**
     * Two row layouts share one list: rows tagged ai_summary use the summary layout, and all
     * others use the general layout. Both binders highlight the selected row and decide whether to
     * show the play button from the row's isPay and the device's services.
     */
    private val eventAdapter: BaseMultiItemAdapter<MessageDataBean.ItemsBean>
        by lazy {
            object : BaseMultiItemAdapter<MessageDataBean.ItemsBean>() {
                /**
                 * normal is 0 and aiSummary is 1. These are the view type keys registered with
                 * addItemType below and compared again in the click handler.
                 */
                var normal = 0
                val aiSummary = 1

                override fun getItemViewType(
                    position: Int,
                    list: List<MessageDataBean.ItemsBean>,
                ): Int {
                    // The comparison ignores case, so "AI_SUMMARY" and "ai_summary" both pick the
                    // summary layout.
                    if (StringUtils.equalsIgnoreCase(list[position].tag, "ai_summary")) {
                        return aiSummary
                    }
                    return normal
                }

                init {

                    val normalListener = object : OnMultiItemAdapterListener<MessageDataBean.ItemsBean, QuickViewHolder> {
                        override fun onBind(holder: QuickViewHolder, position: Int, item: MessageDataBean.ItemsBean?) {
                            item?.let {
                                // The selected row gets 5dp side margins and a rounded background
                                // in the selected color. Other rows use the message shape unless
                                // isFreeMsg reports the tag as free, which leaves the background
                                // transparent.
                                if (position == selectedPosition) {
                                    val marginHorizontal = SizeUtils.dp2px(5f)
                                    val layoutParams = holder.itemView.layoutParams
                                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                                        layoutParams.leftMargin = marginHorizontal
                                        layoutParams.rightMargin = marginHorizontal
                                        holder.itemView.layoutParams = layoutParams
                                    }
                                    holder.itemView.background = DrawableCreator.Builder()
                                        .setCornersRadius(SizeUtils.dp2px(5f))
                                        .setSolidColor(
                                            ContextCompat.getColor(
                                                this@AiSceneHomePageActivity,
                                                R.color.event_selected_background_color,
                                            ),
                                        )
                                        .build()
                                } else if (!TrackingConstants.isFreeMsg(item.tag)) {
                                    holder.itemView.background =
                                        ContextCompat.getDrawable(
                                            this@AiSceneHomePageActivity,
                                            com.appbase.custom.R.drawable.ic_shape_message_ai,
                                        )
                                } else if (!TrackingConstants.isFreeMsg(item.tag)) {
                                    holder.itemView.background =
                                        ContextCompat.getDrawable(
                                            this@AiSceneHomePageActivity,
                                            com.appbase.custom.R.drawable.ic_shape_message_ai,
                                        )
                                } else {
                                    holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                                }
                                // Shows start_time from index 11 up to the last three characters;
                                // a 19-character value yields characters 11 to 15, five characters
                                // in all. A value shorter than 14 characters makes substring
                                // throw.
                                holder.setText(R.id.time, item.start_time.substring(11, item.start_time.length - 3))
                                holder.setText(R.id.eventName, item.tagName)
                                holder.setText(R.id.deviceName, item.nickname)
                                val coverImageView = holder.getView<ImageView>(R.id.cover)
                                loadCover(coverImageView, item.image_path)
                                // Play is shown for paid rows (isPay == 1), except when the device
                                // has CLOUD_SERVICE_AI_SUMMARY and that is its only service.
                                // Example: isPay 1 with the summary service as the single service
                                // hides play; with two services, play stays visible.
                                var enablePlay = item.isPay == 1
                                val cloudServiceAiSummary = deviceItem?.findService("CLOUD_SERVICE_AI_SUMMARY")
                                val services = deviceItem?.services
                                // 设备只有AI摘要这一项服务时隐藏播放按钮
                                val isAttachDevice = deviceItem != null && services != null && services.size == 1
                                if (cloudServiceAiSummary != null && isAttachDevice) {
                                    enablePlay = false
                                }
                                holder.setVisible(R.id.play, enablePlay)
                            }
                        }

                        override fun onCreate(
                            context: Context,
                            parent: ViewGroup,
                            viewType: Int,
                        ): QuickViewHolder {
                            return QuickViewHolder(R.layout.layout_message_general, parent)
                        }
                    }

                    val summaryListener = object : OnMultiItemAdapterListener<MessageDataBean.ItemsBean, QuickViewHolder> {
                        override fun onBind(holder: QuickViewHolder, position: Int, item: MessageDataBean.ItemsBean?) {
                            item?.let {
                                if (position == selectedPosition) {
                                    val marginHorizontal = SizeUtils.dp2px(5f)
                                    val layoutParams = holder.itemView.layoutParams
                                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                                        layoutParams.leftMargin = marginHorizontal
                                        layoutParams.rightMargin = marginHorizontal
                                        holder.itemView.layoutParams = layoutParams
                                    }
                                    holder.itemView.background = DrawableCreator.Builder()
                                        .setCornersRadius(SizeUtils.dp2px(5f))
                                        .setSolidColor(
                                            ContextCompat.getColor(
                                                this@AiSceneHomePageActivity,
                                                R.color.event_selected_background_color,
                                            ),
                                        )
                                        .build()
                                } else if (!TrackingConstants.isFreeMsg(item.tag)) {
                                    holder.itemView.background =
                                        ContextCompat.getDrawable(
                                            this@AiSceneHomePageActivity,
                                            com.appbase.custom.R.drawable.ic_shape_message_ai,
                                        )
                                } else {
                                    holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                                }
                                holder.setText(R.id.time, item.start_time.substring(11, item.start_time.length - 3))
                                holder.setText(R.id.eventName, item.tagName)
                                holder.setText(R.id.deviceName, item.nickname)
                                holder.setText(R.id.aiSummaryTitle, item.summaryTitle)
                                holder.setText(R.id.aiSummaryDetails, item.summaryDesc)
                                val coverImageView = holder.getView<ImageView>(R.id.cover)
                                loadCover(coverImageView, item.image_path)
                                var enablePlay = item.isPay == 1
                                // 有这个服务
                                val cloudServiceAiSummary = deviceItem?.findService("CLOUD_SERVICE_AI_SUMMARY")
                                // When the device has the summary service, isPay is no longer
                                // consulted, and play shows exactly when the device has more than
                                // one service. Without that service, play follows isPay alone.
                                if (cloudServiceAiSummary != null) {
                                    val services = deviceItem?.services
                                    // 设备只有这一项服务时隐藏播放按钮
                                    val isAttachDevice = deviceItem != null && services != null && services.size == 1
                                    enablePlay = !isAttachDevice
                                    holder.setVisible(R.id.remainingDays, true)
                                    // remainingDays() decides the label: 0 or less shows the
                                    // expired text, 1 to 7 shows the count (3 gives the
                                    // remaining-days text filled with 3), and anything above 7
                                    // hides the label.
                                    val dayCount = cloudServiceAiSummary.remainingDays()
                                    if (dayCount <= 0) {
                                        holder.setText(R.id.remainingDays, com.appbase.custom.R.string.service_expired)
                                    } else if (dayCount <= 7) {
                                        holder.setText(R.id.remainingDays, com.appbase.custom.R.string.remaining_days.resStr(dayCount))
                                    } else {
                                        holder.setVisible(R.id.remainingDays, false)
                                    }
                                } else {
                                    holder.setVisible(R.id.remainingDays, false)
                                }

                                holder.setVisible(R.id.play, enablePlay)
                            }
                        }

                        override fun onCreate(
                            context: Context,
                            parent: ViewGroup,
                            viewType: Int,
                        ): QuickViewHolder {
                            return QuickViewHolder(R.layout.layout_message_sentry, parent)
                        }
                    }

                    addItemType(normal, normalListener)
                    addItemType(aiSummary, summaryListener)

                    // Taps are ignored when there is no device, since both destinations need
                    // deviceItem and its des_key.
                    setOnItemClickListener { adapter, view, position ->
                        if (deviceItem == null) return@setOnItemClickListener

                        val data = adapter.getItem(position) as MessageDataBean.ItemsBean? ?: return@setOnItemClickListener
                        // The old and new positions are both rebound, so the old row loses its
                        // highlight and the new one gains it. The old position is checked against
                        // the current list size because the list may have been replaced since that
                        // position was stored.
                        val preSelectedPosition = selectedPosition
                        selectedPosition = position
                        if (preSelectedPosition >= 0 && preSelectedPosition < adapter.items.size) {
                            adapter.notifyItemChanged(preSelectedPosition)
                        }
                        adapter.notifyItemChanged(selectedPosition)
                        // General rows go to the message module's item handler. Summary rows open
                        // the AI sentry message viewer, which receives only the ai_summary items.
                        val viewType = adapter.getItemViewType(position)
                        if (viewType == normal) {
                            TGBusiness.getMessageModule()!!.onMessageItemClick(
                                this@AiSceneHomePageActivity,
                                data,
                                deviceItem,
                                deviceItem!!.des_key,
                            )
                        } else {
                            // 交换position和0的位置
                            val itemObjList = adapter.items.toMutableList()
                            itemObjList.swap(position, 0)
                            val groupData = ArrayList<MessageDataBean.ItemsBean>()
                            for (itemsBean in itemObjList) {
                                val tag = itemsBean.tag
                                if (StringUtils.equalsIgnoreCase(tag, "ai_summary")) {
                                    groupData.add(itemsBean)
                                }
                            }
                            TGBusiness.getAppModule().openAiSentryMessage(
                                this@AiSceneHomePageActivity, groupData, data,
                                deviceItem,
                                listOf(deviceItem),
                                deviceItem!!.des_key,
                            )
                        }
                    }
                }

                /**
                 * Loads the cover with 5dp rounded corners, using the adapter's context. The
                 * placeholder shows while the image loads, and the error image shows if the load
                 * fails.
                 */
                fun loadCover(view: ImageView, imagePath: String) {
                    Glide.with(context).load(imagePath).transform(RoundedCorners(5.getDp())).apply(
                        RequestOptions().placeholder(com.appbase.custom.R.drawable.message_img_defalut)
                            .error(com.appbase.custom.R.drawable.message_list_img_error)
                    ).into(view)
                }
            }
        }

    /**
     * Service entries for the device. A tap opens either the device's external link or the tapped
     * entry's cloud service page.
     */
    private val deviceServiceAdapter: DeviceServiceAdapter by lazy {
        DeviceServiceAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val iconEntranceBean = adapter.getItem(position) as IconEntranceBean? ?: return@setOnItemClickListener
                // foreignServiceHook takes priority for every entry: when it is set, each tap
                // opens that same link in a browser, whichever entry was tapped.
                if (!StringUtils.isEmpty(deviceItem?.foreignServiceHook)) {
                    // 配置了外部服务链接时用浏览器打开
                    val url: String = deviceItem!!.foreignServiceHook
                    AbAppUtil.openServeByBrowser(this@AiSceneHomePageActivity, url)
                } else {
                    var url = iconEntranceBean.url
                    // 云存储服务追加spm参数
                    if (iconEntranceBean.serviceType == "CLOUD_SERVICE_STORAGE") {
                        // The parameter is joined with "&" when the URL already has a query, else
                        // with "?". For example, "path" becomes "path?spm=set.main.cloudstorage".
                        url = if (url?.contains("?") == true) "$url&spm=set.main.cloudstorage" else "$url?spm=set.main.cloudstorage"
                    }
                    // Entries that are not cloud storage pass their url unchanged; cloud storage
                    // entries pass the url with the spm parameter added above.
                    TGBusiness.getAppModule()!!.openCloudServicePage(this@AiSceneHomePageActivity, deviceItem, url)
                }
            }
        }
    }

    /**
     * AI scene report rows: each shows a tag name on its own background color, followed by a count
     * and a suffix.
     */
    private val aiSceneReportAdapter by lazy {
        object : BaseQuickAdapter<AiSceneCountBean.TagCountItem, QuickViewHolder>() {
            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: AiSceneCountBean.TagCountItem?,
            ) {
                if (item == null) return
                val color = item.color
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse. A
                // null color keeps the background set in the layout.
                if (color != null) {
                    holder.setBackgroundColor(R.id.layout_ai_scene_event, Color.parseColor(color))
                }
                holder.setText(R.id.tv_event_name, item.name)

                // Builds one text from two parts: the count in black bold at 17, then ext in black
                // at 13. The true argument makes both sizes dp rather than pixels. Example: a
                // count of 4 renders "4" large, with the ext text smaller right after it.
                val spanStr = "".addSpan(
                    "${item.count}",
                    listOf(
                        ColorSpan(Color.BLACK),
                        AbsoluteSizeSpan(
                            17,
                            true,
                        ),
                        StyleSpan(Typeface.BOLD),
                    ),
                ).addSpan(
                    item.ext.toString(),
                    listOf(
                        ColorSpan(Color.BLACK),
                        AbsoluteSizeSpan(
                            13,
                            true,
                        ),
                    ),
                )

                holder.getView<AppCompatTextView>(R.id.tv_event_count).run {
                    text = spanStr
                    // The display bold font applies to the whole view, and the StyleSpan adds bold
                    // to the count part on top of it.
                    typeface = FontUtil.getDisplayBold()
                }
            }

            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                return QuickViewHolder(R.layout.layout_ai_scene_event_item, parent).apply {
                    setOnItemClickListener { adapter, view, position ->
                        val item = adapter.getItem(position)
                    }
                }
            }
        }
    }

    /**
     * Toast effects show their message; NavAISearch triggers no action here.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is AiSceneHomePageEffect.NavAISearch -> {
                }
                is AiSceneHomePageEffect.Toast -> {
                    showToast(effect.msg)
                }
            }
        }.collectWithLifecycle(lifecycle)
    }

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {
        // Each block below is a separate collector of uiState. distinctUntilChanged with a
        // comparator passes a state on only when the compared fields differ from the last state it
        // passed, so each block reruns only for its own fields. The first state always passes.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.deviceName == new.deviceName }
            .onEach {
                // 1. 设备名称
                viewBinding.deviceName.text = it.deviceName
            }.collectWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.deviceType == new.deviceType }
            .onEach {
                // 2. 设备型号
                viewBinding.deviceType.text = it.deviceType
            }.collectWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.batteryLevel == new.batteryLevel }
            .onEach { state ->
                // 3. 电量
                viewBinding.run {

                }
            }.collectWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.workMode == new.workMode }
            .onEach { state ->
                // 4. 工作模式
                viewBinding.run {

                }
            }.collectWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.deviceServices == new.deviceServices }
            .onEach { state ->
                // 5. 设备服务
                deviceServiceAdapter.submitList(state.deviceServices)
            }.collectWithLifecycle(lifecycle)

        // Events also switch the screen between the list and the empty view: an empty list hides
        // messageList and shows emptyView.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.events == new.events }
            .onEach { state ->
                // 6. 设备事件
                eventAdapter.submitList(state.events)
                if (state.events.isNotEmpty()) {
                    viewBinding.messageList.isVisible = true
                    viewBinding.emptyView.root.isVisible = false
                } else {
                    viewBinding.messageList.isVisible = false
                    viewBinding.emptyView.root.isVisible = true
                }
            }.collectWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isShare == new.isShare }
            .onEach { state ->

                viewBinding.run {
                    // ai场景区域,只在未分享的状态下显示
                    layoutAiSceneEntry.isVisible = !state.isShare
                }
            }.collectWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
            .onEach { state ->
                if (state.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.collectWithLifecycle(lifecycle)

        // The dialog is shown only if it is not already showing. When the flag turns false,
        // tryDismiss runs only if the dialog was created, so a false first state does not build
        // the dialog.
        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.deviceInfoDialogShowing == new.deviceInfoDialogShowing
            }
            .onEach { state ->
                // 处理DeviceInfoDialog的显示/隐藏
                if (state.deviceInfoDialogShowing) {
                    if (!deviceInfoDialog.isShowing) {
                        deviceInfoDialog.show(this@AiSceneHomePageActivity)
                    }
                } else if (deviceInfoDialogCreated) {
                    deviceInfoDialog.tryDismiss()
                }
            }.collectWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.cover == new.cover }
            .onEach { state ->
                // 7. 封面
                ImageUtils.loadImage(this@AiSceneHomePageActivity, viewBinding.cover, state.cover, false, false)
            }.collectWithLifecycle(lifecycle)

        // The AI search button and the all-messages container are enabled as opposites. While
        // search is shown, the container takes no clicks and is disabled; tvAllMessage keeps its
        // own listener either way.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isShowAISearchButton == new.isShowAISearchButton }
            .onEach { state ->
                viewBinding.includeLayoutAllMessage.run {
                    includeLayoutAISearch.aiSearchContainer.isVisible =
                        state.isShowAISearchButton
                    includeLayoutAISearch.aiSearchContainer.isClickable =
                        state.isShowAISearchButton
                    includeLayoutAISearch.aiSearchContainer.isEnabled = state.isShowAISearchButton
                    allMessageContainer.isClickable = !state.isShowAISearchButton
                    allMessageContainer.isEnabled = !state.isShowAISearchButton
                }
            }.collectWithLifecycle(lifecycle)

        // 当前场景
        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.currentScene == new.currentScene
                        && old.isAiSceneExpired == new.isAiSceneExpired
            }
            .onEach { state ->
                if (state.isAiSceneExpired) {
                    viewBinding.tvCurrentScene.isVisible = false
                } else if (state.currentScene.isNotEmpty()) {
                    viewBinding.tvCurrentScene.isVisible = true
                    viewBinding.tvCurrentScene.text =
                        "${com.appbase.custom.R.string.text_current_scene.getResStr()}: ${state.currentScene}"
                } else {
                    viewBinding.tvCurrentScene.isVisible = false
                }
            }.collectWithLifecycle(lifecycle)

        // ai场景报告时间
        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.aiSceneCountTime == new.aiSceneCountTime
            }
            .onEach { state ->

                if (state.aiSceneCountTime.isNotEmpty()) {
                    viewBinding.tvAiSceneReportTime.isVisible = true
                    viewBinding.tvAiSceneReportTime.text = state.aiSceneCountTime
                }
            }.collectWithLifecycle(lifecycle)

        // 场景列表
        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.aiSceneCount == new.aiSceneCount
                        && old.isAiSceneExpired == new.isAiSceneExpired
            }
            .onEach { state ->
                if (state.isAiSceneExpired) {
                    viewBinding.rvAiSceneReport.isVisible = false
                    viewBinding.tvAiSceneReportEmpty.isVisible = true
                } else {
                    val isEmpty = state.aiSceneCount.isEmpty()
                    viewBinding.rvAiSceneReport.isVisible = !isEmpty
                    viewBinding.tvAiSceneReportEmpty.isVisible = isEmpty
                    if (!isEmpty) {
                        aiSceneReportAdapter.submitList(state.aiSceneCount)
                    }
                }
            }.collectWithLifecycle(lifecycle)
    }

    /**
     * deviceItem and extEventDevices must be loaded before the setup calls, since setupHeader
     * reads deviceItem to decide whether the share button is visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // From API 33 (TIRAMISU) the typed overload is used. Older versions use the untyped
            // call and cast with as?, so an extra of the wrong type gives null.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                deviceItem = intent.getParcelableExtra(ARG_DEVICE, DeviceItem::class.java)

            else ->
                deviceItem = intent.getParcelableExtra(ARG_DEVICE) as? DeviceItem
        }
        // Reads the list that start() stored under the same key, or uses an empty list when none
        // is there.
        extEventDevices = TGApplicationBase.getInstance().getGlobalObjectT("ext_event_devices") ?: ArrayList()

        setupHeader()
        setupClickListeners()
        setupRecyclerViews()
        setupMessageList()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the current scene every time the screen resumes, including on return from pages
        // opened from here.
        viewModel.refreshCurrentAiScene()
    }

    /**
     * The event list gets 10dp dividers and sticky group headers.
     */
    private fun setupMessageList() {
        val messageList = viewBinding.messageList
        messageList.adapter = eventAdapter
        messageList.addItemDecoration(
            DividerItemColorDecoration(
                messageList.context,
                10.getDp(),
            ),
        )
        messageList.addItemDecoration(
            StickyDecoration
                .Builder
                .init {
                    // The group key is the first 11 characters of start_time, and rows with the
                    // same key share one header. When the item is missing, the key is an empty
                    // string.
                    val item = eventAdapter.getItem(it) ?: return@init ""
                    item.start_time.substring(0, 11)
                }
                .setGroupBackground(Color.WHITE)
                .setGroupHeight(30.getDp())
                .setGroupTextColor("#0E1012".getParseColor())
                .setGroupTextSize(12.getDp())
                .setTextSideMargin(20.getDp())
                .build(),
        )
    }

    /**
     * Hides the base title bar and pads the custom header by the status bar height, so its content
     * sits below the status bar.
     */
    private fun setupHeader() {
        statusBarColor = 0
        titleBar.isVisible = false
        isSafeZoneMode = false
        val statusBarHeight = BarUtils.getStatusBarHeight()
        viewBinding.header.setPadding(0, statusBarHeight, 0, 0)

        // 返回按钮
        viewBinding.goBack.setOnClickListener {
            finish()
        }

        // 分享设备
        viewBinding.sharedDevice.run {
            // Share is offered only for devices that are not themselves shared.
            isVisible = (deviceItem != null) && !deviceItem!!.isShare
            setOnClickListener {
                if (deviceItem == null) return@setOnClickListener
                TGBusiness.getAppModule().shareDevice(this@AiSceneHomePageActivity, deviceItem!!.id, deviceItem!!.uuid)
            }
        }

        // 设备设置
        viewBinding.deviceSetting.setOnClickListener {
            TGBusiness.getAppModule().jump2DeviceSettingActivity(this@AiSceneHomePageActivity, deviceItem, 1)
        }
    }

    private fun setupClickListeners() {
        viewBinding.deviceType.setOnClickListener {
            // With no card number, tapping the device type opens nothing.
            if (viewModel.uiState.value.cardNumber.isNullOrEmpty()) return@setOnClickListener
            // This only sends DeviceDialogClick; the dialog appears once the view model sets
            // deviceInfoDialogShowing, which onCollectUiState handles.
            viewModel.sendViewIntent(AiSceneHomepageViewIntent.DeviceDialogClick)
        }
        viewBinding.cover.setOnClickListener {
            if (deviceItem == null) return@setOnClickListener
            // Opens the camera view for the device; taps are ignored when there is no device.
            TGBusiness.getAppModule().openCameraDevice(this@AiSceneHomePageActivity, 1, deviceItem)
        }

        viewBinding.includeLayoutAllMessage.run {
            // The container and its text both open the message page with no tag filter.
            allMessageContainer.setOnClickListener {
                openMessagePage(deviceItem)
            }
            tvAllMessage.setOnClickListener {
                openMessagePage(deviceItem)
            }
        }

        viewBinding.layoutAiSceneEntry.setOnClickListener {
            // Opens the scene settings page through a fixed relative path.
            TGBusiness.getAppModule().openCloudServicePage(this, deviceItem, "webview/services/ai/local/scene-setting")
        }
        viewBinding.includeLayoutAllMessage.includeLayoutAISearch.aiSearchContainer.setOnClickListener {
            openAISearch()
        }
        viewBinding.tvAiSceneDetail.setOnClickListener {
            // Opens the message page filtered to the tag type "ai-scene".
            openMessagePage(deviceItem, tagType = "ai-scene")
        }
    }

    /**
     * Both lists use 15dp dividers.
     */
    private fun setupRecyclerViews() {
        // 服务列表
        viewBinding.serviceList.run {
            adapter = deviceServiceAdapter
            addItemDecoration(
                DividerItemColorDecoration(
                    this@run.context,
                    15.getDp(),
                ),
            )
        }

        // 报告列表
        viewBinding.rvAiSceneReport.run {
            adapter = aiSceneReportAdapter
            addItemDecoration(
                DividerItemColorDecoration(
                    this@run.context,
                    15.getDp(),
                ),
            )
        }
    }

    /**
     * Does nothing when there is no device; otherwise it passes extEventDevices and the optional
     * tagType on to the message page.
     */
    private fun openMessagePage(deviceItem: DeviceItem?, tagType: String? = null) {
        if (deviceItem == null) return
        TGBusiness.getAppModule().goToMessageActivityByType(this, deviceItem, extEventDevices, tagType, null)
    }

    private fun openAISearch() {
        val aiSearchWebUrl = viewModel.uiState.value.aiSearchWebUrl
        // Does nothing while aiSearchWebUrl is null.
        aiSearchWebUrl?.let { url ->
            TGBusiness.getAppModule().openCloudServicePage(this, url, deviceItem?.uuid, deviceItem?.id.toString())
        }
    }

    private fun isSupportNewApp(): Boolean {
        return if (deviceItem != null) DeviceItemHelper.isSupportNewApp(deviceItem!!, true) else false
    }

    companion object {
        const val ARG_DEVICE = "arg_device_item"

        /**
         * Puts the device into the intent under ARG_DEVICE. Before starting, it stores a copy of
         * deviceItems in the global object store under "ext_event_devices", replacing any earlier
         * list, and onCreate reads it back. context defaults to the top activity.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            deviceItems: CopyOnWriteArrayList<DeviceItem>,
        ) {
            Intent(context, AiSceneHomePageActivity::class.java)
                .putExtra(ARG_DEVICE, deviceItem).let {
                    TGApplicationBase.getInstance()
                        .putOrReplaceGlobalObjectT("ext_event_devices", ArrayList(deviceItems))
                    context.startActivity(it)
                }
        }
    }
}
