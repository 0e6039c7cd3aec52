/*
 * Adds liveness checks and set-result-then-finish shortcuts to activities, each with a
 * plain-function twin for Java callers.
 */
package com.brirolin.base.toolkit

import android.app.Activity
import android.content.Intent

/** The screen is still alive: neither finishing nor destroyed. */
fun Activity.valid(): Boolean = !isFinishing && !isDestroyed

/**
 * The extension and this function both compile to a static valid(Activity), so one must be
 * renamed; the same holds for the two pairs below.
 */
@JvmName("validOf")
fun valid(activity: Activity?): Boolean = activity != null && activity.valid()

fun Activity.finishOk(data: Intent? = null) {
    setResult(Activity.RESULT_OK, data)
    finish()
}

@JvmName("finishOkOf")
fun finishOk(activity: Activity, data: Intent? = null) = activity.finishOk(data)

fun Activity.finishCancel(data: Intent? = null) {
    setResult(Activity.RESULT_CANCELED, data)
    finish()
}

@JvmName("finishCancelOf")
fun finishCancel(activity: Activity, data: Intent? = null) = activity.finishCancel(data)
