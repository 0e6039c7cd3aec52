/*
 * Extension helpers for Kotlin flows: running a flow only while an Android Lifecycle is at or
 * above a given state, keeping only equal items, throttling emissions, mapping items to one, two
 * or three property values, and launching with a per-item action. Most are deprecated wrappers
 * whose ReplaceWith hints give the plain operator chain. The lifecycle overloads pass through
 * flowWithLifecycle and then call the scope-based launchIn overloads, which are onEach plus the
 * library launchIn. Jobs run in lifecycle.coroutineScope, so they end when the lifecycle is
 * destroyed; no overload returns its Job.
 */
package com.ixdevex.icam.core.common.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty1

/**
 * Each time the lifecycle reaches minActiveState a fresh collect starts, and it is cancelled when
 * the state drops below; collect() has no action, so items are discarded and only upstream side
 * effects such as onEach run.
 */
fun <T> Flow<T>.collectWithLifecycle(lifecycle: Lifecycle, minActiveState: Lifecycle.State = Lifecycle.State.STARTED) {
    lifecycle.coroutineScope.launch {
        lifecycle.repeatOnLifecycle(minActiveState) {
            collect()
        }
    }
}

fun <T> Flow<T>.filterIsObject(value: T): Flow<T> {
    // This keeps items that are equal to value, using equals.
    return filter { it == value }
}

@Deprecated(
    "", ReplaceWith(
        "flowWithLifecycle(lifecycle = lifecycle, minActiveState = minActiveState).launchIn(scope = lifecycle.coroutineScope)",
        "androidx.lifecycle.flowWithLifecycle",
        "kotlinx.coroutines.flow.launchIn",
        "androidx.lifecycle.coroutineScope"
    )
)
/**
 * Same body as launchWithLifecycle; since it returns Unit, the caller cannot cancel the job and it
 * lives until the lifecycle scope ends.
 */
fun <R> Flow<R>.launchIn(lifecycle: Lifecycle, minActiveState: Lifecycle.State = Lifecycle.State.STARTED) {
    this.flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(lifecycle.coroutineScope)
}

fun <T> Flow<T>.launchWithLifecycle(lifecycle: Lifecycle, minActiveState: Lifecycle.State = Lifecycle.State.STARTED) {
    flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(lifecycle.coroutineScope)
}

// 频率限制器
@Deprecated("")
fun <T> Flow<T>.limiter(timeout: Int = 500): Flow<T> {
    // These counters sit outside the flow builder, so every collector of the returned flow shares
    // them; collectCount only ever grows.
    var collectCount = 0
    var emitCount = 0
    var lastTime = 0L
    var isAllowEmit = false // 是否允许输出
    return flow {
        // Counts each collection start, which sets how many emissions close a window below.
        collectCount += 1
        collect {
            if (emitCount == 0) {
                // The gate is decided only at the start of a batch: with timeout 500 and lastTime
                // 1000, an item at 1400 ms gives 400 < 500 and is dropped, while one at 1500 ms
                // opens the gate.
                isAllowEmit = System.nanoTime() / 1_000_000 - lastTime >= timeout
            }
            if (isAllowEmit) {
                emit(it)
                emitCount += 1
                // With one collector collectCount is 1, so every emitted item resets emitCount and
                // stamps lastTime, and the next item needs a 500 ms gap; with two collectors the
                // window closes after two emissions.
                if (emitCount >= collectCount) {
                    emitCount = 0
                    lastTime = System.nanoTime() / 1_000_000
                }
            }
        }
    }
}

@Deprecated(
    "", ReplaceWith(
        "map { transform(it) }.distinctUntilChanged()",
        "kotlinx.coroutines.flow.map",
        "kotlinx.coroutines.flow.distinctUntilChanged"
    )
)
/**
 * The first result always passes; later results pass only when not equal to the previous one.
 */
fun <T, R> Flow<T>.mapChanged(transform: suspend (T) -> R): Flow<R> {
    return map { transform(it) }.distinctUntilChanged()
}

@Deprecated(
    "",
    ReplaceWith("map { Pair(prop1.get(it), prop2.get(it)) }", "kotlinx.coroutines.flow.map")
)
/**
 * Each item is read through two KProperty1.get calls per emission.
 */
fun <T, V1, V2> Flow<T>.mapPair(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
): Flow<Pair<V1, V2>> {
    return map { value ->
        Pair(prop1.get(value), prop2.get(value))
    }
}

@Deprecated(
    "",
    ReplaceWith("mapPair(prop1 = prop1, prop2 = prop2).distinctUntilChanged()", "kotlinx.coroutines.flow.distinctUntilChanged")
)
/**
 * Pair equality compares both components, so a change in either property lets the pair through.
 */
fun <T, V1, V2> Flow<T>.mapPairWithChanged(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
): Flow<Pair<V1, V2>> {
    return mapPair(prop1, prop2).distinctUntilChanged()
}

