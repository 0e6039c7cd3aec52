/*
 * Renders the pet feeder's home page from PetFeederHomePageViewModel's state stream and acts on
 * its effect stream. Taps on feed now, the feeding plan and highlights become view intents. The
 * view model answers with a new state or an effect, which the activity draws or turns into a
 * picker, a toast or navigation. Sharing, settings and live view go straight to the app module
 * with the DeviceItem that the view model holds. A Refresh intent is sent on every resume.
 */
package com.ixdevex.icam.feat.device.homepage.petfeeder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.feat.device.databinding.ActivityPetFeederHomepageBinding
import com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomepageActivity
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.onEach
import com.appbase.custom.R as CustomR

/**
 * Home page of a pet feeder, opened from the device list: live cover, today's feedings, the next
 * timed feeding, feed now, the feeding plan and the highlight videos.
 */
@AndroidEntryPoint
class PetFeederHomePageActivity :
    Hilt_PetFeederHomePageActivity<ActivityPetFeederHomepageBinding, PetFeederHomePageViewModel>() {

    /**
     * viewModels() uses getDefaultViewModelProviderFactory, which the Hilt base overrides, so Hilt
     * can create this view model. The view model is built lazily on first access.
     */
    override val viewModel: PetFeederHomePageViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityPetFeederHomepageBinding =
        ActivityPetFeederHomepageBinding::inflate

    private val feedTagAdapter = TextAdapter()
    /**
     * A tap hands on the adapter position. It indexes state.highlights, because the titles are
     * submitted in that same order. feedTagAdapter has no click handler.
     */
    private val highlightAdapter = TextAdapter { viewModel.sendViewIntent(PetFeederHomePageViewIntent.HighlightClick(it)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.isVisible = false
        val deviceItem = viewModel.deviceItem
        viewBinding.goBack.setOnClickListener { finish() }
        // The share button is hidden when deviceItem.isShare is true.
        viewBinding.sharedDevice.isVisible = !deviceItem.isShare
        viewBinding.sharedDevice.setOnClickListener {
            TGBusiness.getAppModule().shareDevice(this, deviceItem.id, deviceItem.uuid)
        }
        viewBinding.deviceSetting.setOnClickListener {
            TGBusiness.getAppModule().jump2DeviceSettingActivity(this, deviceItem, 1)
        }
        viewBinding.layoutCover.setOnClickListener {
            TGBusiness.getAppModule().openCameraDevice(this, 1, deviceItem)
        }
        viewBinding.layoutFeedNow.setOnClickListener { viewModel.sendViewIntent(PetFeederHomePageViewIntent.FeedNowClick) }
        viewBinding.layoutFeedPlan.setOnClickListener { viewModel.sendViewIntent(PetFeederHomePageViewIntent.FeedPlanClick) }
        viewBinding.rvFeedTag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.rvFeedTag.adapter = feedTagAdapter
        viewBinding.rvHighlight.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.rvHighlight.adapter = highlightAdapter
    }

    /**
     * Runs on the first resume after onCreate and on each return from a page this one opened.
     */
    override fun onResume() {
        super.onResume()
        viewModel.sendViewIntent(PetFeederHomePageViewIntent.Refresh)
    }

    /**
     * Each emission sets every bound view again. launchInLifecycle ties the collection to the
     * activity's lifecycle.
     */
    override fun onCollectUiState() {
        viewModel.uiState.onEach { state ->
            viewBinding.deviceName.text = state.deviceName
            viewBinding.tvTotalFeedAmount.text = getResStr(CustomR.string.how_many_copies, state.todayFeedAmount)
            // When nextFeedTime is null the whole row is hidden, and the text is still set to
            // null.
            viewBinding.nextFeedItem.isVisible = state.nextFeedTime != null
            viewBinding.tvNextFeedTime.text = state.nextFeedTime
            // Feed tag times are multiplied by 1000 for Date's millisecond constructor and shown
            // in the default time zone. Each entry reads as a time like 08:30 followed by the
            // portion text.
            val format = SimpleDateFormat("HH:mm", Locale.US)
            feedTagAdapter.submit(state.feedTags.map {
                format.format(Date(it.time * 1000)) + " " + getResStr(CustomR.string.how_many_copies, it.amount)
            })
            // The placeholder shows only when there are no highlights.
            viewBinding.layoutHighlightDefault.isVisible = state.highlights.isEmpty()
            highlightAdapter.submit(state.highlights.map { it.title })
            if (state.isLoading) showLoading() else hideLoading()
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is PetFeederHomePageUiEffect.Toast -> showToast(it.msg)
                is PetFeederHomePageUiEffect.PickCopies -> NumberPicker().apply {
                    title = getResStr(CustomR.string.feed_copies_picker_title)
                    min = 1
                    max = it.maxCopies
                    selected = 1
                    onAffirmCallback = { copies ->
                        viewModel.sendViewIntent(PetFeederHomePageViewIntent.FeedCopiesConfirm(copies))
                    }
                }.show(supportFragmentManager, "feed_copies")
                is PetFeederHomePageUiEffect.NavTiming -> FeedTimingTasksActivity.start(this, it.deviceItem, it.feedConfig)
                is PetFeederHomePageUiEffect.NavHighlight -> HighlightHomepageActivity.start(this, it.highlight)
            }
        }.launchInLifecycle(lifecycle)
    }

    /** A row of plain texts; a tap hands on its position. */
    private class TextAdapter(private val onClick: ((Int) -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<String> = emptyList()

        fun submit(list: List<String>) {
            // List equality skips equal content, so a state emission with the same texts causes no
            // rebinding.
            if (list == items) return
            items = list
            // Rebinds every row, which fits these short rows.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 12, 24, 12) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position]
            // The position is read at tap time, not at bind time. It can be
            // RecyclerView.NO_POSITION while the adapter is updating.
            holder.itemView.setOnClickListener { onClick?.invoke(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            deviceItems: CopyOnWriteArrayList<DeviceItem>,
        ) {
            // The device list goes by the same global object as the other home pages.
            TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", ArrayList(deviceItems))
            // Only the device item travels in the intent extra. The list reaches the page as an
            // ArrayList copy in the global store.
            context.startActivity(
                Intent(context, PetFeederHomePageActivity::class.java).putExtra("arg_device_item", deviceItem)
            )
        }
    }
}
