/*
 * Shows the wait while a 4G device activates, driven by Activate4gDeviceViewModel. The activity
 * sends view intents to the view model (resume, pause, banner dragging and banner idle) and
 * collects two flows. uiState is rendered into the text, the horizontal banner list and its
 * indicator dots while the screen is started. uiEffect is handled for as long as the screen
 * exists: it shows an error or opens the naming, failure or already-bound screen, then finishes.
 */
package com.tg.app.activity.device.add.activate4g

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appbase.custom.R
import com.tg.app.activity.device.add.ReAddFaildActivity
import com.tg.app.activity.device.add.ScanQrcodeActivity
import com.tg.app.databinding.ActivityActivate4gDeviceBinding
import com.tg.app.helper.ActivityHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Waits while a 4G device activates and the view model polls the bind, showing hint banners;
 * then opens naming, the failure page or the already-bound page.
 */
@AndroidEntryPoint
class Activate4gDeviceActivity :
    Hilt_Activate4gDeviceActivity<ActivityActivate4gDeviceBinding, Activate4gDeviceViewModel>() {

    companion object {
        /**
         * ARGB colours; the hex literals are too large for Int and so are Long, and toInt keeps
         * their bits.
         */
        private const val INDICATOR_ON = 0xFF1E88E5.toInt()
        private const val INDICATOR_OFF = 0xFFBDBDBD.toInt()

        /**
         * JvmStatic lets Java callers call start directly on the class.
         */
        @JvmStatic
        fun start(context: Context, uuidAndType: String) {
            context.startActivity(
                Intent(context, Activate4gDeviceActivity::class.java)
                    .putExtra("arg_uuid_and_type", uuidAndType)
            )
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityActivate4gDeviceBinding =
        ActivityActivate4gDeviceBinding::inflate

    /**
     * Lazy, so the provider runs on first use after the activity is attached; ViewModelProvider
     * gives the same instance across recreation.
     */
    override val viewModel: Activate4gDeviceViewModel by lazy {
        ViewModelProvider(this)[Activate4gDeviceViewModel::class.java]
    }

    /**
     * One adapter for the activity's whole life; render refills it.
     */
    private val bannerAdapter = BannerAdapter()

    override fun onCollectUiState() {
        viewBinding.banner.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.banner.adapter = bannerAdapter
        // A drag tells the view model the user holds the banner; when scrolling stops, the first
        // visible page index is reported.
        viewBinding.banner.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnBannerDragging)
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnBannerIdle(first))
                }
            }
        })
        lifecycleScope.launch {
            // Collection runs only between onStart and onStop and restarts on each start, so
            // render never touches views while the screen is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    override fun onCollectUiEffect() {
        lifecycleScope.launch {
            // Effects are collected from creation until destruction, so a navigation effect sent
            // while the screen is stopped still runs.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.uiEffect.collect { handle(it) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnResume)
    }

    override fun onPause() {
        super.onPause()
        viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnPause)
    }

    private fun render(state: Activate4gDeviceUiState) {
        viewBinding.content.text = state.content
        bannerAdapter.submit(state.banner)
        // With no banners, the text is set and the list emptied, but the dots stay as they were
        // and nothing scrolls; this also keeps the modulo below from dividing by zero.
        if (state.banner.isEmpty()) return
        // The position may grow past the list and the modulo wraps it: position 7 with 3 banners
        // gives page 1.
        val page = state.bannerPosition % state.banner.size
        viewBinding.banner.smoothScrollToPosition(page)
        val indicators = state.banner.indices.map {
            HintIndicatorItem(if (it == page) INDICATOR_ON else INDICATOR_OFF)
        }
        val dots = viewBinding.indicator
        // Dots are rebuilt only when their count changes; otherwise the existing views are only
        // recoloured.
        if (dots.childCount != indicators.size) {
            dots.removeAllViews()
            // 8 dp in pixels, truncated: at density 3.0 this is 24 px, used both as the dot size
            // and as the gap after each dot.
            val size = (8 * resources.displayMetrics.density).toInt()
            indicators.forEach { _ ->
                dots.addView(View(this), LinearLayout.LayoutParams(size, size).apply { marginEnd = size })
            }
        }
        // Each dot takes its indicator colour, so only the current page's dot is highlighted.
        indicators.forEachIndexed { i, item -> dots.getChildAt(i).setBackgroundColor(item.color) }
    }

    private fun handle(effect: Activate4gDeviceUiEffect) {
        when (effect) {
            // An invalid uuid ends the screen after a long toast.
            Activate4gDeviceUiEffect.ILLEGAL_UUID -> {
                Toast.makeText(this, R.string.scan_qrcode_uuid_error, Toast.LENGTH_LONG).show()
                finish()
            }

            is Activate4gDeviceUiEffect.NavDeviceSetName -> {
                // Naming goes through ScanQrcodeActivity with the device uuid and the 4G scan
                // type.
                startActivity(
                    Intent(this, ScanQrcodeActivity::class.java)
                        .putExtra("wifi_uuid", effect.deviceUUID)
                        .putExtra(ScanQrcodeActivity.EXT_FROM_HISTROY, ScanQrcodeActivity.EXT_FROM_HISTROY)
                        .putExtra(ScanQrcodeActivity.EXT_DEVICE_ADD_TYPE, ScanQrcodeActivity.TYPE_SCAN_4G)
                )
                // Each effect in this when finishes the screen, so back does not return to the
                // wait.
                finish()
            }

            is Activate4gDeviceUiEffect.NavAddedFailure -> {
                ActivityHelper.gotoAddFailedActivity(this, effect.deviceType, effect.deviceUUID, false)
                finish()
            }

            is Activate4gDeviceUiEffect.NavBeenBound -> {
                startActivity(Intent(this, ReAddFaildActivity::class.java).putExtra("wifi_uuid", effect.deviceUUID))
                finish()
            }
        }
    }

    private class BannerAdapter : RecyclerView.Adapter<BannerAdapter.Holder>() {
        private val items = ArrayList<HintBannerItem>()

        /**
         * Kotlin's == compares the lists element by element, so re-rendering an unchanged state
         * does not reset the list.
         */
        fun submit(list: List<HintBannerItem>) {
            if (list == items) return
            items.clear()
            items.addAll(list)
            // Refreshes the whole list; no per-item change is notified.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val page = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                // Each page is as wide as the RecyclerView at creation, so one banner fills the
                // view and the horizontal list moves page by page.
                layoutParams = RecyclerView.LayoutParams(parent.width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The title view is added first, so it sits above the hint.
            return Holder(page, TextView(parent.context).also { page.addView(it) }, TextView(parent.context).also { page.addView(it) })
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.title.text = items[position].title
            holder.hint.text = items[position].hint
        }

        /**
         * The holder keeps both text views so binding needs no view lookups.
         */
        class Holder(view: View, val title: TextView, val hint: TextView) : RecyclerView.ViewHolder(view)
    }
}
