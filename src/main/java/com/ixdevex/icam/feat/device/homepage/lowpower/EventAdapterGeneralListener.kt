/*
 * Binds general event rows of the multi-type message list. Each bind picks a background based on
 * whether the row is the activity's pendingIndex and whether its tag is free. It then fills the
 * time, event name, device name and cover. Device and blur state are read from
 * LowPowerHomepageActivity, and cover loading is delegated to EventAdapter.loadCover.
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
import com.ixdevex.icam.feat.device.R
import com.noober.background.drawable.DrawableCreator
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.MessageDataBean
import com.tg.data.http.entity.TrackingConstants

internal class EventAdapterGeneralListener(
    private val activity: LowPowerHomepageActivity,
    private val eventAdapter: EventAdapter
) : BaseMultiItemAdapter.OnMultiItemAdapterListener<MessageDataBean.ItemsBean, QuickViewHolder> {

    override fun onBind(
        holder: QuickViewHolder,
        position: Int,
        item: MessageDataBean.ItemsBean?
    ) {
        item ?: return

        // Rows with dataType 4 skip binding entirely, so their recycled holder keeps whatever it
        // last displayed.
        if (item.dataType == 4) {
            return
        }

        // The pending row gets 5dp side margins and a rounded fill in the selected colour; the
        // margins are applied only when the layout params support them.
        if (position == activity.pendingIndex) {
            val margin = SizeUtils.dp2px(5f)
            val params = holder.itemView.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.leftMargin = margin
                params.rightMargin = margin
                holder.itemView.layoutParams = params
            }
            holder.itemView.background = DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(5f).toFloat())
                .setSolidColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.event_selected_background_color
                    )
                )
                .build()
        } else {
            // Non-free tags get the ic_shape_message_ai drawable, and free tags get a transparent
            // background.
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

        // Set event name
        val eventName = if (DeviceItemHelper.isTrailCam(activity.device)) {
            // Trail cameras prefer the push title and fall back to tagName when it is null.
            item.data.push_title ?: item.tagName
        } else {
            item.tagName
        }
        holder.setText(R.id.eventName, eventName)

        // Set device name
        holder.setText(R.id.deviceName, item.nickname)

        // Set cover
        eventAdapter.loadCover(holder.getView<ImageView>(R.id.cover), item.image_path, position, item)

        val deviceService = activity.device?.findService("CLOUD_SERVICE_AI_SUMMARY")
        val services = activity.device?.services
        // The play icon shows for paid events unless the AI summary service is the device's only
        // service. For example, isPay 1 with only the AI summary service hides it, while isPay 1
        // with two services shows it.
        val play = item.isPay == 1 && !(deviceService != null && services?.size == 1)
        // The watch icon follows the activity's blur decision for this position and item.
        holder.setVisible(R.id.watchIcon, activity.shouldBlurMessage(position, item))
        holder.setVisible(R.id.play, play)
    }

    override fun onCreate(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.layout_message_general, parent)
    }
}
