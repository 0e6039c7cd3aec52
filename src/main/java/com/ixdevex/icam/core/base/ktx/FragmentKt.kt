package com.ixdevex.icam.core.base.ktx

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * The lifecycle of the fragment's view, valid between onCreateView and onDestroyView.
 */
val Fragment.viewLifecycle: Lifecycle
    get() = viewLifecycleOwner.lifecycle

/**
 * Observes the fragment's view lifecycle, so the observer stops with onDestroyView.
 */
fun Fragment.addViewLifecycleObserver(observer: LifecycleObserver) {
    viewLifecycle.addObserver(observer)
}

@JvmName("addFragmentViewLifecycleObserver")
fun addViewLifecycleObserver(fragment: Fragment, observer: LifecycleObserver) {
    fragment.addViewLifecycleObserver(observer)
}
