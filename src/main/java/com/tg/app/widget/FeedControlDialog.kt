/*
 * A dialog holding two PtzView controls, one for feed mode and one for the bottom sheet; onCreate
 * shows exactly one of them according to isFeed. Both controls report to the same touch listener.
 * setSendPTZCmd forwards its flag to both. Each control is looked up on first access and then
 * cached, so the getters belong after onCreate has set the layout: an earlier call would cache a
 * lookup made before that layout exists.
 */
package com.tg.app.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StyleRes
import com.zaldefen.view.PtzView
import com.ixdevex.icam.core.widget.dialog.AppDialog
import com.tg.app.R

class FeedControlDialog(
    context: Context,
    @StyleRes themeResId: Int = 0,
    private val isFeed: Boolean,
    private val ptzControlTouchListener: PtzView.OnPtzControlTouchListener,
) : AppDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feed)

        findViewById<View>(R.id.close).setOnClickListener(::onCloseClicked)
        // bottom sheet
        getBottomSheetPtzControl().run {
            // Visibility is fixed here from isFeed. Both controls get the listener, so touches
            // reach it whichever control is shown.
            visibility = if (isFeed) View.GONE else View.VISIBLE
            isClickable = true
            setOnPtzControlTouchListener(ptzControlTouchListener)
        }

        // feed
        getFeedPtzControl().run {
            visibility = if (isFeed) View.VISIBLE else View.GONE
            isClickable = true
            setOnPtzControlTouchListener(ptzControlTouchListener)
        }
    }

    /**
     * Applies to both controls, the hidden one included.
     */
    fun setSendPTZCmd(isSend: Boolean) {
        getFeedPtzControl().setSendPTZCmd(isSend)
        getBottomSheetPtzControl().setSendPTZCmd(isSend)
    }

    private fun onCloseClicked(v: View?) = dismiss()

    private val bottomSheetPtzLazy = lazy { findBottomSheetPtzControl() }
    private fun findBottomSheetPtzControl() = findViewById<PtzView>(R.id.bottom_sheet_ptz_control)
    fun getBottomSheetPtzControl() = bottomSheetPtzLazy.value

    private val feedPtzLazy = lazy { findFeedPtzControl() }
    private fun findFeedPtzControl() = findViewById<PtzView>(R.id.feed_ptz_control)
    fun getFeedPtzControl() = feedPtzLazy.value
}