@Deprecated(
    "",
    ReplaceWith("map { prop1.get(it) }", "kotlinx.coroutines.flow.map")
)
fun <T, V1> Flow<T>.mapSingle(
    prop1: KProperty1<T, V1>,
): Flow<V1> {
    return map { value ->
        prop1.get(value)
    }
}

@Deprecated(
    "",
    ReplaceWith("mapSingle(prop1 = prop1).distinctUntilChanged()", "kotlinx.coroutines.flow.distinctUntilChanged")
)
fun <T, V1> Flow<T>.mapSingleWithChanged(
    prop1: KProperty1<T, V1>,
): Flow<V1> {
    return mapSingle(prop1).distinctUntilChanged()
}

@Deprecated(
    "",
    ReplaceWith(
        "map { Triple(prop1.get(it), prop2.get(it), prop3.get(it)) }",
        "kotlinx.coroutines.flow.map"
    )
)
fun <T, V1, V2, V3> Flow<T>.mapTriple(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
    prop3: KProperty1<T, V3>,
): Flow<Triple<V1, V2, V3>> {
    return map { value ->
        Triple(prop1.get(value), prop2.get(value), prop3.get(value))
    }
}

@Deprecated(
    "",
    ReplaceWith(
        "mapTriple(prop1 = prop1, prop2 = prop2, prop3 = prop3).distinctUntilChanged()",
        "kotlinx.coroutines.flow.distinctUntilChanged"
    )
)
fun <T, V1, V2, V3> Flow<T>.mapTripleWithChanged(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
    prop3: KProperty1<T, V3>,
): Flow<Triple<V1, V2, V3>> {
    return mapTriple(prop1, prop2, prop3).distinctUntilChanged()
}


/**
 * Integer division truncates toward zero, so 1_999_999 ns gives 1 ms.
 */
fun Long.nanoToMillis(): Long {
    return this / 1000000
}

@Deprecated(
    "",
    ReplaceWith(
        "onEach(action = action).launchIn(scope = scope)",
        "kotlinx.coroutines.flow.onEach",
        "kotlinx.coroutines.flow.launchIn",
    )
)
/**
 * Runs action on every item inside scope; an exception thrown by action ends the collection and
 * goes to the scope.
 */
fun <V1> Flow<V1>.launchIn(
    scope: CoroutineScope,
    action: suspend (V1) -> Unit,
) {
    onEach(action).launchIn(scope)
}

@Deprecated(
    "",
    ReplaceWith(
        "onEach { action(it.first, it.second) }.launchIn(scope = scope)",
        "kotlinx.coroutines.flow.onEach",
        "kotlinx.coroutines.flow.launchIn",
    )
)
fun <V1, V2> Flow<Pair<V1, V2>>.launchIn(
    scope: CoroutineScope,
    action: suspend (V1, V2) -> Unit,
) {
    // Splits each Pair into the action's two arguments.
    onEach { action(it.first, it.second) }.launchIn(scope)
}

@Deprecated(
    "",
    ReplaceWith(
        "onEach { action(it.first, it.second, it.third) }.launchIn(scope = scope)",
        "kotlinx.coroutines.flow.onEach",
        "kotlinx.coroutines.flow.launchIn",
    )
)
fun <V1, V2, V3> Flow<Triple<V1, V2, V3>>.launchIn(
    scope: CoroutineScope,
    action: suspend (V1, V2, V3) -> Unit,
) {
    onEach { action(it.first, it.second, it.third) }.launchIn(scope)
}

@Deprecated(
    "",
    ReplaceWith(
        "onEach { action(it.first, it.second, it.third) }.launchIn(scope = scope)",
        "kotlinx.coroutines.flow.onEach",
        "kotlinx.coroutines.flow.launchIn",
    )
)
/**
 * The lifecycle gate is applied first, then the item-per-action scope overload does the launch.
 */
fun <V1> Flow<V1>.launchIn(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (V1) -> Unit,
) {
    flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(
            lifecycle.coroutineScope,
            action,
        )
}

@Deprecated(
    "",
    ReplaceWith(
        "onEach { action(it.first, it.second, it.third) }.launchIn(scope = scope)",
        "kotlinx.coroutines.flow.onEach",
        "kotlinx.coroutines.flow.launchIn",
    )
)
/**
 * The Pair receiver and the two-argument action pick the Pair scope overload after lifecycle
 * gating.
 */
fun <V1, V2> Flow<Pair<V1, V2>>.launchIn(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (V1, V2) -> Unit,
) {
    flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(
            lifecycle.coroutineScope,
            action,
        )
}

@Deprecated(
    "",
    ReplaceWith(
        "onEach { action(it.first, it.second, it.third) }.launchIn(scope = scope)",
        "kotlinx.coroutines.flow.onEach",
        "kotlinx.coroutines.flow.launchIn",
    )
)
/**
 * The Triple receiver and the three-argument action pick the Triple scope overload after lifecycle
 * gating.
 */
fun <V1, V2, V3> Flow<Triple<V1, V2, V3>>.launchIn(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (V1, V2, V3) -> Unit,
) {
    flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(
            lifecycle.coroutineScope,
            action,
        )
}
