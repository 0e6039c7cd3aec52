/*
 * Frame layout that inflates the loading layout into itself and lets callers set the message text,
 * hiding the text view when the message has no visible characters.
 */
package com.ixdevex.icam.core.base.widget.status.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.ixdevex.icam.core.base.R

class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this)
    }

    fun setMessage(msg: String? = null) {
        mLoadingMessage.apply {
            text = msg
            // Null, empty or whitespace-only messages, such as "  ", hide the view. Any other text
            // shows it.
            isVisible = !msg.isNullOrBlank()
        }
    }

    /**
     * The lookup happens on first use, after init has inflated the layout into this view.
     */
    private val mLoadingMessage by lazy { findMessageView() }

    private fun findMessageView(): TextView = findViewById(R.id.loadingMessage)
}
