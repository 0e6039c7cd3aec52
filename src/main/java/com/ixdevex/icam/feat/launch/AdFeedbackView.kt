/*
 * Inflates a feedback row into itself. On a tap it notifies an optional listener, then opens a
 * feedback activity by class name with the current AdInfo as the "adInfo" extra. The setters only
 * store values, which are read at the next tap.
 */
package com.ixdevex.icam.feat.launch

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdevex.icam.feat.advert.AdInfo
import com.module.commonui.R

/**
 * 广告意见反馈，广告举报
 * */
class AdFeedbackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var feedbackListener: AdFeedbackViewListener? = null
    private var adInfo: AdInfo? = null
    /**
     * Resolved lazily on first access, which comes in initViews after the inflate, so the lookup
     * sees the inflated layout.
     */
    private val adFeedbackContainer: LinearLayout by lazy {
        findViewById(R.id.feedback_root)
    }
    private var feedbackText: TextView? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_ad_feedback, this, true)
        feedbackText = findViewById(R.id.ad_feedback_text)
        // The listener runs before the activity starts, and adInfo is read at click time, so
        // whatever it holds then, null included, is attached.
        adFeedbackContainer.setOnClickListener {
            feedbackListener?.onAdFeedbackClick()
            val intent = Intent()
            intent.setClassName(context.packageName, "com.tg.app.activity.AdFeedBackActivity")
            intent.putExtra("adInfo", adInfo)
            context.startActivity(intent)
        }
    }

    fun setAdFeedbackViewListener(listener: AdFeedbackViewListener) {
        feedbackListener = listener
    }

    /**
     * Sets both fields in one call, while the one-argument overload leaves adInfo unchanged.
     */
    fun setAdFeedbackViewListener(
        adinfo: AdInfo?, listener: AdFeedbackViewListener
    ) {
        feedbackListener = listener
        this.adInfo = adinfo
    }

    fun setAdFeedData(adinfo: AdInfo?) {
        this.adInfo = adinfo
    }

    fun setFeedbackText(text: String?) {
        feedbackText!!.text = text
    }

    interface AdFeedbackViewListener {
        fun onAdFeedbackClick()
    }
}
