/*
 * Runs a timed device search screen. onCreate sets up the list and calls startSearch, which arms a
 * 90-second timeout, lets subclasses start their scan through search(), and starts a
 * once-per-second countdown label. Subclasses push results through refresh(), and the first
 * non-empty result stops both timers. Tapping a device finishes the screen with its identity,
 * while the timeout and the not-found button both route to onSearchTimeout.
 */
package com.brirolin.feature.device.binding.search

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.Tips
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceSearchBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

open class DeviceBindingSearchActivity : LifecycleComponentsActivity() {
    companion object {
        private const val TAG = "_DeviceBinding_DeviceBindingSearchActivity_"
        private const val REFRESH_INTERVAL_MS: Long = 1000L
        private const val MAX_SEARCH_SECONDS: Int = 90
    }

    private lateinit var binding: ActivityBindingDeviceSearchBinding
    private lateinit var listAdapter: DeviceSearchAdapter

    /**
     * Two separate main-thread handlers keep the timeout apart from the countdown, so each can be
     * cancelled on its own.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val countdownHandler = Handler(Looper.getMainLooper())

    /**
     * Seconds left shown in the label, reset to MAX_SEARCH_SECONDS by each startSearch call.
     */
    private var countdown = MAX_SEARCH_SECONDS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusNavUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityBindingDeviceSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide()

        listAdapter = DeviceSearchAdapter(createDeviceSelectedListener())
        binding.list.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        binding.list.adapter = listAdapter
        binding.deviceNotFound.onClicked {
            onSearchTimeout()
        }
        // Subclasses that return false hide the not-found button, leaving only the timeout to end
        // an empty search.
        if (!shouldShowDeviceNotFound()) {
            binding.deviceNotFound.visibility = View.GONE
        }

        startSearch()
    }

    override fun onDestroy() {
        super.onDestroy()

        timeoutHandler.clear()
        countdownHandler.clear()
    }

    open fun search() {}

    open fun onSearchTimeout() {
        Tips.show("超时处理")
    }

    /**
     * Decrements before showing, so the first label reads 89 right after start. A new step is
     * posted each second until the value reaches 0, when the label switches to the plain searching
     * text.
     */
    private fun updateCountdown() {
        countdown--

        if (countdown > 0) {
            binding.searchText.text = "正在搜索设备($countdown)"
            countdownHandler.postDelayed({
                updateCountdown()
            }, REFRESH_INTERVAL_MS)
        } else {
            binding.searchText.text = "正在搜索设备..."
            countdownHandler.clear()
        }
    }

    fun startSearch() {
        countdown = MAX_SEARCH_SECONDS

        // 清除上一次的定时器
        timeoutHandler.clear()
        countdownHandler.clear()
        // 开启定时器，超时处理
        timeoutHandler.postDelayed({
            onSearchTimeout()
        }, 1000L * MAX_SEARCH_SECONDS)

        // Subclass scanning starts only after the timeout is armed, so a scan that never reports
        // still ends in onSearchTimeout.
        search()

        updateCountdown()
    }

    fun refresh(result: List<SearchedDevice>) {
        // Only a non-empty result stops the timeout and countdown. An empty one still replaces the
        // list but leaves the search timed.
        if (result.isNotEmpty()) {
            binding.list.visible()
            timeoutHandler.clear()
            binding.searchText.text = "正在搜索设备..."
            countdownHandler.clear()
        }
        listAdapter.refresh(result)
    }

    open fun shouldShowDeviceNotFound(): Boolean {
        return true
    }

    fun createDeviceSelectedListener(): OnSearchedDeviceSelected {
        val listener = object : OnSearchedDeviceSelected {
            override fun onSelected(device: SearchedDevice) {
                // The selected device's identity is returned to the caller under the
                // param_searched_device_identity extra.
                this@DeviceBindingSearchActivity.finishOk(Intent().apply {
                    putExtra("param_searched_device_identity", device.identity)
                })
            }
        }
        return listener
    }
}
