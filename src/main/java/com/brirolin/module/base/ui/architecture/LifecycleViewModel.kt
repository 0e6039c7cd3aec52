package com.brirolin.module.base.ui.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A view model bound to a screen or to another view model: it follows their lifecycle, so the
 * LiveData it observes with itself as owner stops when they are destroyed. [onBind] runs when it
 * is bound, [onResume]/[onPause] with its host, and [onUnbind] when the host is destroyed.
 */
abstract class LifecycleViewModel : LifecycleOwner {
    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = registry

    open fun onBind() {}

    open fun onUnbind() {}

    open fun onResume() {}

    open fun onPause() {}

    fun bindViewModel(viewModel: LifecycleViewModel) = viewModel.attach(registry)

    internal fun attach(host: Lifecycle) {
        onBind()
        host.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_DESTROY -> onUnbind()
                else -> {}
            }
            registry.handleLifecycleEvent(event)
        })
    }
}
