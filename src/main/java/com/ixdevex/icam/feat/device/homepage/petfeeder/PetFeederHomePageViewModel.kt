/*
 * Drives the pet feeder home page. When it is created it copies the device name into state and
 * starts four separate loads: the feed config, today's amount and tags, the timed tasks and the
 * highlight videos. Each load updates state only when it succeeds. Feeding follows a fixed path:
 * FeedNowClick checks that the device is online and sends PickCopies, then FeedCopiesConfirm calls
 * feed. The feedConfig field is kept outside the UI state and is read by the feed-now and
 * feed-plan intents, so both use the default config until the config load succeeds.
 */
package com.ixdevex.icam.feat.device.homepage.petfeeder

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository
import com.ixdevex.icam.data.device_feed.model.DeviceFeedTimingTask
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_highlight.DefaultHighlightRepository
import com.ixdevex.icam.data.device_highlight.bean.HighLightBean
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The pet feeder's home page: reads today's feedings, the timed feedings and the highlights;
 * feeds at once with the portions picked, then reads today's feedings again.
 */
@HiltViewModel
class PetFeederHomePageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val feedRepository: DefaultFeedRepository,
    private val highlightRepository: DefaultHighlightRepository,
) : MviViewModel<PetFeederHomePageViewIntent, PetFeederHomePageUiState, PetFeederHomePageUiEffect>({ PetFeederHomePageUiState() }) {

    // Throws if the screen was opened without the device.
    val deviceItem: DeviceItem = checkNotNull(savedStateHandle["arg_device_item"])

    // Replaced only when getFeedConfig succeeds, so a pending or failed load leaves FeedConfig()
    // in use for the portion limit and the plan screen.
    private var feedConfig = FeedConfig()

    init {
        setState(state.copy(deviceName = deviceItem.name))
        refresh()
    }

    override fun onViewIntent(viewIntent: PetFeederHomePageViewIntent) {
        when (viewIntent) {
            PetFeederHomePageViewIntent.Refresh -> refresh()

            PetFeederHomePageViewIntent.FeedNowClick -> {
                // Any is_online value other than 1 counts as offline, so only a device that
                // reports exactly 1 gets the portion picker.
                if (deviceItem.is_online != 1) {
                    sendUiEffect(PetFeederHomePageUiEffect.Toast(getResStr(R.string.tips_device_offline)))
                } else {
                    // Sends the current maxFeedAmount as the pick limit; the feeding itself waits
                    // for a FeedCopiesConfirm intent.
                    sendUiEffect(PetFeederHomePageUiEffect.PickCopies(feedConfig.maxFeedAmount))
                }
            }

            is PetFeederHomePageViewIntent.FeedCopiesConfirm -> feed(viewIntent.copies)

            // Passes feedConfig as it is at this moment, which is still the default if the config
            // load has not succeeded.
            PetFeederHomePageViewIntent.FeedPlanClick ->
                sendUiEffect(PetFeederHomePageUiEffect.NavTiming(deviceItem, feedConfig))

            is PetFeederHomePageViewIntent.HighlightClick -> {
                // An out-of-range position, for example 3 in a two-item list, ends handling with
                // no effect.
                val video = state.highlights.getOrNull(viewIntent.position) ?: return
                // createTime goes straight into Date, so it is read as milliseconds since the
                // epoch; the three strings below are formatted from it in the default time zone.
                val created = Date(video.createTime)
                sendUiEffect(
                    PetFeederHomePageUiEffect.NavHighlight(
                        HighLightBean(
                            dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(created),
                            time = SimpleDateFormat("HH:mm", Locale.US).format(created),
                            date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(created),
                            cover = video.coverImg,
                            title = video.title,
                            videoUrl = video.videoURL,
                            deviceName = deviceItem.name,
                        )
                    )
                )
            }
        }
    }

    // Launches four coroutines that do not wait on each other, so results can arrive in any order;
    // each one writes only its own fields through state.copy.
    private fun refresh() {
        val uuid = deviceItem.uuid
        viewModelScope.launch {
            (feedRepository.getFeedConfig(uuid) as? Result.Success)?.let { feedConfig = it.data }
        }
        // Today's amount and tags come from readTodayFeeding, which feed also calls after a
        // successful feeding.
        viewModelScope.launch { readTodayFeeding() }
        viewModelScope.launch {
            (feedRepository.getTimingTasks(uuid) as? Result.Success)?.let {
                // The current time is read when the tasks arrive, not when refresh starts.
                setState(state.copy(nextFeedTime = nextFeedTime(it.data, Calendar.getInstance())))
            }
        }
        // Keeps only videos with deleted == 0, so HighlightClick positions index this filtered
        // list.
        viewModelScope.launch {
            (highlightRepository.getHighlightVideos(uuid) as? Result.Success)?.let { result ->
                setState(state.copy(highlights = result.data.videos.filter { it.deleted == 0 }))
            }
        }
    }

    // Reads the amount first and then the tags, one after the other; a failure of either leaves
    // its field unchanged.
    private suspend fun readTodayFeeding() {
        val uuid = deviceItem.uuid
        (feedRepository.getTodayFeeding(uuid) as? Result.Success)?.let {
            setState(state.copy(todayFeedAmount = it.data))
        }
        (feedRepository.getFeedTag(uuid) as? Result.Success)?.let {
            setState(state.copy(feedTags = it.data))
        }
    }

    private fun feed(copies: Int) {
        // While a feeding is pending, another confirm gets a toast and starts no second request.
        if (state.isLoading) {
            sendUiEffect(PetFeederHomePageUiEffect.Toast(getResStr(R.string.feed_result_loading)))
            return
        }
        // Set before launching, so a confirm that arrives before the coroutine runs is already
        // rejected.
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (feedRepository.feed(deviceItem.uuid, copies)) {
                is Result.Success -> {
                    sendUiEffect(PetFeederHomePageUiEffect.Toast(getResStr(R.string.feed_result_succeed)))
                    // Today's data is read again before isLoading is cleared, so the loading state
                    // also covers this read.
                    readTodayFeeding()
                }
                is Result.Failed -> sendUiEffect(PetFeederHomePageUiEffect.Toast(getResStr(R.string.feed_result_failure)))
            }
            // Cleared after either outcome, so the next feeding is allowed once the result and the
            // re-read are done.
            setState(state.copy(isLoading = false))
        }
    }

    companion object {
        /**
         * The first switched-on feeding from now on within the coming week, as "HH:mm"; bit 0 of
         * repeat is Monday, and a task with no day set runs every day.
         */
        fun nextFeedTime(tasks: List<DeviceFeedTimingTask>, now: Calendar): String? {
            // Monday 0 .. Sunday 6
            val today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7
            // Minutes since midnight; for example, 14:30 gives 870.
            val nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            // For each enabled task it finds the minutes until the task's first run by testing day
            // offsets 0 to 7. Example: on Wednesday (today 2) at 14:30, an 08:00 task with repeat
            // 1 (Monday only) first matches at offset 5, giving 5*1440+480 = 7680. A daily 15:00
            // task matches at offset 0 with 900, so the result is "15:00". Offset 7 is today next
            // week, which catches a same-day-only task whose time has passed. The result is null
            // when no enabled task matches.
            return tasks.filter { it.enabled == 1 }
                .mapNotNull { task ->
                    val minutes = task.hour * 60 + task.minute
                    (0..7).firstOrNull { days ->
                        val day = (today + days) % 7
                        (task.repeat == 0 || task.repeat and (1 shl day) != 0) && (days > 0 || minutes >= nowMinutes)
                    }?.let { days -> (days * 24 * 60 + minutes) to task }
                }
                .minByOrNull { it.first }
                ?.let { String.format(Locale.US, "%02d:%02d", it.second.hour, it.second.minute) }
        }
    }
}
