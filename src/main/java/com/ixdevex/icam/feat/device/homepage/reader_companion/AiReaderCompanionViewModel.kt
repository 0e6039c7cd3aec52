/*
 * Backs the reading companion screen. When created it builds Monday to Sunday of the current week,
 * selects today, loads the last call time once and loads today's figures. A CalendarClick on an
 * unlocked day other than the current one selects that day and loads it. loadJob holds the one
 * running day load, and starting a new load cancels the old one, so a slow answer for an earlier
 * day cannot overwrite the day now selected. The picker intents only toggle learningPickerShowing.
 */
package com.ixdevex.icam.feat.device.homepage.reader_companion

import android.text.SpannableStringBuilder
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.reader_companion.repository.DefaultReadCompanionNetWorkRepository
import com.ixdevex.icam.feat.device.homepage.reader_companion.bean.WeekCalendar
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The reading companion's home page: the last call, and for the day picked in this week's
 * calendar the learning time and how often the child sat down and sat badly. Days after today are
 * locked.
 */
@HiltViewModel
class AiReaderCompanionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: DefaultReadCompanionNetWorkRepository,
) : MviViewModel<AiReaderCompanionViewIntent, AiReaderCompanionUiState, AiReaderCompanionUiEffect>({ AiReaderCompanionUiState() }) {

    // Throws if the screen was opened without the device.
    val deviceItem: DeviceItem = checkNotNull(savedStateHandle["arg_device_item"])

    // Null until the first loadDay; after that it always holds the latest day load.
    private var loadJob: Job? = null

    init {
        val today = LocalDate.now()
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday; on Thursday (4), for example,
        // this steps back 3 days.
        val monday = today.minusDays((today.dayOfWeek.value - 1).toLong())
        // A day is locked only when it is after today, so today and earlier days stay selectable.
        val week = (0L..6L).map { monday.plusDays(it).let { date -> WeekCalendar(date.isAfter(today), date) } }
        // Today always falls within this week, so position is between 0 and 6.
        val position = week.indexOfFirst { it.date == today }
        setState(
            state.copy(
                deviceName = deviceItem.name,
                isFromShare = deviceItem.isShare,
                weekDate = week,
                currentWeekPosition = position,
                weekIndex = position,
            )
        )
        viewModelScope.launch {
            (repository.getLastCallTime(deviceItem.uuid) as? Result.Success)?.let { result ->
                val last = maxOf(result.data.doorbell, result.data.call_merge)
                if (last > 0) {
                    // Multiplying by 1000 turns seconds into the milliseconds that Date expects.
                    val date = Date(last * 1000)
                    setState(
                        state.copy(
                            lastCallDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date),
                            lastCallTime = SimpleDateFormat("HH:mm", Locale.US).format(date),
                        )
                    )
                }
            }
        }
        // Today's figures load alongside the last call time, without waiting for it.
        loadDay(today)
    }

    override fun onViewIntent(viewIntent: AiReaderCompanionViewIntent) {
        when (viewIntent) {
            AiReaderCompanionViewIntent.LearningPickerClick -> setState(state.copy(learningPickerShowing = true))
            AiReaderCompanionViewIntent.LearningPickerCancel -> setState(state.copy(learningPickerShowing = false))
            is AiReaderCompanionViewIntent.CalendarClick -> {
                // Out-of-range positions return without changing anything.
                val day = state.weekDate.getOrNull(viewIntent.position) ?: return
                // A click on a locked day or on the day already shown does nothing, so no
                // duplicate load starts.
                if (day.isLocked || viewIntent.position == state.currentWeekPosition) return
                setState(state.copy(currentWeekPosition = viewIntent.position, weekIndex = viewIntent.position))
                loadDay(day.date)
            }
        }
    }

    /** The learning time and the sitting counts of one day. */
    private fun loadDay(date: LocalDate) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which is both the request parameter
        // and the key matched in the results.
        val day = date.toString()
        // The flag is set before the old job is cancelled; the new job clears it later, so a
        // cancelled job that never clears it does no harm.
        setState(state.copy(isLoading = true))
        // Cancelling the previous load keeps its results from landing after this day's results.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // ensureActive right after each request throws if the job was cancelled while waiting,
            // so a stale result is never written.
            when (val result = repository.getLearningInfo(deviceItem.uuid, day).also { ensureActive() }) {
                is Result.Success -> {
                    val list = result.data.list.orEmpty()
                    // Only entries whose date equals the requested day count; their durations are
                    // summed and then divided by 60 once.
                    val minutes = list.filter { it.date == day }.sumOf { it.duration } / 60
                    // The full list is stored as well as the total.
                    setState(state.copy(learnDurationList = list, learnDuration = SpannableStringBuilder(minutes.toString())))
                }
                is Result.Failed -> sendUiEffect(AiReaderCompanionUiEffect.Toast(result.msg))
            }
            (repository.getCountData(deviceItem.uuid, day).also { ensureActive() } as? Result.Success)?.let { result ->
                setState(
                    state.copy(
                        sitDownCount = result.data.enter[day] ?: 0,
                        sitIncorrectlyCount = result.data.bad_posture[day] ?: 0,
                    )
                )
            }
            // Runs whether each request succeeded or not; a failed count request leaves the counts
            // already shown. A cancelled job never gets here, and the newer load clears the flag
            // instead.
            setState(state.copy(isLoading = false))
        }
    }
}
