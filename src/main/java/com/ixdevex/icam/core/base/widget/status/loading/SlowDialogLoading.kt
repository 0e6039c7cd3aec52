/*
 * Dialog version of Loading: it centres a LoadingView in its window and sets the message before
 * showing. It hands the delay and show-time values to SlowDialog's show and dismiss overloads.
 * isLoadingShowing reports the dialog's own showing state.
 */
package com.ixdevex.icam.core.base.widget.status.loading

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.ixdevex.icam.core.base.R
import com.ixdevex.icam.core.widget.dialog.SlowDialog

class SlowDialogLoading(context: Context) : SlowDialog(context, R.style.LoadingDialogStyle),
    Loading {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A touch outside the dialog does not close the loading.
        setCanceledOnTouchOutside(false)
        window?.attributes?.gravity = Gravity.CENTER
        // The content is the same lazily created view that showLoading writes to, so a message set
        // before the first show stays visible.
        setContentView(loadingView)
    }

    override fun showLoading(message: String, delayMs: Long) {
        loadingView.setMessage(message)
        show(delayMs)
    }

    override fun isLoadingShowing(): Boolean = isShowing

    override fun hideLoading(showTimeMs: Long) {
        dismiss(showTimeMs)
    }

    /**
     * Created on first use by either showLoading or onCreate, so both work on one instance.
     */
    private val loadingView: LoadingView by lazy { createLoadingView(context) }

    companion object {
        private fun createLoadingView(context: Context): LoadingView = LoadingView(context)
    }
}
