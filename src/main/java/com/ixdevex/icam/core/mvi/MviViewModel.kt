/*
 * Holds screen state in a StateFlow and publishes one-shot effects and view intents through shared
 * flows. Assigning state, effect or intent pushes the value out, and the constructor calls
 * onCollectViewIntent so the subclass starts collecting intents.
 */
package com.ixdevex.icam.core.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class MviViewModel<I, S, E>(initState: S) : ViewModel() {

    private val stateFlow = MutableStateFlow(initState)

    val uiState: StateFlow<S> = stateFlow

    /**
     * Keeps a plain copy beside the flow, and each write updates both.
     */
    var state: S = initState
        set(value) {
            stateFlow.value = value
            field = value
        }

    private val effectFlow = MutableSharedFlow<E>()

    val uiEffect: SharedFlow<E> = effectFlow


    private var effectValue: E? = null

    /**
     * Reading this before the first assignment throws. Each assignment emits in a new coroutine,
     * and with no collector at that moment the shared flow drops the value because it has no
     * replay.
     */
    var effect: E
        get() = effectValue ?: throw RuntimeException("effect uninitialized")
        set(value) {
            effectValue = value
            // 可以考虑不用协程
            viewModelScope.launch {
                effectFlow.emit(value)
            }
        }

    private val intentFlow = MutableSharedFlow<I>()

    val viewIntent: SharedFlow<I> = intentFlow


    private var intentValue: I? = null

    var intent: I
        get() = intentValue ?: throw RuntimeException("intent uninitialized")
        set(value) {
            intentValue = value
            viewModelScope.launch {
                intentFlow.emit(value)
            }
        }

    // Runs once all flows above are set up
    init {
        onCollectViewIntent()
    }

    abstract fun onCollectViewIntent()
}
