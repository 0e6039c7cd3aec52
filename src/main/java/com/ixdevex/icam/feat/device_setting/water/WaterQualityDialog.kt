/*
 * Bottom dialog for picking a water-quality value from 0 to WaterQualityThreshold with a seek bar.
 * The incoming quality sets the bar's 0..100 progress and a label, and each range change
 * recomputes quality. Confirm passes the latest value to the optional listener and then dismisses,
 * while close dismisses without reporting.
 */
package com.ixdevex.icam.feat.device_setting.water

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.ixdevex.icam.feat.device_setting.databinding.DialogWaterBinding
import com.tg.appcommon.android.TGLog
import com.widget.OnRangeChangedListener
import com.widget.RangeSeekBar

/**
 * quality is mutable so the seek-bar callback can overwrite the starting value that confirm later
 * reports.
 */
class WaterQualityDialog(
    var quality: Int = 0,
    val qualityChangedListener: OnWaterQualityChangedListener? = null
) : BottomVBCompatDialogFragment<DialogWaterBinding>(fullWidth = true) {
    /**
     * Called only from the confirm button's click handler.
     */
    interface OnWaterQualityChangedListener {
        fun onWaterQualityChanged(quality: Int)
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogWaterBinding =
        DialogWaterBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.maxValue.text = WaterQualityThreshold.toString()
        viewBinding.qualitySeekBar.apply {
            // A quality of 250 gives progress 250 / 500 * 100 = 50; converting to Float first
            // keeps the division from truncating to 0.
            this.progress = quality.toFloat() / WaterQualityThreshold * 100
        }
        viewBinding.qualityValueText.text = quality.toString()
        viewBinding.qualitySeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            // For leftValue 63.0: 63 / 100 * 500 = 315.0, toInt gives 315, / 25 gives 12, * 25
            // gives 300, so the label shows 300.
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Map the 0..100 progress onto 0..threshold, snapped down to steps of 25
                quality = (leftValue / 100 * WaterQualityThreshold).toInt() / 25 * 25
                viewBinding.qualityValueText.text = quality.toString()
                TGLog.i(
                    "WaterQualityDialog",
                    "leftValue  =${leftValue.toInt()},onRangeChanged: $quality"
                )
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            // Returns progress unchanged, so the only snapping happens in onRangeChanged.
            override fun onModifyProgress(progress: Float): Float {
                return progress
            }
        })
        viewBinding.confirmBtn.setOnClickListener {
            TGLog.i("WaterQualityDialog", "confirmBtn clicked, quality: $quality")
            qualityChangedListener?.onWaterQualityChanged(quality)
            this.dismiss()
        }
        viewBinding.closeBtn.setOnClickListener {
            this.dismiss()
        }
    }

    companion object {
        /**
         * Top of the quality scale: shown as the max label and used to convert between quality and
         * percent progress.
         */
        const val WaterQualityThreshold = 500
    }
}
