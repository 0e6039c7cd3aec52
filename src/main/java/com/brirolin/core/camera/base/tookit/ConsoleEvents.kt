/*
 * Stamps each event with the wall-clock time and hands it synchronously to each subscriber, on the
 * thread that calls enqueue.
 */
package com.brirolin.core.camera.base.tookit

import androidx.core.util.Consumer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The camera's console: events of connection and playback, handed to every subscriber.
 */
object ConsoleEvents {
    enum class Level { DEBUG, INFO, WARN, ERROR }

    data class Event(
        val level: Level,
        val deviceId: String,
        val name: String,
        val detail: String,
        val time: Long
    )

    /**
     * The list is copy-on-write, so enqueue can iterate while other threads subscribe or
     * unsubscribe. A consumer added during a delivery misses that event, and a consumer that
     * throws stops the ones after it.
     */
    private val subscribers = CopyOnWriteArrayList<Consumer<Event>>()

    @JvmStatic
    fun enqueue(level: Level, deviceId: String, name: String, detail: String) {
        val event = Event(level, deviceId, name, detail, System.currentTimeMillis())
        subscribers.forEach { it.accept(event) }
    }

    @JvmStatic
    fun subscribe(consumer: Consumer<Event>) {
        // addIfAbsent stops a consumer from being registered twice, so it gets each event only
        // once.
        subscribers.addIfAbsent(consumer)
    }

    @JvmStatic
    fun unsubscribe(consumer: Consumer<Event>) {
        subscribers.remove(consumer)
    }
}
