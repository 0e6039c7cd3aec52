/*
 * Shows a pan-tilt control pad in a bottom sheet and passes its touch events on to
 * onPtzControlTouchListener. Short and stop commands go straight through. A long command is posted
 * on the main thread to run 200 ms later. Any short or stop command, a new long command, or
 * detaching removes the pending long command first. So a long command followed within 200 ms by a
 * stop reaches the listener only as a stop.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldefen.view.PtzControlView
import com.zaldefen.view.PtzView
import com.ixdevex.icam.core.widget.dialog.BottomDialogFragment
import com.brirolin.module.device.call.R

class PtzBottomDialog : BottomDialogFragment(enableBackPress = false), PtzView.OnPtzControlTouchListener {

    private lateinit var closeView: View
    private lateinit var ptzView: PtzControlView

    var onPtzControlTouchListener: PtzView.OnPtzControlTouchListener? = null
    private var longCmdTask: PtzLongCmdTask? = null
    private val ptzHandler = Handler(Looper.getMainLooper())

    /**
     * Captures the listener when the command is scheduled, so a later change to
     * onPtzControlTouchListener doesn't redirect an already posted command.
     */
    class PtzLongCmdTask(
        val listener: PtzView.OnPtzControlTouchListener?,
        val control: Int
    ) : Runnable {
        override fun run() {
            listener?.onLongCmd(control)
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ptz_dialog, container, false).apply {
            closeView = findViewById(R.id.close)
            ptzView = findViewById(R.id.ptz)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Stops a pending long command from firing after the dialog leaves its activity.
        cancelPendingLongCmd()
    }

    override fun onLongCmd(control: Int) {
        scheduleLongCmd(control)
    }

    override fun onShortCmd(control: Int) {
        cancelPendingLongCmd()
        onPtzControlTouchListener?.onShortCmd(control)
    }

    override fun onStopCmd() {
        cancelPendingLongCmd()
        onPtzControlTouchListener?.onStopCmd()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView.setOnClickListener {
            dismiss()
        }
        closeView.isClickable = true

        setupPtzView()
    }

    private fun setupPtzView() {
        ptzView.isClickable = true
        with(ptzView) {
            setLandscape(true)
            setImageView(com.appbase.custom.R.mipmap.ptz_control_bg_land)
            setOnPtzControlTouchListener(this@PtzBottomDialog)
        }
    }

    private fun scheduleLongCmd(control: Int) {
        // Removes any earlier pending long command, so only the newest one can fire.
        cancelPendingLongCmd()
        val task = PtzLongCmdTask(onPtzControlTouchListener, control)
        longCmdTask = task
        // Nothing is posted while there is no view, although the task is still stored.
        if (view != null) ptzHandler.postDelayed(task, 200)
    }

    private fun cancelPendingLongCmd() {
        longCmdTask?.run {
            ptzHandler.removeCallbacks(this)
        }
    }

}
