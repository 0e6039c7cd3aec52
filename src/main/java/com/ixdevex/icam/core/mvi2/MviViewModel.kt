/*
 * Holds screen state in a StateFlow, sends one-shot effects through a shared flow, and routes view
 * intents through a channel to onViewIntent. sendViewIntent queues an intent, and the collector
 * started in init hands each intent to the subclass in arrival order. The subclass responds by
 * assigning state or calling sendUiEffect.
 */
package com.ixdevex.icam.core.mvi2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.util.RateLimiter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class MviViewModel<I : Any, S : Any, E : Any>(initState: () -> S) : ViewModel() {

    private val stateFlow = MutableStateFlow(initState())

    val uiState: StateFlow<S> = stateFlow

    /**
     * Seeded from the flow so the factory runs only once. Writes set the field first, then the
     * flow.
     */
    var state: S = uiState.value
        set(value) {
            field = value
            stateFlow.value = value
        }


    private val effectFlow = MutableSharedFlow<E>()

    val uiEffect: SharedFlow<E> = effectFlow

    /**
     * A rendezvous channel, so each send suspends until the init collector takes the intent, and
     * intents are handled one at a time.
     */
    private val intentChannel = Channel<I>()

    private val viewIntentFlow = intentChannel
        .receiveAsFlow()

    init {
        // Runs in viewModelScope, so handling stops when the ViewModel is cleared.
        viewIntentFlow.onEach {
            onViewIntent(it)
        }.launchIn(viewModelScope)
    }

    private val rateLimiter = RateLimiter()

    @Deprecated("")
    fun rateLimit(
        tag: String,
        threshold: Int = defaultThreshold,
        execute: () -> Unit,
    ) {
        rateLimiter.limit(tag = tag, threshold = threshold, execute = execute)
    }


    @Deprecated(
        message = "",
        ReplaceWith(
            expression = "rateLimit(tag = this::class.java.name, threshold = threshold, execute = execute)"
        )
    )
    /**
     * Uses the intent's runtime class name as the tag, so intents of the same class share one
     * limit.
     */
    fun I.rateLimit(threshold: Int = defaultThreshold, execute: () -> Unit) {
        rateLimit(tag = this::class.java.name, threshold = threshold, execute = execute)
    }

    companion object {

        /**
         * 无操作占位函数
         */
        @Deprecated("")
        @JvmStatic
        fun noOp() {

        }
    }

    abstract fun onViewIntent(viewIntent: I)

    fun sendViewIntent(viewIntent: I) {
        viewModelScope.launch {
            intentChannel.send(viewIntent)
        }
    }

    /**
     * With no collector at emit time the effect is lost, since the flow has no replay.
     */
    fun sendUiEffect(uiEffect: E) {
        viewModelScope.launch {
            effectFlow.emit(uiEffect)
        }
    }

    /** The current state, for callers that read it as a call. */
    @JvmName("currentState")
    fun getState(): S = state

    /** Publishes the next state. The JVM name keeps clear of the state property's setter. */
    @JvmName("updateState")
    fun setState(newState: S) {
        state = newState
    }
}
