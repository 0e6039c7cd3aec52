/*
 * Shows one feeder's screen: a five-column grid of portion counts, a manual feeding button, and
 * buttons for its feeding records and timed feedings. Each click goes to the view model as a view
 * intent, and the activity only reacts to what comes back. onCollectUiState watches three state
 * fields apart, each deduplicated, so a view is touched only when its own field changes.
 * onCollectUiEffect shows toasts or opens the records or timing screen with the device carried by
 * the effect.
 */
package com.ixdevex.icam.feat.device_feed.simple

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.databinding.ActivitySimpleFeederDetailsBinding
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The simple feeder: pick a portion count, feed by hand, or go to the feeding records and the
 * timed feedings.
 */
@AndroidEntryPoint
class SimpleFeederDetailsActivity :
    Hilt_SimpleFeederDetailsActivity<ActivitySimpleFeederDetailsBinding, SimpleFeederDetailsViewModel>() {

    override val viewModel: SimpleFeederDetailsViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivitySimpleFeederDetailsBinding =
        ActivitySimpleFeederDetailsBinding::inflate

    /**
     * The adapter is built with the activity, but the lambda reads viewModel only when a click
     * happens. It sends the tapped row's position, not its portion count.
     */
    private val copiesAdapter = CopiesAdapter { viewModel.sendViewIntent(SimpleFeederDetailsViewIntent.CopiesItemClick(it)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set once here from the view model's device item and is not collected as
        // state.
        titleBar.title = viewModel.deviceItem.name
        // Five cells a row, so seven counts fill one row and two cells of the next.
        viewBinding.copiesOptions.layoutManager = GridLayoutManager(this, 5)
        viewBinding.copiesOptions.adapter = copiesAdapter
        viewBinding.manualFeeding.setOnClickListener {
            viewModel.sendViewIntent(SimpleFeederDetailsViewIntent.ManualFeedingClick)
        }
        viewBinding.records.setOnClickListener {
            viewModel.sendViewIntent(SimpleFeederDetailsViewIntent.RecordsButtonClick)
        }
        viewBinding.timing.setOnClickListener {
            viewModel.sendViewIntent(SimpleFeederDetailsViewIntent.TimingButtonClick)
        }
    }

    override fun onCollectUiState() {
        // Each field is mapped on its own, so a loading change does not resubmit the grid, which
        // would rebind every cell.
        viewModel.uiState.map { it.copiesOptions }.distinctUntilChanged()
            .onEach { copiesAdapter.submit(it) }.launchInLifecycle(lifecycle)
        // Manual feeding stays disabled until state reports the feeder online, because the default
        // state says offline.
        viewModel.uiState.map { it.deviceOnline }.distinctUntilChanged()
            .onEach { viewBinding.manualFeeding.isEnabled = it }.launchInLifecycle(lifecycle)
        viewModel.uiState.map { it.isLoading }.distinctUntilChanged()
            .onEach { if (it) showLoading() else hideLoading() }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is SimpleFeederDetailsUiEffect.Toast -> showToast(it.text)
                is SimpleFeederDetailsUiEffect.NavRecords ->
                    TGBusiness.getAppModule().launchFeedRecords(this, it.deviceItem)
                is SimpleFeederDetailsUiEffect.NavTiming ->
                    FeedTimingTasksActivity.start(this, it.deviceItem, it.feedConfig)
            }
        }.launchInLifecycle(lifecycle)
    }

    /** The portion counts, the chosen one selected. */
    private class CopiesAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<CopiesItem> = emptyList()

        fun submit(list: List<CopiesItem>) {
            items = list
            // Every row is rebound, which is how the selection mark moves from the old row to the
            // new one.
            notifyDataSetChanged()
        }

        /**
         * The item layout's root must be a TextView, since onBindViewHolder casts itemView to one.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feed_copies, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.copies.toString()
            holder.itemView.isSelected = item.selected
            // The position is read when the click happens, and it is NO_POSITION (-1) if the row
            // has since been removed.
            holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * The default context is the top activity, looked up at call time and only when none is
         * passed. Kotlin callers that skip it must name deviceItem.
         */
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, SimpleFeederDetailsActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
            )
        }
    }
}
