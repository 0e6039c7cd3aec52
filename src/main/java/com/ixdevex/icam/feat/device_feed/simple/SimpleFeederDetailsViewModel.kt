/*
 * Drives a simple feeder's details screen: it keeps a live device connection, builds a selectable
 * list of feed portion counts, and turns view intents into state changes and one-off effects.
 * Construction starts the connection flow and builds the list from a default config right away,
 * then rebuilds it if the repository returns the device's own config. The selected index lives in
 * `selectedPosition`, outside the UI state, and must stay in step with the item flagged `selected`
 * in `copiesOptions`. Manual feeding sends the selected count and is gated by `isLoading` and
 * `deviceOnline`.
 */
package com.ixdevex.icam.feat.device_feed.simple

import androidx.core.util.Consumer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.mvi2.setState
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

@HiltViewModel
class SimpleFeederDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val feedLocalConfig: FeedLocalConfig,
    private val feedRepository: FeedRepository
) : MviViewModel<SimpleFeederDetailsViewIntent, SimpleFeederDetailsUiState, SimpleFeederDetailsUiEffect>(::createInitialState) {

    companion object {
        private fun createInitialState(): SimpleFeederDetailsUiState {
            return SimpleFeederDetailsUiState()
        }

        private fun selectCopiesItem(copiesItem: CopiesItem): CopiesItem {
            return copiesItem.copy(selected = true)
        }

        private fun deselectCopiesItem(copiesItem: CopiesItem): CopiesItem {
            return copiesItem.copy(selected = false)
        }
    }

    /**
     * Throws when the screen is opened without a `DeviceItem` under this key.
     */
    val deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    /**
     * Zero-based index into `copiesOptions`; the item at index i holds i + 1 copies.
     */
    var selectedPosition: Int = 0
    var feedConfig: FeedConfig? = null

    // Connects to the device while collected and mirrors its online state into the UI state
    val connectStatusFlow: Flow<ConnectStatus> = callbackFlow {
        val deviceFacade = DeviceFacade(deviceItem.uuid)

        val observer = Consumer<ConnectStatus> {
            trySend(it)
        }

        // The observer is registered before `connect()` so that status changes caused by the
        // connection attempt can be forwarded.
        deviceFacade.observeConnectStatus(observer)
        deviceFacade.connect()
        // Runs when collection is cancelled, which here means when `viewModelScope` is cleared; it
        // removes the observer and then drops the connection.
        awaitClose {
            deviceFacade.unObserveConnectStatus(observer)
            deviceFacade.disconnect()
        }
    }.onEach {
        // Every status other than `SUCCESS` marks the device offline.
        setState { copy(deviceOnline = it.status == Status.SUCCESS) }
    }

    init {
        connectStatusFlow.launchIn(viewModelScope)
        // Builds the list from the default config first, so the screen has options before the
        // network call returns. If that call fails, the default list stays.
        buildCopiesOptions(getOrCreateFeedConfig())
        viewModelScope.launch {
            val result = feedRepository.getFeedConfig(deviceItem.uuid)
            if (result is Result.Success) {
                feedConfig = result.data
                buildCopiesOptions(getOrCreateFeedConfig())
            }
        }
    }

    private fun getOrCreateFeedConfig(): FeedConfig {
        // The default is stored, so later calls, such as the one in the timing navigation, get
        // this same instance until a fetched config replaces it.
        return feedConfig ?: FeedConfig(10, 5).also {
            feedConfig = it
        }
    }

    private fun updateCopiesItem(position: Int, update: (CopiesItem) -> CopiesItem) {
        setState {
            val copiesOptions = ArrayList<CopiesItem>()
            copiesOptions.addAll(state.copiesOptions)
            // Removes the item and reinserts it at the same index, so the list keeps its size and
            // order. An index outside the list throws.
            copiesOptions.add(position, update(copiesOptions.removeAt(position)))
            copy(copiesOptions = copiesOptions)
        }
    }

    private fun buildCopiesOptions(feedConfig: FeedConfig) {
        val selectedCopies =
            if (feedLocalConfig.oldSelectedAmount <= feedConfig.maxFeedAmount) feedLocalConfig.oldSelectedAmount else 1
        val list = ArrayList<CopiesItem>()

        // A maximum below 1 produces an empty list.
        for (copies in (1..feedConfig.maxFeedAmount)) {
            val selected = selectedCopies == copies
            if (selected) {
                selectedPosition = copies - 1
            }
            list.add(
                CopiesItem(
                    copies = copies,
                    selected = selected
                )
            )
        }

        setState {
            copy(copiesOptions = list)
        }
    }

    override fun onViewIntent(viewIntent: SimpleFeederDetailsViewIntent) {
        when (viewIntent) {
            SimpleFeederDetailsViewIntent.RecordsButtonClick -> {
                sendUiEffect(SimpleFeederDetailsUiEffect.NavRecords(deviceItem))
            }
            SimpleFeederDetailsViewIntent.TimingButtonClick -> {
                sendUiEffect(SimpleFeederDetailsUiEffect.NavTiming(deviceItem, getOrCreateFeedConfig()))
            }
            is SimpleFeederDetailsViewIntent.CopiesItemClick -> {
                // A tap on the item that is already selected is ignored, so the same item is never
                // deselected and reselected.
                if (viewIntent.position == selectedPosition) return
                updateCopiesItem(selectedPosition) { deselectCopiesItem(it) }
                updateCopiesItem(viewIntent.position) { selectCopiesItem(it) }
                selectedPosition = viewIntent.position
                // Remembers the tap as an amount, not an index: position 2 is stored as 3.
                feedLocalConfig.oldSelectedAmount = selectedPosition + 1
            }
            SimpleFeederDetailsViewIntent.ManualFeedingClick -> {
                // Stops a second feed request from starting while one is still running.
                if (state.isLoading) {
                    sendUiEffect(
                        SimpleFeederDetailsUiEffect.Toast(
                            text = getResStr(R.string.feed_result_loading)
                        )
                    )
                    return
                }
                if (state.deviceOnline.not()) {
                    sendUiEffect(
                        SimpleFeederDetailsUiEffect.Toast(
                            text = getResStr(R.string.tips_device_offline)
                        )
                    )
                    return
                }
                setState { copy(isLoading = true) }
                viewModelScope.launch {
                    val result = feedRepository.feed(
                        deviceItem.uuid,
                        state.copiesOptions[selectedPosition].copies
                    )
                    when (result) {
                        is Result.Failed -> {
                            sendUiEffect(
                                SimpleFeederDetailsUiEffect.Toast(
                                    text = getResStr(R.string.feed_result_failure)
                                )
                            )
                        }

                        is Result.Success -> {
                            sendUiEffect(
                                SimpleFeederDetailsUiEffect.Toast(
                                    text = getResStr(R.string.feed_result_succeed)
                                )
                            )
                        }
                    }
                    // Clears loading after either result, which allows the next manual feed.
                    setState { copy(isLoading = false) }
                }
            }
        }
    }
}
