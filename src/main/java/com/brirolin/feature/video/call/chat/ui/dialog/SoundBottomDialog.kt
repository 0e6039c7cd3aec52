/*
 * Shows a bottom sheet with cancel, original-voice and male-voice buttons, all wired to the one
 * listener given at construction, which has to tell them apart by view. Neither the back key nor a
 * touch outside closes the sheet, so the listener or dismiss() must close it.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.zaldefen.view.TGBottomFullDialog
import com.brirolin.module.device.call.R

class SoundBottomDialog(private val clickListener: View.OnClickListener) {

    private var dialog: TGBottomFullDialog? = null
    /**
     * Only stored here; nothing in this class reads it.
     */
    var isOriginalVoice: Boolean = true
        set(value) {
            field = value
        }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun showTipDialog(activity: Activity) {
        // Returns while a sheet is showing so a second one isn't stacked on top. Otherwise a new
        // sheet replaces the stored one.
        if (dialog?.isShowing == true) {
            return
        }
        val view =
            LayoutInflater.from(activity).inflate(R.layout.activity_sound_dialog, null)
        dialog = TGBottomFullDialog(activity, view)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()

        val voiceCancel = view.findViewById<View>(R.id.voice_cancel)
        voiceCancel.setOnClickListener(clickListener)

        val originalVoice = view.findViewById<View>(R.id.original_voice)
        originalVoice.setOnClickListener(clickListener)

        val maleVoice = view.findViewById<View>(R.id.male_voice)
        maleVoice.setOnClickListener(clickListener)
    }
}
