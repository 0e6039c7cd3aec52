package com.ixdevex.icam.feat.device.homepage.lowpower

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.ixdevex.icam.core.common.ktx.getDp
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.router.TGBusiness
import com.tg.appcommon.transform.BlurTransformation
import com.tg.data.http.entity.MessageDataBean

/**
 * The low-power home page's messages: AI summaries in the sentry row, web items (dataType 4) in
 * the ad row, every other message in the general row. A tapped message is marked as pending and
 * opened, an AI summary with the other summaries of the list.
 */
class EventAdapter(private val activity: LowPowerHomepageActivity) : BaseMultiItemAdapter<MessageDataBean.ItemsBean>() {

    init {
        addItemType(GENERAL, EventAdapterGeneralListener(activity, this))
        addItemType(SENTRY, EventAdapterSentryListener(activity, this))
        addItemType(AD, EventAdapterAdListener(activity))
        setOnItemClickListener { _, _, position -> onItemClick(position) }
    }

    override fun getItemViewType(position: Int, list: List<MessageDataBean.ItemsBean>): Int = when {
        list[position].dataType == 4 -> AD
        StringUtils.equalsIgnoreCase(list[position].tag, "ai_summary") -> SENTRY
        else -> GENERAL
    }

    private fun onItemClick(position: Int) {
        val device = activity.device ?: return
        val item = getItem(position) ?: return
        if (item.dataType == 4) return
        val previous = activity.pendingIndex
        activity.pendingIndex = position
        if (previous in items.indices) notifyItemChanged(previous)
        notifyItemChanged(position)
        if (getItemViewType(position) == SENTRY) {
            val group = items.filter { StringUtils.equalsIgnoreCase(it.tag, "ai_summary") }
            TGBusiness.getAppModule().openAiSentryMessage(activity, listOf(item) + (group - item), item, device, listOf(device), device.des_key)
        } else {
            TGBusiness.getMessageModule()!!.onMessageItemClick(activity, item, device, device.des_key)
        }
    }

    /** The cover with 5dp corners, blurred when the page hides the message. */
    fun loadCover(view: ImageView, imagePath: String?, position: Int, item: MessageDataBean.ItemsBean) {
        val corners = RoundedCorners(5.getDp())
        val transformation = if (activity.shouldBlurMessage(position, item)) MultiTransformation(BlurTransformation(), corners) else corners
        Glide.with(activity).load(imagePath).transform(transformation).apply(
            RequestOptions().placeholder(com.appbase.custom.R.drawable.message_img_defalut)
                .error(com.appbase.custom.R.drawable.message_list_img_error)
        ).into(view)
    }

    companion object {
        const val GENERAL = 0
        const val SENTRY = 1
        const val AD = 2
    }
}
