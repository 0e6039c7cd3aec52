package com.brirolin.base.toolkit

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun gone(vararg views: View?) {
    views.forEach { it?.gone() }
}

fun visible(vararg views: View?) {
    views.forEach { it?.visible() }
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.onClicked(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

@JvmName("onClickedOf")
fun onClicked(view: View, block: (View) -> Unit) {
    view.onClicked(block)
}

/** Adds the status bar's height to the top padding, for content drawn under the status bar. */
fun View.paddingStatusBar() {
    setPadding(paddingLeft, paddingTop + DisplayUtils.statusBarHeight(context), paddingRight, paddingBottom)
}
