package com.ixdevex.icam.core.base.ktx

import android.app.Activity
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The window's content frame (android.R.id.content), the parent of the activity's content view.
 */
val Activity.androidContentView: ViewGroup
    get() = findViewById(android.R.id.content)

/**
 * Shows or hides the soft keyboard of this activity's window.
 */
fun Activity.setImeVisible(visible: Boolean) {
    val controller = WindowCompat.getInsetsController(window, window.decorView)
    if (visible) {
        controller.show(WindowInsetsCompat.Type.ime())
    } else {
        controller.hide(WindowInsetsCompat.Type.ime())
    }
}
