/*
 * Styled text button that, on a tap, parses its stored JSON string into a ServicePromotion and
 * opens the cloud service page with its page, uuid and device id, then notifies an optional
 * listener. setData stores the string and shows the view only when the string is non-empty.
 * Styling runs in the constructor. If that throws, it is retried when the view is attached, and
 * the initialized flag stops a second run after success.
 */
package com.ixdevex.icam.feat.advert_topon.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.GsonUtils
import com.ixdevex.icam.feat.advert_topon.R
import com.ixdevex.icam.feat.advert_topon.bean.ServicePromotion
import com.tg.ad.core.common.ktx.getDp
import com.tg.appcommon.router.TGBusiness

/**
 * 免广告按钮
 *
 */
class NoAdTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Holds raw JSON text. It stays null until setData is called, and while it is null a tap does
     * nothing.
     */
    private var data: String? = null
    var onNoAdClickListener: OnNoAdClickListener? = null

    // 跟踪视图初始化状态
    private var initialized = false

    // 判断是否可见
    @JvmField
    var isVisible = visibility == View.VISIBLE

    init {
        try {
            initView()
            initialized = true
        } catch (e: Exception) {
            Log.w("NoAdTextView", "Initialization failed in constructor, will retry in onAttachedToWindow", e)
        }
    }

    // 构造时初始化失败则在此重试
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Retries only after a failed constructor attempt. A failure here is logged, and the retry
        // happens again on the next attach.
        if (!initialized) {
            try {
                initView()
                initialized = true
            } catch (e: Exception) {
                Log.e("NoAdTextView", "Error initializing NoAdTextView in onAttachedToWindow", e)
            }
        }
    }

    fun setData(value: String?) {
        this.data = value
        // Both null and empty hide the view with GONE, which frees its layout space. Any other
        // value makes it visible.
        visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
    }

    fun getData(): String? {
        return data
    }

    private fun initView() {
        text = "开通服务免广告"
        textSize = 12f
        // The hex literal exceeds Int range and so is a Long. toInt() keeps the same ARGB bits as
        // a negative Int.
        setTextColor(0xFF5D430F.toInt())
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.native_action_btn_background_yellow)
        setPadding(10.getDp(), 0, 10.getDp(), 0)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        // The click listener is installed here, so taps have no effect until initView succeeds.
        setOnClickListener { v ->
            data?.let { data ->
                val promotion = GsonUtils.fromJson(
                    data,
                    ServicePromotion::class.java
                )
                // Null promotion fields are passed on unchanged. The listener is notified only
                // after this call returns.
                TGBusiness.getAppModule().openCloudServicePage(context,promotion.servicePage, promotion.uuid, promotion.deviceId)
                onNoAdClickListener?.onNoAdClick()
            }
        }
    }

    interface OnNoAdClickListener {
        fun onNoAdClick()
    }
}
