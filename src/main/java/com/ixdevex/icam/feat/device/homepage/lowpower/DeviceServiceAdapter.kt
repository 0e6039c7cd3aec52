/*
 * Binds service-entry cards. Each IconEntranceBean becomes one card with a Glide-loaded icon, a
 * name, an optional expiry line and an optional status badge, drawn over a rounded left-to-right
 * gradient. onCreateViewHolder inflates layout_device_service. onBindViewHolder fills that layout,
 * then resizes both the item view and its inner itemService container from the screen width and
 * the adapter's item count, so card widths change with how many items the list holds.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.feat.device.R
import com.brirolin.base.toolkit.AppUtil
import com.tg.data.http.entity.IconEntranceBean

class DeviceServiceAdapter : BaseQuickAdapter<IconEntranceBean, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: IconEntranceBean?) {
        // A null item leaves the recycled holder showing whatever it was last bound to.
        if (item == null) return

        // icon
        Glide.with(holder.getView<ImageView>(R.id.serviceIcon))
            .load(item.icon)
            .into(holder.getView<ImageView>(R.id.serviceIcon))
        // serviceName
        holder.setText(R.id.serviceName, item.text)
        // serviceExpire
        if (item.isNonactivated) {
            holder.setGone(R.id.serviceExpire, true)
        } else {
            // Expired and still-valid services use different string templates; both are filled
            // with the date that expirationDate formats as yyyy/MM/dd.
            val expire = if (item.isExpired) {
                resStr(com.appbase.custom.R.string.expiration_date, item.expirationDate("yyyy/MM/dd"))
            } else {
                resStr(com.appbase.custom.R.string.ontime_date, item.expirationDate("yyyy/MM/dd"))
            }
            holder.setText(R.id.serviceExpire, expire)
            holder.setGone(R.id.serviceExpire, false)
        }
        // serviceStatus
        val caption = item.badge?.text ?: ""
        // A missing badge or blank badge text hides the status view but keeps its space, because
        // setVisible switches between visible and invisible rather than gone.
        holder.setVisible(R.id.serviceStatus, caption.isNotBlank())
        holder.setText(R.id.serviceStatus, caption)

        // A missing start or end colour falls back to its own fixed default, so one end of the
        // gradient can come from the item and the other from the default.
        holder.getView<ViewGroup>(R.id.itemService).background = GradientDrawable().apply {
            this.colors = intArrayOf(
                item.detailPageBackGroundStyle?.linearGradients?.startColor?.let { it.getParseColor() } ?: "#AEB2FF".getParseColor(),
                item.detailPageBackGroundStyle?.linearGradients?.endColor?.let { it.getParseColor() } ?: "#7379E6".getParseColor(),
            )
            this.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
            this.cornerRadius = SizeUtils.dp2px(20f).toFloat()
            this.setGradientCenter(0.5f, 0.5f)
            this.alpha = 200
        }
        holder.setTextColor(R.id.serviceStatus, Color.WHITE)
        holder.setTextColor(R.id.serviceExpire, Color.WHITE)

        // 控制宽度
        val params = holder.itemView.layoutParams
        val cParams = holder.getView<ViewGroup>(R.id.itemService).layoutParams
        val screenW = AppUtil.getScreenWidth(context)
        // With more than two items, each card is screenW / 2.5 minus 25.getDp(); a 1080 px screen
        // gives 432 before the subtraction. With two or fewer items, each card is screenW / 2
        // minus 20.getDp(), which is 540 before the subtraction on the same screen.
        if (itemCount > 2) {
            params.width = (screenW / 2.5f - 25.getDp()).toInt()
            cParams.width = (screenW / 2.5f - 25.getDp()).toInt()
        } else {
            params.width = screenW / 2 - 20.getDp()
            cParams.width = screenW / 2 - 20.getDp()
        }
        holder.itemView.layoutParams = params
        holder.getView<ViewGroup>(R.id.itemService).layoutParams = cParams
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.layout_device_service, parent)
    }

}
