package com.ixdevex.icam.core.common.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KProperty1

/**
 * Collects this flow while [lifecycle] is at least [minActiveState], in the lifecycle's scope.
 */
fun <T> Flow<T>.launchInLifecycle(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
): Job = flowWithLifecycle(lifecycle, minActiveState).launchIn(lifecycle.coroutineScope)

/** The values of one property, emitted only when they change. */
fun <T, V1> Flow<T>.distinctUntilChanged(prop1: KProperty1<T, V1>): Flow<V1> =
    map { prop1.get(it) }.distinctUntilChanged()

/** The values of two properties, emitted when either changes. */
fun <T, V1, V2> Flow<T>.distinctUntilChanged(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
): Flow<Pair<V1, V2>> = map { Pair(prop1.get(it), prop2.get(it)) }.distinctUntilChanged()

/** The values of three properties, emitted when any changes. */
fun <T, V1, V2, V3> Flow<T>.distinctUntilChanged(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
    prop3: KProperty1<T, V3>,
): Flow<Triple<V1, V2, V3>> =
    map { Triple(prop1.get(it), prop2.get(it), prop3.get(it)) }.distinctUntilChanged()

fun <V1, V2> Flow<Pair<V1, V2>>.onEach(action: suspend (V1, V2) -> Unit): Flow<Pair<V1, V2>> =
    onEach { action(it.first, it.second) }

fun <V1, V2, V3> Flow<Triple<V1, V2, V3>>.onEach(
    action: suspend (V1, V2, V3) -> Unit,
): Flow<Triple<V1, V2, V3>> = onEach { action(it.first, it.second, it.third) }
