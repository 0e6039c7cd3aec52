/*
 * Binds sentry event rows, which add an AI summary title, an AI summary description and a service
 * countdown to the general row fields. The background follows pendingIndex and free-tag status,
 * and the cover goes through EventAdapter.loadCover. The AI summary service on the activity's
 * device drives both the remaining-days label and whether the play icon shows.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.feat.device.R
import com.noober.background.drawable.DrawableCreator
import com.tg.data.http.entity.MessageDataBean
import com.tg.data.http.entity.TrackingConstants

internal class EventAdapterSentryListener(
    private val activity: LowPowerHomepageActivity,
    private val eventAdapter: EventAdapter
) : BaseMultiItemAdapter.OnMultiItemAdapterListener<MessageDataBean.ItemsBean, QuickViewHolder> {

    override fun onBind(
        holder: QuickViewHolder,
        position: Int,
        item: MessageDataBean.ItemsBean?
    ) {
        item ?: return

        // The pending row gets a 20dp rounded fixed-colour fill; other rows use the AI message
        // shape unless their tag is free.
        if (position == activity.pendingIndex) {
            holder.itemView.background = DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(20f).toFloat())
                .setSolidColor(Color.parseColor("#D9EAFC"))
                .build()
        } else {
            if (!TrackingConstants.isFreeMsg(item.tag)) {
                holder.itemView.background = ContextCompat.getDrawable(
                    activity,
                    com.appbase.custom.R.drawable.ic_shape_message_ai
                )
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        // Set time
        holder.setText(
            R.id.time,
            item.start_time.substring(
                11,
                item.start_time.length - 3
            )
        )

        //Set event name
        holder.setText(R.id.eventName, item.tagName)

        //Set device name
        holder.setText(R.id.deviceName, item.nickname)

        //Set AI summary title
        holder.setText(R.id.aiSummaryTitle, item.summaryTitle)

        //Set AI summary detail
        holder.setText(R.id.aiSummaryDetails, item.summaryDesc)

        //Set cover
        eventAdapter.loadCover(holder.getView<ImageView>(R.id.cover), item.image_path, position, item)

        //Set play icon
        var play = item.isPay == 1

        // Set AI summary service remaining days(if AI summary service expires or less than one week)
        val deviceService = activity.device?.findService("CLOUD_SERVICE_AI_SUMMARY")
        // When the AI summary service is present, the play flag no longer depends on isPay. It is
        // true whenever the device's services list is null or its size is anything other than one.
        if (deviceService != null) {
            play = !(activity.device?.services?.size == 1)
            holder.setVisible(R.id.remainingDays, true)
            val remainingDays = deviceService.remainingDays()
            // Zero or fewer days shows the expired text, and 1 to 7 days shows the count; for
            // example, 3 fills the remaining_days text with 3. Eight or more days hides the label.
            if (remainingDays <= 0) {
                holder.setText(R.id.remainingDays, com.appbase.custom.R.string.service_expired)
            } else if (remainingDays in 1..7) {
                holder.setText(R.id.remainingDays, resStr(com.appbase.custom.R.string.remaining_days, remainingDays))
            } else {
                holder.setVisible(R.id.remainingDays, false)
            }
        } else {
            holder.setVisible(R.id.remainingDays, false)
        }
        // The watch icon's visibility comes from the activity's shouldBlurMessage for this row.
        holder.setVisible(R.id.watchIcon, activity.shouldBlurMessage(position, item))
        holder.setVisible(R.id.play, play)
    }

    override fun onCreate(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.layout_message_sentry, parent)
    }
}
