package com.brirolin.module.base.ui.architecture

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A part of a screen's views, bound to the screen or to another component: [onComponentBind] runs
 * when it is bound, [onComponentVisible]/[onComponentHidden] as the screen starts and stops, and
 * [onComponentUnbind] when it is destroyed. It is the owner of the LiveData it observes.
 */
abstract class LifecycleUiComponent(activity: Activity) : LifecycleOwner {
    /** The screen's context. */
    val context: Context = activity

    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = registry

    open fun onComponentBind() {}

    open fun onComponentUnbind() {}

    open fun onComponentVisible() {}

    open fun onComponentHidden() {}

    fun bindUiComponent(component: LifecycleUiComponent) = component.attach(registry)

    internal fun attach(host: Lifecycle) {
        onComponentBind()
        host.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> onComponentVisible()
                Lifecycle.Event.ON_STOP -> onComponentHidden()
                Lifecycle.Event.ON_DESTROY -> onComponentUnbind()
                else -> {}
            }
            registry.handleLifecycleEvent(event)
        })
    }
}
